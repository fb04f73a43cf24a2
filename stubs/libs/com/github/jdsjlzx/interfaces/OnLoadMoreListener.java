// Stand-in for com.github.jdsjlzx.interfaces.OnLoadMoreListener (the LRecyclerView library is not served).
package com.github.jdsjlzx.interfaces;

/**
 * Called by LRecyclerView when the user reaches the last row of the list.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
