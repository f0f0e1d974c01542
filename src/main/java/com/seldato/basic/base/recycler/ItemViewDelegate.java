package com.seldato.basic.base.recycler;

import com.seldato.basic.base.RecyclerViewHolder;

/**
 * One kind of row in a RecyclerMultiAdapter: its layout, which items it takes, and how it binds one.
 */
public interface ItemViewDelegate<T> {

    /**
     * The layout inflated for each new holder of this kind, which is then rebound.
     */
    int getItemViewLayoutId();

    /**
     * Whether this kind of row shows item, at position in the adapter's list.
     */
    boolean isForViewType(T item, int position);

    /**
     * Binds t into holder; position is the holder's position in the list view, headers included.
     */
    void convert(RecyclerViewHolder holder, T t, int position);
}
