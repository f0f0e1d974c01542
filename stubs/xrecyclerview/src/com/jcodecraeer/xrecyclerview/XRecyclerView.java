// A small working replacement for the XRecyclerView library (com.jcodecraeer.xrecyclerview),
// written for this app: an androidx RecyclerView with header views, pull-to-refresh by dragging
// past the top and load-more when the list is scrolled to its end.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter set on this list is wrapped: position 0 is the refresh header (always there, zero
 * high unless pulled or refreshing), the added header views follow it, then the app's rows, then
 * a loading footer. Positions seen through the view holders therefore count the refresh header
 * and the added headers, as the app's click handlers expect.
 */
public class XRecyclerView extends RecyclerView {

    /** Told when the user pulls the list down past the top, or scrolls it to its end. */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;
    /** Each added header gets a view type of its own, never reused after it is removed. */
    private static final int TYPE_HEADER_FIRST = Integer.MIN_VALUE + 100;
    /** The finger moves this many pixels for one pixel of header. */
    private static final float DRAG_RATE = 2f;

    private final ArrayList<View> headerViews = new ArrayList<>();
    private final ArrayList<Integer> headerTypes = new ArrayList<>();
    private int nextHeaderType = TYPE_HEADER_FIRST;

    private final RefreshHeader refreshHeader;
    private final LoadingFooter loadingFooter;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float lastY = -1;
    /** Set by scrollToPosition: the layout that follows is a scroll and may reach the end. */
    private boolean scrollRequested;

