package com.seldato.basic.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

/**
 * Dialog base: a full-screen dialog on a transparent window, so a subclass's layout draws its own
 * dimmed outside area and panel. Subclasses give the view in createView and hear of a back-key close
 * in onKeyDismiss.
 */
abstract class BaseDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is made, so it is set here in onCreate.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, after super has shown the dialog and its window exists; the transparent
        // background lets the layout fill the whole screen.
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        // The back key closes the dialog as usual; the subclass is told first.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                onKeyDismiss()
            }
            // false leaves the key to the dialog, which then closes as usual.
            false
        }
    }

    /**
     * Called when the back key closes the dialog.
     */
    abstract fun onKeyDismiss()

    protected abstract fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View
}
