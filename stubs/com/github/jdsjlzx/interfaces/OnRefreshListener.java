// Stand-in for the jdsjlzx list library (LRecyclerView-style), written from the app's callers:
// the pull-to-refresh callback of YLRecyclerView.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
