/*
 * A recycler item type for native express ads in a mixed list. Any item that is a
 * TTNativeExpressAd gets the item_ad layout, and convert binds nothing to the holder.
 */
package com.seldato.activity

import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.seldato.R
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.base.recycler.ItemViewDelegate

class ThreadNewsDelegate() : ItemViewDelegate<Any> {

    override fun isForViewType(item: Any?, position: Int): Boolean {
        return  item is TTNativeExpressAd
    }

    override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_ad
    }
}
