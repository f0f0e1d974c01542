// A small working replacement for the com.chinalwb.are (AndroidRichEditor) library, written for this
// app: how one page of the emoji panel is laid out.
package com.chinalwb.are.emojipanel

class EmojiGroupDesc {
    /** Icons per row. */
    @JvmField var numColumns: Int = 0
    /** The emoji drawables, in reading order. */
    @JvmField var imageResIds: IntArray = IntArray(0)
    /** Icon size in dp. */
    @JvmField var size: Int = 0
    /** Padding around each icon in dp. */
    @JvmField var padding: Int = 0
}