    public XRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public XRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new RefreshHeader(context);
        loadingFooter = new LoadingFooter(context);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (!enabled && !refreshing) {
            refreshHeader.setVisibleHeight(0);
        }
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
            loadingFooter.setLoading(false);
        }
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    /** Ends a refresh: the header folds away and the list can be pulled again. */
    public void refreshComplete() {
        // Folds away at once; the library first shows a done state briefly.
        refreshing = false;
        refreshHeader.setState(RefreshHeader.STATE_NORMAL);
        refreshHeader.setVisibleHeight(0);
    }

    /** Ends a load-more: the footer hides and the next scroll to the end loads again. */
    public void loadMoreComplete() {
        loadingMore = false;
        loadingFooter.setLoading(false);
    }

    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerViews.add(view);
        headerTypes.add(nextHeaderType++);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void removeAllHeaderView() {
        headerViews.clear();
        headerTypes.clear();
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        if (layout instanceof GridLayoutManager) {
            // Headers and the footer take a whole row of a grid.
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return wrapAdapter != null && wrapAdapter.isContent(position) ? 1 : grid.getSpanCount();
                }
            });
        }
        super.setLayoutManager(layout);
    }

    @Override
    public void scrollToPosition(int position) {
        scrollRequested = true;
        super.scrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollRequested) {
            scrollRequested = false;
            checkLoadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    /** Starts a load-more when the last row of the app's adapter is on screen. */
    private void checkLoadMore() {
        if (!loadingMoreEnabled || loadingListener == null || loadingMore || refreshing
                || wrapAdapter == null || wrapAdapter.contentCount() == 0
                || refreshHeader.getVisibleHeight() > 0) {
            return;
        }
        int last = lastVisiblePosition();
        // The footer is the last item; the row before it is the app's last row.
        if (last != NO_POSITION && last >= wrapAdapter.getItemCount() - 2) {
            loadingMore = true;
            loadingFooter.setLoading(true);
            loadingListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        int last = NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            last = Math.max(last, getChildAdapterPosition(getChildAt(i)));
        }
        return last;
    }

    /** True when the refresh header sits at the top edge, so a pull down shows it. */
    private boolean isOnTop() {
        return refreshHeader.getParent() == this && refreshHeader.getTop() >= getPaddingTop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnabled && loadingListener != null && !refreshing && isOnTop()) {
                    int height = refreshHeader.getVisibleHeight();
                    if (dy > 0 || height > 0) {
                        refreshHeader.setVisibleHeight(height + (int) (dy / DRAG_RATE));
                        refreshHeader.setState(refreshHeader.getVisibleHeight() >= refreshHeader.triggerHeight
                                ? RefreshHeader.STATE_RELEASE : RefreshHeader.STATE_NORMAL);
                        if (refreshHeader.getVisibleHeight() > 0) {
                            // The header takes the movement; the rows stay where they are.
                            return false;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                lastY = -1;
                if (!refreshing && refreshHeader.getVisibleHeight() > 0) {
                    if (pullRefreshEnabled && loadingListener != null
                            && refreshHeader.getVisibleHeight() >= refreshHeader.triggerHeight) {
                        refreshing = true;
                        refreshHeader.setState(RefreshHeader.STATE_REFRESHING);
                        refreshHeader.setVisibleHeight(refreshHeader.refreshingHeight);
                        loadingListener.onRefresh();
                    } else {
                        refreshHeader.setState(RefreshHeader.STATE_NORMAL);
                        refreshHeader.setVisibleHeight(0);
                    }
                }
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** The pull-to-refresh row: its height follows the finger; the text tells what release does. */
    private static class RefreshHeader extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE = 1;
        static final int STATE_REFRESHING = 2;

        final int triggerHeight;
        final int refreshingHeight;
        private final TextView text;

        RefreshHeader(Context context) {
            super(context);
            triggerHeight = dp(context, 60);
            refreshingHeight = dp(context, 50);
            setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            // Only a line of text; the library's header also draws an arrow and a spinner.
            text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextColor(Color.parseColor("#999999"));
            text.setGravity(Gravity.CENTER);
            addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, refreshingHeight));
            setState(STATE_NORMAL);
        }

        void setState(int state) {
            text.setText(state == STATE_REFRESHING ? "正在刷新..."
                    : state == STATE_RELEASE ? "释放立即刷新" : "下拉刷新");
        }

        int getVisibleHeight() {
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            int value = Math.max(0, height);
            if (lp.height != value) {
                lp.height = value;
                setLayoutParams(lp);
            }
        }
    }

    /** The last row: shows "正在加载..." while a load-more runs, and takes no room otherwise. */
    private static class LoadingFooter extends LinearLayout {
        private final TextView text;

        LoadingFooter(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            text = new TextView(context);
            text.setText("正在加载...");
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextColor(Color.parseColor("#999999"));
            text.setGravity(Gravity.CENTER);
            addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(context, 44)));
            setLoading(false);
        }

        void setLoading(boolean loading) {
            text.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /** Holder of a header or footer row; never handed to the app's adapter. */
    private static class FixedHolder extends ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }

    /**
     * Puts the refresh header, the added headers and the footer around the app's adapter and
     * passes the app's own change notices on, shifted by the rows in front of it.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart + offset(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + offset(), toPosition + offset());
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        /** Rows in front of the app's first row: the refresh header and the added headers. */
        int offset() {
            return 1 + headerViews.size();
        }

        int contentCount() {
            return inner.getItemCount();
        }

        boolean isContent(int position) {
            return position >= offset() && position < offset() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return offset() + inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                return headerTypes.get(position - 1);
            }
            if (isContent(position)) {
                return inner.getItemViewType(position - offset());
            }
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            return isContent(position) ? inner.getItemId(position - offset()) : NO_ID;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedHolder(detached(refreshHeader));
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedHolder(detached(loadingFooter));
            }
            int index = headerTypes.indexOf(viewType);
            if (index >= 0) {
                return new FixedHolder(detached(headerViews.get(index)));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        /** A header view inflated into another parent is taken out of it first. */
        private View detached(View view) {
            if (view.getParent() instanceof ViewGroup && view.getParent() != XRecyclerView.this) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (isContent(position) && !(holder instanceof FixedHolder)) {
                inner.onBindViewHolder(holder, position - offset());
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (isContent(position) && !(holder instanceof FixedHolder)) {
                inner.onBindViewHolder(holder, position - offset(), payloads);
            }
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(@NonNull ViewHolder holder) {
            return !(holder instanceof FixedHolder) && inner.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
