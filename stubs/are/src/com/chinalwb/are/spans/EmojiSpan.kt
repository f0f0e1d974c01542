// A small working replacement for the com.chinalwb.are (AndroidRichEditor) library, written for this
// app: the image span that shows one emoji inside the text.
package com.chinalwb.are.spans

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import androidx.core.content.ContextCompat

/**
 * Draws the emoji drawable [id] as a square of [size] pixels on the text's baseline; [id] stays
 * readable so the text can be turned back into emoji names.
 */
class EmojiSpan(context: Context, val id: Int, private val size: Int) :
    DynamicDrawableSpan(ALIGN_BOTTOM) {

    private val emoji: Drawable = ContextCompat.getDrawable(context, id)!!.apply {
        setBounds(0, 0, size, size)
    }

    override fun getDrawable(): Drawable = emoji
}
