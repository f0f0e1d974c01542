/*
 * Binds collection entries into one of three row layouts, chosen by the layout id the adapter was
 * built with. Each item is cast to CollectionBean.DataX, and its fields are written into views
 * looked up through RecyclerViewHolder. Recommend and theme rows get a menu icon that opens
 * CurrencyDialog. Its onEdit callback calls ApiModel.collectionOperation through ScheTransFormer,
 * and on a response the entry is removed from mDatas and the whole list is redrawn. Tapping a
 * theme row also opens DetailActivity with the entry's tid, while special rows have no click
 * handling.
 */
package com.seldato.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.activity.DetailActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.net.ScheTransFormer
import com.seldato.basic.util.ToastUtil
import com.seldato.basic.widget.rounded.RoundedImageView
import com.seldato.bean.CollectionBean
import com.seldato.dialog.CurrencyDialog
import com.seldato.net.ApiModel

import rx.Observer

/**
 * 收藏列表 Adapter
 */
class MyCollectionAdapter(mContext: Context, mDatas: List<Any>?, mLayoutId: Int, val type: String, val fragmentManager: FragmentManager) : BaseRecylerSingleAdapter<Any>(mContext, mLayoutId, mDatas) {

    /**
     * Fragment tag used by both menu handlers when the dialog is shown.
     */
    val DIALOG_COLLECTION = "dialog_collection"

