/*
 * Binds one topic category per row by setting the category name and filling a nested two-column
 * grid with the category's topics through CommunityPlateItemAdapter. Each row gets its own inner
 * layout manager and adapter.
 */
package com.seldato.adapter

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.seldato.R
import com.seldato.basic.base.BaseRecyclerAdapter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.bean.TopicCategoryBean

class CommunityPlateAdapter(mContext: Context, mDatas: List<Any>?,
                            mLayoutId: Int) : BaseRecyclerAdapter<Any>(mContext, mDatas, mLayoutId) {


    override fun convert(holder: RecyclerViewHolder, t: Any) {
        // Any item that is not a TopicCategoryBean.DataX throws ClassCastException here.
        val category = t as TopicCategoryBean.DataX;
        (holder.getView(R.id.tvItemCommunityPlateTitle) as TextView?)?.let {
            it.setText(category.categoryName)
        }
        (holder.getView(R.id.rvItemCommunityPlate) as androidx.recyclerview.widget.RecyclerView?)?.let {
            it.layoutManager = GridLayoutManager(mContext, 2)
        }
        (holder.getView(R.id.rvItemCommunityPlate) as androidx.recyclerview.widget.RecyclerView?)?.let {
            // A fresh grid manager and inner adapter are built on every bind, so a recycled row
            // always shows the current category's dataList.
            it.adapter = CommunityPlateItemAdapter(mContext, category.dataList,
                    R.layout.item_community_plate_content)
        }
    }

}
