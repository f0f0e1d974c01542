/*
 * Binds one thread of a topic's detail list into a recycled row. Each item is cast to
 * SpecialDetailBean.Thread, its views are fetched through the holder, and text and images are
 * filled from the thread's fields. Views that come back null are skipped through safe calls.
 */
package com.seldato.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.bean.SpecialDetailBean

/**
 * description: 专题内容Adapter
 */

class SpecialContentAdapter(mContext: Context, mDatas: List<Any>?, mLayoutId: Int) : BaseRecylerSingleAdapter<Any>(mContext, mLayoutId, mDatas) {

    override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {

        // The cast throws ClassCastException if the list holds anything but
        // SpecialDetailBean.Thread, so every item in the List<Any> data must be a thread.
        var thread = t as SpecialDetailBean.Thread

        var mLabel = holder?.getView(R.id.ivItemSpecialLabel) as ImageView?
        var mLabelText = holder?.getView(R.id.tvItemSpecialLabel) as TextView?
        var mTitle = holder?.getView(R.id.tvItemSpecialTitle) as TextView?
        var mContent = holder?.getView(R.id.tvItemSpecialContent) as TextView?
        var mTime = holder?.getView(R.id.tvItemSpecialTime) as TextView?
        var mCover = holder?.getView(R.id.ivItemSpecial) as ImageView?
        var mViews = holder?.getView(R.id.tvItemSpecialView) as TextView?
        var mComment = holder?.getView(R.id.tvItemSpecialComment) as TextView?
        var mEncourage = holder?.getView(R.id.tvItemSpecialEncourage) as TextView?

        mLabel?.let { Glide.with(mContext).load(thread.relatedTopics.topicIcon).into(it) }
        // The cover is loaded only when a picture path exists; an empty string clears the image
        // the recycled holder last showed.
        if (mCover!=null && thread.picture.isNotEmpty()) {
            Glide.with(mContext).load(thread.picture).into(mCover)
        } else if (mCover != null) {
            Glide.with(mContext).clear(mCover)
        }
        mLabelText?.text = thread.relatedTopics.topicName

        mTitle?.text = thread.title

        mContent?.text = thread.introduction

        mTime?.text = thread.formatTime

        // The counts are numbers on the bean, so they are turned into decimal text, for example
        // 1200 becomes "1200".
        mViews?.text = thread.viewsCount.toString()
        mComment?.text = thread.commentCount.toString()
        mEncourage?.text = thread.supportCount.toString()

    }
}
