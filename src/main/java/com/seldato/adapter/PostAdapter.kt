/*
 * Binds forum reply rows in a RecyclerView, where each item is either a floor
 * (ThreadPostsBean.DataX) or a single SonPostBean. For a floor, the first son post is the row and
 * the rest fold into an expandable text. convert picks the post and wires the support and oppose
 * buttons to ApiModel calls that change the shown score on success. It also fills the avatar,
 * level badge, name, tail and time. Message text is built from the post's segments: smileys load
 * as bitmaps through Glide and the text is written only once every smiley has a bitmap, while
 * image segments go to a nested PostImgAdapter list.
 */
package com.seldato.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.melrozo.PostImgAdapter
import com.seldato.R
import com.seldato.activity.HisDetailActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.net.ScheTransFormer
import com.seldato.basic.util.ToastUtil
import com.seldato.basic.widget.TextViewExpandableAnimation
import com.seldato.bean.SonPostBean
import com.seldato.bean.ThreadPostsBean
import com.seldato.net.ApiModel
import rx.Observer
import rx.subscriptions.CompositeSubscription

/**
 * Items are untyped; convert renders ThreadPostsBean.DataX and SonPostBean, and threadId is sent
 * with every support and oppose request together with the row's postId.
 */
class PostAdapter(mContext: Context, mDatas: List<Any>?, mLayoutId: Int, val threadId: String, val onPostClickListener: OnPostClickListener) :
        BaseRecylerSingleAdapter<Any>(mContext, mLayoutId, mDatas) {

    /**
     * Receives each smiley bitmap Glide delivers for any row bound by this adapter; the shown code
     * only adds to it.
     */
    val bitmapList=ArrayList<Bitmap>()

    /**
     * Shared by all rows: convert clears it and refills it with the smile segments of the post
     * being bound, so after a bind it holds only that post's smileys, and its size decides whether
     * the text is written at once.
     */
    var emojiList = ArrayList<ThreadPostsBean.MessageArray>()

    /**
     * Runs for each bound row and sets every view it touches again, since holders are recycled;
     * holder is nullable, so every view is reached through safe calls.
     */
    override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {
            val ivItemReplyHead = holder?.getView<ImageView>(R.id.ivItemReplyHead)
            val tvItemReplyName = holder?.getView<TextView>(R.id.tvItemReplyName)
            val ivItemReplyLZ = holder?.getView<ImageView>(R.id.ivItemReplyLZ)
            val ivItemReplyLevel = holder?.getView<ImageView>(R.id.ivItemReplyLevel)
            val tvItemReplyNum = holder?.getView<TextView>(R.id.tvItemReplyNum)
            val ivItemReplyMenu = holder?.getView<ImageView>(R.id.ivItemReplyMenu)

            val llItemReplyContent = holder?.getView<LinearLayout>(R.id.llItemReplyContent)
            val tvItemReplyOther = holder?.getView<TextViewExpandableAnimation>(R.id.tvItemReplyOther)

            val tvItemReplyContent = holder?.getView<TextView>(R.id.tvItemReplyContent)
            val rvItemReplyImg = holder?.getView<RecyclerView>(R.id.rvItemReplyImg)

            val tvItemReplyTime = holder?.getView<TextView>(R.id.tvItemReplyTime)

            val ivItemReplyDown = holder?.getView<ImageView>(R.id.ivItemReplyDown)
            val tvItemReplyPoint = holder?.getView<TextView>(R.id.tvItemReplyPoint)
            val ivItemReplyTop = holder?.getView<ImageView>(R.id.ivItemReplyTop)
            val tvItemReplyPhone = holder?.getView<TextView>(R.id.tvItemReplyPhone)
            val tvItemReplyOtherReply = holder?.getView<TextView>(R.id.tvItemReplyOtherReply)

            val sonPostBean: SonPostBean?
            tvItemReplyOther?.visibility = View.GONE

            if (t is ThreadPostsBean.DataX) {//帖子中插入楼层
                // The first son post is rendered as the floor itself; the rest show below it in
                // the expandable text, each as its author's name and message. An empty sonPosts
                // list throws here.
                sonPostBean = t.sonPosts[0]
                if (t.sonPosts.size > 1) {
                    // Son posts after the first each take a line of author name, a full-width
                    // colon and their text segments; smileys and images in them are left out.
                    val other = SpannableStringBuilder()
                    t.sonPosts.drop(1).forEach { son ->
                        if (other.isNotEmpty()) other.append("\n")
                        other.append(son.authorName).append("：")
                        son.messageArray.forEach { if (it.type == "text") other.append(it.text) }
                    }
                    tvItemReplyOther?.text = other
                    tvItemReplyOther?.visibility = View.VISIBLE
                }
                // Floors 1 to 3 get fixed words; any other number, say 7, shows as "7楼".
                when (t.floor) {
                1 -> tvItemReplyNum?.setText("沙发")
                2 -> tvItemReplyNum?.setText("板凳")
                3 -> tvItemReplyNum?.setText("地板")
                else -> tvItemReplyNum?.setText(t.floor.toString() + "楼")
                }
                tvItemReplyNum?.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the space the label takes when there is only
                // one son post; with three son posts the label reads "共3条回复".
                tvItemReplyOtherReply?.visibility = if (t.sonPosts.size > 1) View.VISIBLE else View.INVISIBLE
                tvItemReplyOtherReply?.text = "共" + t.sonPosts.size + "条回复"
            } else if (t is SonPostBean) {
                sonPostBean = t
                tvItemReplyNum?.visibility = View.INVISIBLE
                tvItemReplyOtherReply?.visibility = View.INVISIBLE
            }else{
                sonPostBean = null
            }

            //支持或反对后更新ui
            ivItemReplyTop?.setOnClickListener {//赞
                // Each tap makes its own CompositeSubscription holding only this request; status
                // code 0 counts as success, and any other code shows the server's message as a
                // toast.
                val subscription = CompositeSubscription()
                subscription.add(ApiModel.instance.threadSupport(threadId, sonPostBean?.postId)
                        ?.compose(ScheTransFormer<BaseBean>())
                        ?.subscribe(object : Observer<BaseBean> {
                            override fun onNext(bean: BaseBean) {
                                if (bean.status.code == 0) {
                                    ivItemReplyTop.isSelected = true
                                    // The model's count is raised, so a later bind of this post
                                    // shows the new value.
                                    sonPostBean?.supportCount = sonPostBean?.supportCount!! + 1
                                    tvItemReplyPoint?.text = sonPostBean?.supportCount!!.toString()
                                } else {
                                    ToastUtil.showToast(bean.status.message)
                                }
                            }

                            override fun onError(e: Throwable?) {
                                ToastUtil.showToast(mContext.resources.getString(R.string.net_error))
                            }

                            override fun onCompleted() {}
                        }))
            }
            ivItemReplyDown?.setOnClickListener {//踩
                val subscription = CompositeSubscription()
                subscription.add(ApiModel.instance.threadOppose(threadId, sonPostBean?.postId)
                        ?.compose(ScheTransFormer<BaseBean>())
                        ?.subscribe(object : Observer<BaseBean> {
                            override fun onNext(bean: BaseBean) {
                                if (bean.status.code == 0) {
                                    ivItemReplyDown.isSelected = true
                                    // Opposing lowers the same count, which may reach zero or
                                    // below: from 0 it shows "-1" here, while a later bind shows
                                    // "评分" for any count not above zero.
                                    sonPostBean?.supportCount = sonPostBean?.supportCount!! - 1
                                    tvItemReplyPoint?.text = sonPostBean?.supportCount!!.toString()
                                } else {
                                    ToastUtil.showToast(bean.status.message)
                                }
                            }

                            override fun onError(e: Throwable?) {
                                ToastUtil.showToast(mContext.resources.getString(R.string.net_error))
                            }

                            override fun onCompleted() {}
                        }))
            }


            tvItemReplyOther?.resetState(true)
            ivItemReplyHead?.also {
                Glide.with(mContext).load(sonPostBean?.authorAvatar).into(it)
            }
            ivItemReplyHead?.setOnClickListener {
                val intent = Intent(mContext, HisDetailActivity::class.java)
                // The profile screen gets the author's id under the "userId" extra.
                intent.putExtra("userId", sonPostBean?.authorId)
                mContext.startActivity(intent)
            }
            // The position is the one passed to this bind.
            ivItemReplyMenu?.setOnClickListener { onPostClickListener.menu(position) }
            setLevel(ivItemReplyLevel, sonPostBean!!.authorLevel)
            tvItemReplyName?.text = sonPostBean?.authorName
            tvItemReplyPhone?.text = sonPostBean?.tail
            //以整体的方式添加富文本消息
            val ssb=SpannableStringBuilder()
            emojiList.clear()

            // Image urls in message order; they take no part in the text.
            val imgList=ArrayList<String>()
            sonPostBean?.messageArray?.forEach {
                if(it.type=="smile")
                    emojiList.add(it)
                else if(it.type=="image")
                    imgList.add(it.url)
            }

            // The row shows no earlier post's text while this post's smileys load, and a smiley
            // load of an earlier post bound to this row no longer writes into it.
            tvItemReplyContent?.text = ""
            tvItemReplyContent?.tag = sonPostBean
            // One Glide request per smile segment; each callback stores its bitmap on the segment
            // itself, so the post keeps it for later binds.
            sonPostBean?.messageArray?.forEach {
                if(it.type=="smile"){
                    val smile=it
                        Glide.with(mContext).asBitmap().load(it.url).into(object : SimpleTarget<Bitmap>(){
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                smile.bitmap=resource
                                bitmapList.add(resource)
                                //全部加载完成再显示消息spennable
                                var allReady=true
                                // Only a callback that finds every smile segment holding a bitmap
                                // writes the text; earlier arrivals leave the view alone.
                                sonPostBean?.messageArray?.forEach{
                                    if(it.type=="smile"&&it.bitmap==null){
                                        allReady=false
                                    }
                                }
                                if(allReady && tvItemReplyContent?.tag === sonPostBean){
                                    // More than one callback can pass the check, as when the
                                    // segments already hold bitmaps from an earlier bind, so the
                                    // builder is rebuilt from empty rather than appended to.
                                    ssb.clear()
                                    // index tracks the builder's length so each smiley's span
                                    // covers just its placeholder: for text "hi", a smiley, then
                                    // "ok", the span covers 2 to 3 and index ends at 5. Image
                                    // segments add nothing.
                                    var index=0
                                    sonPostBean.messageArray?.forEach {
                                        if (it.type == "text") {
                                            ssb.append(it.text)
                                            index += it.text.length
                                        } else if (it.type == "smile") {
                                            ssb.append("\u200B") //零宽字符作为表情占位

                                            ssb.setSpan(ImageSpan(mContext,it.bitmap!!), index, ++index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        }
                                    }
                                    tvItemReplyContent?.text=ssb
                                }

                            }

                            // A smiley that cannot load takes an empty picture, so the post's text
                            // still shows.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                onResourceReady(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), null)
                            }
                        })
                }
            }
            // With no smileys nothing waits on Glide, so the text segments are written at once.
            if(emojiList.size==0){
                sonPostBean?.messageArray?.forEach {
                    if (it.type == "text") {
                        ssb.append(it.text)
                    }
                }
                tvItemReplyContent?.text=ssb
            }


            // A post without images takes the image list off the view, so a recycled holder does not
            // show the images of an earlier post.
            if (imgList.size>0) {//设置图片
                // A new layout manager and PostImgAdapter with this post's urls are set on each
                // bind.
                rvItemReplyImg?.layoutManager = LinearLayoutManager(mContext)
                val imageAdapter = PostImgAdapter(mContext, imgList, imgList)
                rvItemReplyImg?.adapter = imageAdapter
            } else {
                rvItemReplyImg?.adapter = null
            }

            tvItemReplyTime?.text = sonPostBean?.formatTime

            // The score shows only when above zero; zero or a negative count shows the "评分" label
            // instead.
            if (sonPostBean.supportCount > 0) {
                tvItemReplyPoint?.text = sonPostBean.supportCount.toString()//更新显示支持数量
            } else {
                tvItemReplyPoint?.text = "评分"
            }
            // Both buttons are set from the model on each bind, and any value other than "yes"
            // clears them, so a recycled row does not keep the previous post's selection.
            if (sonPostBean?.isSupported == "yes") {//更新支持还是反对
                ivItemReplyTop?.isSelected = true
            } else {
                ivItemReplyTop?.isSelected = false
            }
            if (sonPostBean?.isOpposed == "yes") {
                ivItemReplyDown?.isSelected = true
            } else {
                ivItemReplyDown?.isSelected = false
            }
    }

    /**
     * Levels 1 to 18 map to the badge of the same number; any other value, such as 0 or 19, falls
     * back to the level 1 badge.
     */
    private fun setLevel(iv: ImageView?, levelValue: Int) {
        iv?.also {
            val level: Int
            when (levelValue) {
                1 -> level = R.mipmap.zi_1
                2 -> level = R.mipmap.zi_2
                3 -> level = R.mipmap.zi_3
                4 -> level = R.mipmap.zi_4
                5 -> level = R.mipmap.zi_5
                6 -> level = R.mipmap.zi_6
                7 -> level = R.mipmap.zi_7
                8 -> level = R.mipmap.zi_8
                9 -> level = R.mipmap.zi_9
                10 -> level = R.mipmap.zi_10
                11 -> level = R.mipmap.zi_11
                12 -> level = R.mipmap.zi_12
                13 -> level = R.mipmap.zi_13
                14 -> level = R.mipmap.zi_14
                15 -> level = R.mipmap.zi_15
                16 -> level = R.mipmap.zi_16
                17 -> level = R.mipmap.zi_17
                18 -> level = R.mipmap.zi_18
                else -> level = R.mipmap.zi_1
            }
            // The resource is turned into a Drawable first and then handed to Glide to load into
            // the view.
            Glide.with(mContext).load(mContext.resources.getDrawable(level)).into(it)
        }
    }

    /**
     * Receives the bound position when a row's menu icon is tapped; the adapter does nothing else
     * on that tap.
     */
    interface OnPostClickListener {
        fun menu(position: Int)
    }


}
