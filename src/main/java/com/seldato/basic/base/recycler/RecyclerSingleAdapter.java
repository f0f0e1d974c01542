package com.seldato.basic.base.recycler;

import android.content.Context;

import androidx.annotation.NonNull;

import com.seldato.basic.base.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerMultiAdapter whose first kind of row is the subclass itself: one layout that takes every
 * item, bound in convert. Kinds added later (ads, pinned rows) take the items they claim, with their
 * own layout, and convert binds those rows too.
 */
public abstract class RecyclerSingleAdapter<T> extends RecyclerMultiAdapter<T> {

    protected int mLayoutId;

    public RecyclerSingleAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        // Added first into an empty adapter, so it takes view type 0, the lowest, and is asked
        // last: any later kind that takes an item wins over it.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(RecyclerViewHolder holder, T t, int position) {
                RecyclerSingleAdapter.this.convert(holder, t, position);
            }
        });
    }

    /**
     * Every row is bound by convert, whichever kind gave its layout (the own kind is the first
     * added, view type 0): the kinds added later give a layout and bind nothing of their own.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // Runs the row kind's own convert first; for view type 0 that is this class's convert.
        super.onBindViewHolder(holder, position);
        if (holder.getItemViewType() != 0) {
            // Rows of other kinds are bound again here, after their kind's convert.
            convert(holder, mDatas.get(position), holder.getAbsoluteAdapterPosition());
        }
    }

    /**
     * Binds t into holder; position is the holder's position in the list view, headers included.
     */
    protected abstract void convert(RecyclerViewHolder holder, T t, int position);

    /**
     * Ids of the views in mLayoutId that get skeleton placeholders while data loads; none here.
     */
    protected List<Integer> getBroccoliData() {
        return new ArrayList<>();
    }
}
