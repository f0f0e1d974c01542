/*
 * Shows a list of image addresses as a full-screen, swipeable banner, opening on a chosen
 * position, and closes when any image is tapped. The companion's startImgActivity packs the list
 * and start index into the intent, and initView reads both back under the same IMAGES and INDEX
 * keys. When a source view is given, the launch uses a shared-element transition named
 * "appDetails"; otherwise it is a plain start.
 */
package com.seldato.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BasePresenter
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import kotlinx.android.synthetic.main.activity_img.*

class ImgActivity : BaseActivity<ImgActivity, BasePresenter<ImgActivity>>() {

    override fun getLayout(): Int {
        return R.layout.activity_img
    }

    override fun initPresenter(): BasePresenter<ImgActivity> {
        return BasePresenter()
    }

    override fun initView() {
        super.initView()
        // The cast on the next line needs the IMAGES extra to be present; without it the list is
        // null and the cast fails.
        val arrayData = intent.getStringArrayListExtra(IMAGES)
        val index = intent.getIntExtra(INDEX, 0)
        (bnImg as com.youth.banner.Banner<String, BannerImageAdapter<String>>).setAdapter(object : BannerImageAdapter<String>(arrayData as List<String>) {
            override fun onBindView(holder: BannerImageHolder?, data: String, position: Int, size: Int) {
                holder?.let {
                    it.imageView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            finish()
                        }
                    })
                    it.imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    // Each page loads its string with Glide into the holder's image view, scaled
                    // to fit inside the page.
                    Glide.with(holder.itemView).load(data).into(holder.imageView)
                }
            }
        })

        // The second argument, false, jumps straight to the start page without scrolling; for
        // example, index 3 opens on the fourth image, and a missing extra opens the first.
        bnImg.setCurrentItem(index, false)
        bnImg.setIndicator(RectangleIndicator(this))
    }


    companion object {

        var IMAGES = "images"
        var INDEX = "index"

        /**
         * A null imageView falls back to a normal launch; otherwise the given view is animated
         * into the new screen.
         */
        fun startImgActivity(context: Activity, imageView: View?, images: java.util.ArrayList<String>, index: Int) {

            if (imageView == null) {
                val intent = Intent(context, ImgActivity::class.java)
                intent.putExtra(IMAGES, images)
                intent.putExtra(INDEX, index)
                context.startActivity(intent)
            } else {
                val intent = Intent(context, ImgActivity::class.java)
                intent.putExtra(IMAGES, images)
                intent.putExtra(INDEX, index)

                val activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(context, imageView, "appDetails")
                ActivityCompat.startActivity(context, intent, activityOptionsCompat.toBundle())
            }
        }
    }

}
