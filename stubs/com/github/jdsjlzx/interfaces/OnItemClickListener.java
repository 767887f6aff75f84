// Stand-in for the jdsjlzx list library (LRecyclerView-style), written from the app's callers:
// the row-click callback of YLRecyclerAdapter.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    /** position is the data position: header views are not counted. */
    void onItemClick(View view, int position);
}
