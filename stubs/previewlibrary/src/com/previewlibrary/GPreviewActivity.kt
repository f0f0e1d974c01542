// A small working replacement for the com.previewlibrary (ZoomPreviewPicture) library, written for
// this app: the full-screen preview, the images side by side in a ViewPager, loaded through
// ZoomMediaLoader's loader.
package com.previewlibrary

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class GPreviewActivity : AppCompatActivity() {

    private var flingDown: GestureDetector? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val urls = intent.getStringArrayListExtra(EXTRA_URLS) ?: arrayListOf()
        val singleFling = intent.getBooleanExtra(EXTRA_SINGLE_FLING, false)
        if (intent.getBooleanExtra(EXTRA_FULLSCREEN, false)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        if (intent.getBooleanExtra(EXTRA_DRAG, false)) {
            flingDown = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
                override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                    // A fast downward fling (over 1000 px/s, more than twice the sideways speed)
                    // closes the preview; the library's drag mode instead lets the image be
                    // dragged down to close it.
                    if (velocityY > 1000 && velocityY > 2 * abs(velocityX)) {
                        finish()
                        return true
                    }
                    return false
                }
            })
        }

        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        val pager = ViewPager(this)
        pager.id = View.generateViewId()
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = urls.size

            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // A plain ImageView fitted to the screen, so unlike the library's preview the
                // image can't be pinch-zoomed.
                val image = ImageView(this@GPreviewActivity)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                ZoomMediaLoader.getInstance().loader?.displayImage(this@GPreviewActivity, urls[position], image)
                if (singleFling) {
                    image.setOnClickListener { finish() }
                }
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        root.addView(pager, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        if (intent.getStringExtra(EXTRA_TYPE) == GPreviewBuilder.IndicatorType.Dot.name && urls.size > 1) {
            val dots = LinearLayout(this)
            dots.orientation = LinearLayout.HORIZONTAL
            val size = dp(7)
            for (i in urls.indices) {
                val params = LinearLayout.LayoutParams(size, size)
                params.leftMargin = size / 2
                params.rightMargin = size / 2
                dots.addView(View(this), params)
            }
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            params.bottomMargin = dp(24)
            root.addView(dots, params)
            pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) = markDot(dots, position)
            })
            markDot(dots, 0)
        }
        setContentView(root)
        pager.currentItem = intent.getIntExtra(EXTRA_INDEX, 0)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (flingDown?.onTouchEvent(ev) == true) return true
        return super.dispatchTouchEvent(ev)
    }

    private fun markDot(dots: LinearLayout, position: Int) {
        for (i in 0 until dots.childCount) {
            val dot = GradientDrawable()
            dot.shape = GradientDrawable.OVAL
            dot.setColor(if (i == position) Color.WHITE else Color.GRAY)
            dots.getChildAt(i).background = dot
        }
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    internal companion object {
        const val EXTRA_URLS = "previewlibrary_urls"
        const val EXTRA_INDEX = "previewlibrary_index"
        const val EXTRA_FULLSCREEN = "previewlibrary_fullscreen"
        const val EXTRA_SINGLE_FLING = "previewlibrary_single_fling"
        const val EXTRA_DRAG = "previewlibrary_drag"
        const val EXTRA_TYPE = "previewlibrary_type"
    }
}
