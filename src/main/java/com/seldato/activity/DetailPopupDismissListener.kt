package com.seldato.activity

import androidx.appcompat.widget.PopupMenu

class DetailPopupDismissListener : PopupMenu.OnDismissListener {

    /**
     * Dismissing the popup does nothing.
     */
    override fun onDismiss(menu: PopupMenu?) {

    }

}
