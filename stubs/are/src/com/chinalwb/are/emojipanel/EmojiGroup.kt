// A small working replacement for the com.chinalwb.are (AndroidRichEditor) library, written for this
// app: one page of the emoji panel and what a tap on one of its icons does.
package com.chinalwb.are.emojipanel

import android.widget.AdapterView

class EmojiGroup {
    @JvmField var desc: EmojiGroupDesc? = null
    /** Gets the tapped cell, whose tag is its [EmojiGridViewAdapter.ViewHolder]. */
    @JvmField var listener: AdapterView.OnItemClickListener? = null
}
