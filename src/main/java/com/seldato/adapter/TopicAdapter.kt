/*
 * Binds ContentBean items into recommendation rows. The cover comes from the first small image and
 * the topic badge from the first related topic. The title, intro, time and counts are set straight
 * from the bean. Each step checks for null views and clears or hides whatever a recycled row
 * showed before, so stale content does not carry over.
 */
package com.seldato.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.basic.base.BaseRecyclerAdapter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.bean.ContentBean
import com.seldato.bean.RecommendBean

/**
 * description: 标签Adapter
 */
class TopicAdapter(mContext: Context, mDatas: List<Any>?, mLayoutId: Int) : BaseRecyclerAdapter<Any>(mContext, mDatas, mLayoutId) {

    override fun convert(holder: RecyclerViewHolder, t: Any) {

        // Every item must be a ContentBean, or this cast throws ClassCastException.
        val contentBean = t as ContentBean

        var mCover = holder.getView(R.id.ivReCommend) as ImageView?
        var mLabel = holder.getView(R.id.ivRecommendLabel) as ImageView?

        var mViews = holder.getView(R.id.tvRecommendView) as TextView?
        var mComment = holder.getView(R.id.tvRecommendComment) as TextView?
        var mContent = holder.getView(R.id.tvRecommendContent) as TextView?
        var mEncourage = holder.getView(R.id.tvRecommendEncourage) as TextView?
        var mLabelText = holder.getView(R.id.tvRecommendLabel) as TextView?
        var mTime = holder.getView(R.id.tvRecommendTime) as TextView?
        var mTitle = holder.getView(R.id.tvRecommendTitle) as TextView?
        var mLabelRoot = holder.getView(R.id.llRecommendLabel) as LinearLayout?

        if (mCover != null&&!contentBean.smallImages.isNullOrEmpty()) {
            // Only the first small image is used; without one, the cover a recycled row showed is
            // cleared.
            Glide.with(mContext).load(contentBean.smallImages.get(0) as String).into(mCover)
        } else if (mCover != null) {
            Glide.with(mContext).clear(mCover)
        }

        // Only topic 0 is shown. For example, a bean with three related topics shows only the
        // first one's icon and name, and that element must be a RecommendBean.RelatedTopic.
        if (contentBean.relatedTopics != null && contentBean.relatedTopics.isNotEmpty()) {
            if (mLabelRoot != null) {
                mLabelRoot?.visibility = View.VISIBLE
            }
            mLabel?.let {
                Glide.with(mContext).load((contentBean.relatedTopics.get(0) as RecommendBean.RelatedTopic).topicIcon).into(it)
            }
            mLabelText?.text = (contentBean.relatedTopics.get(0) as RecommendBean.RelatedTopic).topicName
        } else {
            if (mLabelRoot != null) {
                // INVISIBLE rather than GONE keeps the label row's space, so rows keep the same
                // layout whether or not they have a topic.
                mLabelRoot?.visibility = View.INVISIBLE
            }
        }

        mTitle?.text = contentBean.title

        mContent?.text = contentBean.intro

        mTime?.text = contentBean.createTime

        // These counts are assigned as they stand, so the bean already holds them as text.
        mViews?.text = contentBean.viewsCount
        mComment?.text = contentBean.commentsCount
        mEncourage?.text = contentBean.praisedCount

    }
}
