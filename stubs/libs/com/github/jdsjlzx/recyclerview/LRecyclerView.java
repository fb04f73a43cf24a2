// Stand-in for com.github.jdsjlzx.recyclerview.LRecyclerView (the LRecyclerView library is not
// served): a RecyclerView with pull-to-refresh at the top and load-more at the last row.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * A downward drag that starts and ends at the top of the list calls onRefresh; reaching the last
 * row (by scrolling, or by an upward drag when the list cannot scroll further) calls onLoadMore.
 * Each call waits for refreshComplete before another refresh or load can start.
 */
public class LRecyclerView extends RecyclerView {

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private boolean downAtTop;
    private boolean downAtBottom;
    private final float pullDistance;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = 48 * context.getResources().getDisplayMetrics().density;
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && lastRowShown()) {
                    loadMore();
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * Ends the running refresh or load, so the next pull or the next arrival at the last row
     * starts another. pageSize is the page size the caller asked for.
     */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        loadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Seen here rather than in onTouchEvent: a row that takes the touch hides ACTION_DOWN from it.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                downAtTop = !canScrollVertically(-1);
                downAtBottom = !canScrollVertically(1);
                break;
            case MotionEvent.ACTION_UP: {
                float dragged = e.getY() - downY;
                if (dragged > pullDistance && downAtTop && !canScrollVertically(-1)) {
                    refresh();
                } else if (-dragged > pullDistance && downAtBottom && lastRowShown()) {
                    loadMore();
                }
                break;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private boolean lastRowShown() {
        Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || getChildCount() == 0) {
            return false;
        }
        View last = getChildAt(getChildCount() - 1);
        return getChildAdapterPosition(last) == adapter.getItemCount() - 1;
    }

    private void refresh() {
        if (!pullRefreshEnabled || refreshListener == null || refreshing || loadingMore) {
            return;
        }
        refreshing = true;
        refreshListener.onRefresh();
    }

    private void loadMore() {
        if (!loadMoreEnabled || loadMoreListener == null || refreshing || loadingMore) {
            return;
        }
        loadingMore = true;
        loadMoreListener.onLoadMore();
    }
}
