package com.seldato.basic.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.seldato.basic.R

/**
 * Title bar of a screen: a back arrow that closes the screen and the title in the middle.
 */
class HeadLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val tvTitle: TextView

    init {
        // attachToRoot true makes the layout's views children of this one, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_head, this, true)
        tvTitle = findViewById(R.id.tvHeadLayoutTitle)
        // Only an Activity context is closed; inside a wrapping context the arrow does nothing.
        findViewById<ImageView>(R.id.ivHeadLayoutBack).setOnClickListener {
            (context as? Activity)?.finish()
        }
    }

    /**
     * Null clears the title.
     */
    fun setTitle(title: String?) {
        tvTitle.text = title
    }
}
