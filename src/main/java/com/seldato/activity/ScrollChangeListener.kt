/*
 * Receives scroll changes of a NestedScrollView and ignores them; no state is kept.
 */
package com.seldato.activity

class ScrollChangeListener() : androidx.core.widget.NestedScrollView.OnScrollChangeListener {

    override fun onScrollChange(
        scrollView: androidx.core.widget.NestedScrollView?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {


    }

}
