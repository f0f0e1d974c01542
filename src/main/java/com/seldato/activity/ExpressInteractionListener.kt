/*
 * Places a native express ad in DetailActivity once the ad has rendered. With type 1 it only tells
 * the detail list's adapter to redraw. Any other type puts the ad's view into the flDetailAd
 * frame, replacing what was there. It also clears that frame when the user picks a dislike reason.
 * Click, show and failure events are ignored.
 */
package com.seldato.activity

import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.seldato.R

class ExpressInteractionListener(
    val activity: DetailActivity,
    val type:Int,
    val ad: TTNativeExpressAd,
):TTNativeExpressAd.ExpressAdInteractionListener {
    override fun onAdClicked(view: View, type: Int) {

    }

    override fun onAdShow(view: View, type: Int) {

    }

    override fun onRenderFail(view: View, msg: String, code: Int) {

    }

    /**
     * 广告渲染成功回调
     */
    override fun onRenderSuccess(view: View, width: Float, height: Float) {
        if(type==1){
            activity.newsAdapter?.notifyDataSetChanged()
        }else{
            // Cleared first so that a repeated render does not stack a second ad view.
            activity.findViewById<FrameLayout>(R.id.flDetailAd).removeAllViews()
            activity.findViewById<FrameLayout>(R.id.flDetailAd).addView(ad.expressAdView)
            /**
             * 设置不感兴趣回调，选择后移除广告
             */
            ad.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
                override fun onSelected(position: Int, value: String) {
                    activity.findViewById<FrameLayout>(R.id.flDetailAd).removeAllViews()
                }

                override fun onCancel() {

                }

                override fun onRefuse() {
                }

            })
        }

    }
}
