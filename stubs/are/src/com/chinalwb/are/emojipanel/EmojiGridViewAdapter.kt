// A small working replacement for the com.chinalwb.are (AndroidRichEditor) library, written for this
// app: the icons of one emoji page as cells of a GridView.
package com.chinalwb.are.emojipanel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView

/** Each cell is an ImageView whose tag is its [ViewHolder], so a click listener can read the emoji. */
class EmojiGridViewAdapter(private val context: Context, private val desc: EmojiGroupDesc) : BaseAdapter() {

    class ViewHolder(@JvmField val imageView: ImageView) {
        /** The drawable shown in this cell. */
        @JvmField var resId: Int = 0
    }

    override fun getCount(): Int = desc.imageResIds.size

    override fun getItem(position: Int): Any = desc.imageResIds[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        if (convertView == null) {
            val density = context.resources.displayMetrics.density
            val padding = (desc.padding * density).toInt()
            val imageView = ImageView(context)
            imageView.layoutParams = AbsListView.LayoutParams(
                ((desc.size + 2 * desc.padding) * density).toInt(),
                ((desc.size + 2 * desc.padding) * density).toInt()
            )
            imageView.setPadding(padding, padding, padding, padding)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            holder = ViewHolder(imageView)
            imageView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        holder.resId = desc.imageResIds[position]
        holder.imageView.setImageResource(holder.resId)
        return holder.imageView
    }
}
