package com.seldato.basic.base.recycler;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seldato.basic.base.RecyclerViewHolder;

import java.util.List;

/**
 * Adapter whose rows come in several kinds, each an ItemViewDelegate keyed by its view type. For an
 * item the kinds are asked from the last added to the first, so a kind added later wins over an
 * earlier one that takes every item.
 */
public class RecyclerMultiAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    private final SparseArray<ItemViewDelegate<T>> mDelegates = new SparseArray<>();
    protected OnItemClickListener mOnItemClickListener;

    public RecyclerMultiAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * Adds a kind of row under the next free view type.
     */
    public RecyclerMultiAdapter<T> addItemViewDelegate(ItemViewDelegate<? extends T> delegate) {
        // Starts at the number of kinds and counts up past taken types: with 1 and 2 taken by
        // hand, size 2 gives 2, taken, so 3.
        int viewType = mDelegates.size();
        while (mDelegates.get(viewType) != null) {
            viewType++;
        }
        return addItemViewDelegate(viewType, delegate);
    }

    /**
     * Adds a kind of row under viewType, which no other kind may hold.
     */
    @SuppressWarnings("unchecked")
    public RecyclerMultiAdapter<T> addItemViewDelegate(int viewType, ItemViewDelegate<? extends T> delegate) {
        // SparseArray.put would replace the earlier kind silently; refusing keeps every kind
        // reachable.
        if (mDelegates.get(viewType) != null) {
            throw new IllegalArgumentException("view type " + viewType + " is already taken by " + mDelegates.get(viewType));
        }
        mDelegates.put(viewType, (ItemViewDelegate<T>) delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        // SparseArray keeps keys sorted, so kinds are asked from the highest view type down,
        // whatever order they were added in; the first that takes the item wins.
        for (int i = mDelegates.size() - 1; i >= 0; i--) {
            if (mDelegates.valueAt(i).isForViewType(item, position)) {
                return mDelegates.keyAt(i);
            }
        }
        // Every item must be taken by some kind, or the list cannot show it.
        throw new IllegalArgumentException("no ItemViewDelegate takes the item at position " + position + ": " + item);
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType always comes from getItemViewType, so a kind exists for it.
        int layoutId = mDelegates.get(viewType).getItemViewLayoutId();
        View itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        final RecyclerViewHolder holder = new RecyclerViewHolder(itemView);
        // Positions handed on are the holder's position in the list view, so a list with header rows
        // (XRecyclerView) counts them too.
        itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, holder, holder.getAbsoluteAdapterPosition());
            }
        });
        // Without a listener the long click is not consumed.
        itemView.setOnLongClickListener(v -> mOnItemClickListener != null
                && mOnItemClickListener.onItemLongClick(v, holder, holder.getAbsoluteAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // The item is picked by position in mDatas; the position handed to convert counts header
        // rows too.
        mDelegates.get(holder.getItemViewType()).convert(holder, mDatas.get(position), holder.getAbsoluteAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerViewHolder holder, int position);
    }
}
