// A small working replacement for the com.bigkoo.pickerview (Android-PickerView) library, written for
// this app: what a time picker reports when it is confirmed.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** The chosen date; v is the confirm button. */
    void onTimeSelect(Date date, View v);
}
