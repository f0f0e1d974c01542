package com.seldato.basic.base;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of the app's adapters: finds a row's views by id once and keeps them.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public RecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
        mConvertView = itemView;
    }

    /**
     * The row's view with this id, or null when the row has none; the caller names its type.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            if (view != null) {
                // Only found views are kept, so an id missing from the row is searched again on
                // every call.
                mViews.put(viewId, view);
            }
        }
        // Unchecked: a wrong type fails with ClassCastException where the caller assigns the
        // result.
        return (T) view;
    }

    /**
     * The row's root view.
     */
    public View getConvertView() {
        return mConvertView;
    }
}
