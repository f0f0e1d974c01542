/*
 * Shows a countdown on a TextView, blocking clicks while it runs and restoring the "send
 * verification code" label at the end. The weak reference lets the view be collected; ticks after
 * that do nothing.
 */
package com.seldato.basic.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class CountDownTimerUtils extends CountDownTimer {
    private WeakReference<TextView> mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = new WeakReference<TextView>(textView);

    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mTextView != null && mTextView.get() != null) {
            mTextView.get().setClickable(false);
            // Integer division truncates, e.g. 59800 ms left shows "59s".
            mTextView.get().setText(millisUntilFinished / 1000 + "s");

        }
    }

    @Override
    public void onFinish() {
        if (mTextView != null && mTextView.get() != null) {
            mTextView.get().setText("发送验证码");
            mTextView.get().setClickable(true);
        }
    }
}
