/*
 * Runs a callback once a loaded GIF has had time to play. When Glide delivers the GifDrawable, the
 * listener reaches the frame decoder through Glide's private fields, sets the loop count, adds up
 * every frame delay and posts the callback after that total. If any of these internal objects is
 * missing, the method returns early and the callback never fires.
 */
package com.talvetra.basemodel.apublic.listener

import android.os.Handler
import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.seldato.basic.util.LgUtil

class GifRequestListener(val mLoopCount: Int = 1, val listener: () -> Unit) :
    RequestListener<GifDrawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<GifDrawable>?,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }

    override fun onResourceReady(
        resource: GifDrawable,
        model: Any?,
        target: Target<GifDrawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        //反射GifDrawable 获取 GifState
        val gifState = resource.javaClass.getDeclaredField("state").apply {
            isAccessible = true
        }.get(resource)
        if (gifState == null) {
            return false
        }

        //反射gifState 获取 frameLoader
        val frameLoader = gifState.javaClass.getDeclaredField("frameLoader").apply {
            isAccessible = true
        }.get(gifState)
        if (frameLoader == null) {
            return false
        }

        //反射frameLoader 获取 gifDecoder
        val gifDecoder = frameLoader.javaClass.getDeclaredField("gifDecoder").apply {
            isAccessible = true
        }.get(frameLoader) as GifDecoder?
        if (gifDecoder == null) {
            return false
        }

        // A zero or negative count is raised to 1, so the GIF plays once.
        if (mLoopCount < 1) {
            resource.setLoopCount(1)
        } else {
            resource.setLoopCount(mLoopCount)
        }

        //解析各帧并加和
        var totalDuration = 0
        val frameCount = resource.frameCount
        // Delays are in milliseconds: three frames of 100 ms give 300 ms. The total covers one
        // pass through the frames, whatever the loop count.
        for (index in 0 until frameCount) {
            totalDuration += gifDecoder.getDelay(index)
        }

        LgUtil.e("delay $totalDuration")
        // Handler() binds to the Looper of the thread that runs this callback.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                listener.invoke()
            }
        }, totalDuration.toLong())
        // Returning false lets Glide still set the drawable on the target.
        return false

    }


}
