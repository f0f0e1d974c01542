// A small working replacement for the com.chinalwb.are (AndroidRichEditor) library, written for this
// app: the pages of the emoji panel, one grid of icons per emoji group.
package com.chinalwb.are.emojipanel

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter

/**
 * Builds each page as a plain GridView, so the pages need nothing from [fragmentManager], which is
 * taken only because the callers hand it over.
 */
class EmojiPagerAdapter(
    private val context: Context,
    private val emojiGroups: List<EmojiGroup>,
    @Suppress("UNUSED_PARAMETER") fragmentManager: FragmentManager
) : PagerAdapter() {

    override fun getCount(): Int = emojiGroups.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val group = emojiGroups[position]
        val desc = group.desc!!
        val grid = GridView(context)
        grid.numColumns = desc.numColumns
        grid.gravity = Gravity.CENTER
        grid.adapter = EmojiGridViewAdapter(context, desc)
        grid.onItemClickListener = group.listener
        container.addView(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return grid
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