    override fun convert(holder: RecyclerViewHolder?, item: Any?, position: Int) {
        // Every item must be a CollectionBean.DataX, since the cast runs before any layout check.
        val dataX: CollectionBean.DataX = item as CollectionBean.DataX
        // One adapter instance uses one layout for all rows, and a layout id not listed below
        // binds nothing.
        when(mLayoutId) {
            R.layout.item_recommend -> {
                val ivReCommend = holder?.getView<ImageView>(R.id.ivReCommend)
                val ivRecommendLabel = holder?.getView<ImageView>(R.id.ivRecommendLabel)
                val tvRecommendView = holder?.getView<TextView>(R.id.tvRecommendView)
                val tvRecommendComment = holder?.getView<TextView>(R.id.tvRecommendComment)
                val tvRecommendContent = holder?.getView<TextView>(R.id.tvRecommendContent)
                val tvRecommendEncourage = holder?.getView<TextView>(R.id.tvRecommendEncourage)
                val tvRecommendLabel = holder?.getView<TextView>(R.id.tvRecommendLabel)
                val tvRecommendTime = holder?.getView<TextView>(R.id.tvRecommendTime)
                val tvRecommendTitle = holder?.getView<TextView>(R.id.tvRecommendTitle)
                val llRecommendLabel = holder?.getView<LinearLayout>(R.id.llRecommendLabel)
                /* 菜单*/
                val ivRecommendMenu = holder?.getView<ImageView>(R.id.ivRecommendMenu)
                // In this list the menu is shown and the three counters are hidden. Their text is
                // still assigned at the end of this branch but stays invisible.
                ivRecommendMenu?.visibility = View.VISIBLE
                tvRecommendView?.visibility = View.GONE
                tvRecommendEncourage?.visibility = View.GONE
                tvRecommendComment?.visibility = View.GONE
                // The image loads only when both the view and the photo URL are present.
                if (ivReCommend != null && dataX.photo != null)
                    Glide.with(mContext).load(dataX.photo).into(ivReCommend)
                // The label row needs at least one related topic and shows only the first one.
                // INVISIBLE rather than GONE keeps its space, so rows with and without a label
                // stay the same height.
                if (dataX.relatedTopics != null && !dataX.relatedTopics.isEmpty()) {
                    llRecommendLabel?.visibility = View.VISIBLE
                    if (ivRecommendLabel != null)
                        Glide.with(mContext).load(dataX.relatedTopics[0].topicIcon).into(ivRecommendLabel)
                    tvRecommendLabel?.text = dataX.relatedTopics[0].topicName
                } else {
                    llRecommendLabel?.visibility = View.INVISIBLE
                }
                ivRecommendMenu?.setOnClickListener {
                    // A fresh dialog is made on each tap. It is given the thread id as a string
                    // and the text 取消收藏, and only its onEdit callback does work.
                    val commentDialogFragment: CurrencyDialog = CurrencyDialog.newInstance(dataX.tid.toString(), "取消收藏", null, object : CurrencyDialog.OnDeleteCommentDialogClickListener {
                        override fun onEdit(commentId: String?) {
                            if (commentId != null) {
                                // If collectionOperation returns null, the safe calls skip the
                                // request and nothing changes.
                                ApiModel.getInstance().collectionOperation(commentId, false, "thread")?.compose(ScheTransFormer())?.subscribe(object : Observer<BaseBean> {
                                    override fun onNext(t: BaseBean) {
                                        // The position captured at bind time is turned into a list
                                        // index by subtracting one, so a tap on position 3 removes
                                        // mDatas[2]. notifyDataSetChanged then rebinds every row,
                                        // which refreshes the positions captured by the other
                                        // rows' listeners.
                                        mDatas.removeAt(position - 1)
                                        notifyDataSetChanged()
                                    }
                                    override fun onError(e: Throwable?) {
                                        // On failure only the net_error message is shown, and the
                                        // list is left unchanged.
                                        ToastUtil.showToast(mContext.resources.getString(R.string.net_error))
                                    }
                                    override fun onCompleted() {
                                    }
                                })

                            }
                        }

                        // Left empty, so this callback from the dialog has no effect in this list.
                        override fun onDeleteComment(commentId: String?) {
                        }
                    })
                    fragmentManager?.let { it1 -> commentDialogFragment.show(it1, DIALOG_COLLECTION) }
                }
                tvRecommendTitle?.text = dataX.title
                tvRecommendContent?.text = dataX.intro
                tvRecommendTime?.text = dataX.createTime
                tvRecommendView?.text = dataX.viewsCount
                tvRecommendComment?.text = dataX.commentsCount
                tvRecommendEncourage?.text = dataX.praisedCount
            }
            R.layout.item_special -> {
                val iVSpecial = holder?.getView<ImageView>(R.id.iVSpecial)
                val tvSpecialContent = holder?.getView<TextView>(R.id.tvSpecialContent)
                val tvSpecialEncourage = holder?.getView<TextView>(R.id.tvSpecialEncourage)
                val tvSpecialTime = holder?.getView<TextView>(R.id.tvSpecialTime)
                val tvSpecialTitle = holder?.getView<TextView>(R.id.tvSpecialTitle)
                val tvSpecialComment = holder?.getView<TextView>(R.id.tvSpecialComment)
                val tvSpecialView = holder?.getView<TextView>(R.id.tvSpecialView)
                if (iVSpecial != null)
                    // Special rows need a non-empty smallImages list, and only the first image is
                    // shown.
                    Glide.with(mContext).load(dataX.smallImages[0]).into(iVSpecial)
                // This row shows content, whereas recommend rows show intro.
                tvSpecialContent?.text = dataX.content
                tvSpecialEncourage?.text = dataX.praisedCount
                tvSpecialTime?.text = dataX.createTime
                tvSpecialTitle?.text = dataX.title
                tvSpecialComment?.text = dataX.commentsCount
                tvSpecialView?.text = dataX.viewsCount
            }
            R.layout.item_theme -> {
                val tvItemThemeTitle = holder?.getView<TextView>(R.id.tvItemThemeTitle)
                val ivItemThemeHead = holder?.getView<RoundedImageView>(R.id.ivItemThemeHead)
                val tvItemThemeName = holder?.getView<TextView>(R.id.tvItemThemeName)
                val tvItemThemeTime = holder?.getView<TextView>(R.id.tvItemThemeTime)
                val ivItemThemeMenu = holder?.getView<ImageView>(R.id.ivItemThemeMenu)
                if (ivItemThemeHead != null) {
                    // The icon and name both come from relatedTopics[0], so this layout needs at
                    // least one related topic; unlike the recommend branch, there is no emptiness
                    // check here.
                    Glide.with(mContext).load(dataX.relatedTopics[0].topicIcon).into(ivItemThemeHead)
                }
                tvItemThemeTitle?.text = dataX.title
                tvItemThemeName?.text = dataX.relatedTopics[0].topicName
                // Theme rows show lastUpdateTime, whereas the other layouts show createTime.
                tvItemThemeTime?.text = dataX.lastUpdateTime
                // The whole row opens the thread detail, while the menu icon below handles
                // removal.
                holder?.convertView?.setOnClickListener{
                    val intent = Intent(mContext, DetailActivity::class.java)
                    intent.putExtra("threadId", dataX.tid)
                    mContext.startActivity(intent)
                }
                ivItemThemeMenu?.setOnClickListener {
                    // Same removal flow as the recommend menu: confirming calls
                    // collectionOperation with the id returned by the dialog, then removes index
                    // position - 1 and redraws.
                    val commentDialogFragment: CurrencyDialog = CurrencyDialog.newInstance(dataX.tid.toString(), "取消收藏", null, object : CurrencyDialog.OnDeleteCommentDialogClickListener {
                        override fun onEdit(commentId: String?) {
                            if (commentId != null) {
                                ApiModel.getInstance().collectionOperation(commentId, false, "thread")?.compose(ScheTransFormer())?.subscribe(object : Observer<BaseBean> {
                                    override fun onNext(t: BaseBean) {
                                        mDatas.removeAt(position - 1)
                                        notifyDataSetChanged()
                                    }
                                    override fun onError(e: Throwable?) {
                                        ToastUtil.showToast(mContext.resources.getString(R.string.net_error))
                                    }
                                    override fun onCompleted() {
                                    }
                                })

                            }
                        }

                        override fun onDeleteComment(commentId: String?) {
                        }
                    })
                    fragmentManager?.let { it1 -> commentDialogFragment.show(it1, DIALOG_COLLECTION) }
                }
            }
        }
    }
}
