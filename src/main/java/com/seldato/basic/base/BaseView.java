package com.seldato.basic.base;

import android.content.Context;

/**
 * What a presenter may ask of its screen. Java so that Kotlin callers can read {@code context} as a
 * property as well as call {@code getContext()}.
 */
public interface BaseView {

    /**
     * A request failed; errStr is the text to show.
     */
    void onError(String errStr);

    /**
     * A request finished; the screen drops its loading state.
     */
    void onCompleted(String msg);

    /**
     * The screen's own context; BaseActivity returns itself.
     */
    Context getContext();

    /**
     * Shows the loading dialog until onError or onCompleted closes it.
     */
    void showLoading();
}
