/*
 * Base class for the single-layout adapters. It gives RecyclerSingleAdapter the list of view IDs
 * returned by getBroccoliData, choosing them by the adapter's mLayoutId. Subclasses pass their
 * layout through the constructor and get the matching list without writing their own.
 */
package com.seldato.adapter

import android.content.Context
import com.seldato.R
import com.seldato.basic.base.recycler.RecyclerSingleAdapter

abstract class BaseRecylerSingleAdapter<T>(mContext: Context, mLayoutId: Int, mDatas: List<T>?) :
    RecyclerSingleAdapter<T>(mContext, mLayoutId, mDatas) {
    /**
     * Builds a new list on each call, holding the view IDs tied to mLayoutId in the order they are
     * added. For example, item_plate_follow gives two IDs, ivPlateFollowLogo followed by
     * tvPlateFollowName.
     */
    override fun getBroccoliData(): MutableList<Int> {
        val broccoliData: ArrayList<Int>? = ArrayList()

        // mLayoutId is compared with layout resource IDs. There is no else branch, so any layout
        // not listed returns an empty list.
        when (mLayoutId) {
            R.layout.item_follow_content_list -> {
                broccoliData?.add(R.id.ivFollowContentHead)
                broccoliData?.add(R.id.tvFollowContentName)
                broccoliData?.add(R.id.tvFollowContentType)
                broccoliData?.add(R.id.tvFollowContentTitle)
                broccoliData?.add(R.id.tvFollowContent)
                broccoliData?.add(R.id.tvFollowContentPoint)
                broccoliData?.add(R.id.tvFollowContentBrowse)
                broccoliData?.add(R.id.tvFollowContentComment)
                broccoliData?.add(R.id.llFollowContentLabel)
                broccoliData?.add(R.id.rvFollowContentImg)
                broccoliData?.add(R.id.tvFollowContentShare)
            }
            R.layout.item_recommend -> {
                broccoliData?.add(R.id.ivReCommend)
                broccoliData?.add(R.id.ivRecommendLabel)
                broccoliData?.add(R.id.tvRecommendView)
                broccoliData?.add(R.id.tvRecommendComment)
                broccoliData?.add(R.id.tvRecommendContent)
                broccoliData?.add(R.id.tvRecommendEncourage)
                broccoliData?.add(R.id.tvRecommendLabel)
                broccoliData?.add(R.id.tvRecommendTime)
                broccoliData?.add(R.id.tvRecommendTitle)
                broccoliData?.add(R.id.llRecommendLabel)
            }
            R.layout.item_plate_follow -> {
                broccoliData?.add(R.id.ivPlateFollowLogo)
                broccoliData?.add(R.id.tvPlateFollowName)
            }
            R.layout.item_special -> {
                broccoliData?.add(R.id.iVSpecial)
                broccoliData?.add(R.id.tvSpecialTitle)
                broccoliData?.add(R.id.tvSpecialPahts)
                broccoliData?.add(R.id.tvSpecialAttention)
                broccoliData?.add(R.id.tvSpecialContent)
                broccoliData?.add(R.id.tvSpecialComment)
                broccoliData?.add(R.id.tvSpecialView)
            }
            R.layout.item_follow_list -> {
                broccoliData?.add(R.id.ivFollowHead)
                broccoliData?.add(R.id.tvFollowName)
                // tvFollowContent is a separate ID from tvFollowContent in the
                // item_follow_content_list branch above, because each layout has its own views.
                broccoliData?.add(R.id.tvFollowContent)
                broccoliData?.add(R.id.tvFollow)
                broccoliData?.add(R.id.ivFollowLevel)
            }
        }
        // This never throws, because the list is created non-null at the start of the method.
        return broccoliData!!
    }
}
