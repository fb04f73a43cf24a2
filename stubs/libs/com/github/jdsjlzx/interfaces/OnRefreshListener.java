// Stand-in for com.github.jdsjlzx.interfaces.OnRefreshListener (the LRecyclerView library is not served).
package com.github.jdsjlzx.interfaces;

/**
 * Called by LRecyclerView when the user pulls the list down while it is at the top.
 */
public interface OnRefreshListener {
    void onRefresh();
}
