/*
 * Binds one chat message per row: it decides whether to show a time label, which avatar side is
 * used, the bubble background and the bubble's place in the row, then fills the bubble with an
 * image or a text layout. Where a message sits is judged by comparing its header.senderUid with
 * chatWith. Adapter positions run one ahead of the list index: position p reads its previous
 * message from mDatas[p-2] and reports p-1 to the base class's item listener.
 */
package com.seldato.adapter

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.widget.refresh.Util
import com.seldato.bean.WebSocketMessageBean

/**
 * A message whose senderUid differs from chatWith is drawn as the user's own (right icon,
 * chat_bubble_myself, white text); a matching senderUid is drawn with the left icon and
 * chat_other_bg.
 */
class ChatAdapter(
    mContext: Context,
    mDatas: MutableList<WebSocketMessageBean>?,
    mLayoutId: Int,
    val chatWith: String?
) :
    BaseRecylerSingleAdapter<WebSocketMessageBean>(mContext, mLayoutId, mDatas) {

    override fun convert(holder: RecyclerViewHolder, t: WebSocketMessageBean, position: Int) {
        // Keeps this holder from being reused, so the layout inflated into msg_content_fl below is
        // never added on top of content from an earlier bind.
        holder.setIsRecyclable(false)
        // 获取view
        val tvChatTime = holder.getView(R.id.chat_time_tv) as TextView?
        var ivLeftUserIcon = holder?.getView(R.id.left_user_icon_view) as ImageView?
        var ivRightUserIcon = holder?.getView(R.id.right_user_icon_view) as ImageView?
        val tvUserName = holder?.getView(R.id.user_name_tv) as TextView?
        val llMsgContent = holder?.getView(R.id.msg_content_ll) as LinearLayout?
        val ivMsgStatus = holder?.getView<View>(R.id.message_status_iv)
        var flMsgContent = holder?.getView(R.id.msg_content_fl) as FrameLayout?

        // 根据 formattedTime 是否为 null 判断是否显示时间
        if (t.header.formattedTime != null) {
            Log.e("TAG", "convert11: ${position}")
            // The time shows for position 1, the first message, or when the gap to the previous
            // message is at least 300 timeStamp units; for example, timestamps 1000 and 1250
            // differ by 250, so the label is hidden. Messages with a null formattedTime leave the
            // label as it is.
            if (position - 1 == 0 || t.header.timeStamp - mDatas[position-2].header.timeStamp >= 300) {
                // 首条消息或与上一条间隔较长时显示时间
                tvChatTime!!.setVisibility(View.VISIBLE)
                tvChatTime!!.setText(t.header.formattedTime)
            } else {
                tvChatTime!!.setVisibility(View.GONE)
            }
        }
        // 根据发送者显示左侧或右侧头像
        if (chatWith != t.header.senderUid) {
            ivLeftUserIcon?.setVisibility(View.GONE)
            ivRightUserIcon?.setVisibility(View.VISIBLE)
        } else {
            ivLeftUserIcon?.setVisibility(View.VISIBLE)
            ivRightUserIcon?.setVisibility(View.GONE)
        }
        // The avatar is loaded into both icons; only the one made visible above is seen.
        if (t.header.senderAvatar!=null) {
            ivLeftUserIcon?.let {
                Glide.with(mContext).load(t.header.senderAvatar)  // 创建Glide请求
                    .into(it)
            }
            ivRightUserIcon?.let {
                Glide.with(mContext).load(t.header.senderAvatar)  // 创建Glide请求
                    .into(it)
            }

        }

        // Both branches hide the user name, so it never shows for either sender.
        if (chatWith != t.header.senderUid) {
            tvUserName?.setVisibility(View.GONE)
        } else {
            tvUserName?.setVisibility(View.GONE)
        }

        if (chatWith != t.header.senderUid) {
            flMsgContent!!.setBackgroundResource(R.drawable.chat_bubble_myself)
        } else {
            flMsgContent!!.setBackgroundResource(R.drawable.chat_other_bg)
        }

        flMsgContent.setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                // Reports position-1, the index of this message in mDatas, not the adapter
                // position.
                mOnItemClickListener.onItemLongClick(v,holder,position-1)
                return true
            }

        })


        ivLeftUserIcon?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mOnItemClickListener.onItemClick(v,holder,position-1)
            }

        })

        ivRightUserIcon?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mOnItemClickListener.onItemClick(v,holder,position-1)
            }

        })


        // 针对不同消息内容初始化 ContentView
        if (chatWith != t.header.senderUid) {
            // Removing and re-adding the bubble sets its order in the row: own messages put it
            // last, the other party's messages put it at index 0.
            llMsgContent?.removeView(flMsgContent)
            llMsgContent?.addView(flMsgContent)
        } else {
            llMsgContent?.removeView(flMsgContent)
            llMsgContent?.addView(flMsgContent, 0)
        }
        llMsgContent?.setVisibility(View.VISIBLE)
        when (t.body.contentType) {
            "image" -> {
                // Image messages drop the bubble background so only the picture shows.
                flMsgContent.setBackground(null)
                View.inflate(mContext, R.layout.message_adapter_content_image, flMsgContent)
                val ivContentImage = holder?.getView(R.id.content_image_iv) as ImageView?
                var conentImageParam :ViewGroup.LayoutParams ?= null
                if (ivContentImage!=null){
                    conentImageParam = ivContentImage.layoutParams
                }

                // For example, if maxSize comes to 360 px and the image is 720 by 540, the ratio
                // is 0.5 and the view becomes 360 by 180 * 1.5 = 270; an image 200 wide keeps its
                // own 200 by height.
                val maxSize = Util.dip2px(mContext, 120f) // 期望的最大尺寸

                // 宽度大于最大尺寸时按比例缩放图片
                if (t.body.width > maxSize) {
                    val widthRatio = maxSize.toFloat() / t.body.width
                    val scaledHeight = (t.body.height * widthRatio).toInt()
                    if (conentImageParam != null) {
                        conentImageParam?.width = maxSize
                    }
                    if (conentImageParam != null) {
                        conentImageParam?.height = scaledHeight
                    }
                } else {
                    // 宽度未超过最大尺寸，不需要缩放
                    if (conentImageParam != null) {
                        conentImageParam?.width = t.body.width
                    }
                    if (conentImageParam != null) {
                        conentImageParam?.height = t.body.height
                    }
                }
                // If the image view or its params are missing, nothing is resized and the load
                // below is skipped.
                ivContentImage?.setLayoutParams(conentImageParam)
                ivContentImage?.setVisibility(View.VISIBLE)
                ivContentImage?.let {
                    Glide.with(mContext).load(t.body.message)  // 创建Glide请求
                        .into(it)
                }
            }
            else -> {
                // 显示文本消息
                View.inflate(mContext, R.layout.message_adapter_content_text, flMsgContent)
                // Any contentType other than "image" is shown as text, using body.message as the
                // string.
                val tvMsgBody = holder?.getView(R.id.msg_body_tv) as TextView?
                tvMsgBody?.setVisibility(View.VISIBLE)
                tvMsgBody?.text = t.body.message
                // Text color follows the bubble: white on the own-message background,
                // content_black on the other one.
                if (chatWith != t.header.senderUid) {
                    tvMsgBody?.setTextColor(mContext.resources.getColor(R.color.white))
                } else {
                    tvMsgBody?.setTextColor(mContext.resources.getColor(R.color.content_black))
                }
            }
        }
    }
}
