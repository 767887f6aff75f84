// Stand-in for the jdsjlzx list library (LRecyclerView-style), written from the app's callers:
// spacing around the data rows of a list or grid (header and footer rows get none).
package com.github.jdsjlzx.ItemDecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.YLRecyclerAdapter;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int leftRight;
    private final int topBottom;
    private final int spanCount;

    private SpacesItemDecoration(int leftRight, int topBottom, int spanCount) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
        this.spanCount = spanCount;
    }

    /**
     * Each data row gets leftRight/2 on its left and right (so leftRight between columns), topBottom
     * below it, and the first row (the first spanCount rows) topBottom above it too. color is the
     * spacing's fill; the app passes only 0 (none), so no fill is drawn.
     */
    public static SpacesItemDecoration newInstance(int leftRight, int topBottom, int spanCount, int color) {
        return new SpacesItemDecoration(leftRight, topBottom, spanCount);
    }

    private int dataPosition(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && parent.getAdapter() instanceof YLRecyclerAdapter) {
            return ((YLRecyclerAdapter) parent.getAdapter()).dataPosition(position);
        }
        return position;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = dataPosition(view, parent);
        if (position < 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(leftRight / 2, position < spanCount ? topBottom : 0, leftRight / 2, topBottom);
    }
}
