// A small working replacement for the com.chinalwb.are (AndroidRichEditor) library, written for this
// app: the emoji panel, pages of emoji grids that swipe sideways, with a dot per page below them.
package com.chinalwb.are.emojipanel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.chinalwb.are.R

class EmojiPanel(context: Context) : LinearLayout(context) {

    private val pager = ViewPager(context)
    private val indicator = LinearLayout(context)

    init {
        orientation = VERTICAL
        pager.id = R.id.are_emoji_pager
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        indicator.id = R.id.are_emoji_indicator
        indicator.orientation = HORIZONTAL
        indicator.gravity = Gravity.CENTER
        val padding = dp(6)
        indicator.setPadding(0, padding, 0, padding)
        addView(indicator, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                markDot(position)
            }
        })
    }

    /** Shows the pages of [adapter] from the first one, replacing any pages shown before. */
    fun setAdapter(adapter: EmojiPagerAdapter) {
        pager.adapter = adapter
        indicator.removeAllViews()
        for (i in 0 until adapter.count) {
            val dot = View(context)
            val params = LayoutParams(dp(6), dp(6))
            params.leftMargin = dp(3)
            params.rightMargin = dp(3)
            indicator.addView(dot, params)
        }
        pager.currentItem = 0
        markDot(0)
    }

    private fun markDot(position: Int) {
        for (i in 0 until indicator.childCount) {
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.OVAL
            shape.setColor(if (i == position) Color.parseColor("#666666") else Color.parseColor("#CCCCCC"))
            indicator.getChildAt(i).background = shape
        }
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
