/*
 * Listens for a popup menu closing and does nothing when it does.
 */
package com.seldato.activity

import androidx.appcompat.widget.PopupMenu

class PopupDismissListener : PopupMenu.OnDismissListener {

    override fun onDismiss(menu: PopupMenu?) {

    }

}
