// Stand-in for the jdsjlzx list library (LRecyclerView-style), written from the app's callers:
// a RecyclerView with pull-to-refresh (pull down at the top past a threshold, or refresh(), calls the
// OnRefreshListener and shows a spinning arc until refreshComplete()) and a "no more" footer row (setNoMore,
// text from setFooterViewHint()). The app registers no load-more listener, so there is no loading footer.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class YLRecyclerView extends RecyclerView {

    private final float density = getResources().getDisplayMetrics().density;
    /** How far (px) the list must be pulled down at its top to refresh. */
    private final float refreshDistance = 64 * density;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    private OnRefreshListener refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean noMore;
    private String noMoreHint = "";
    private TextView noMoreView;
    private float lastY;
    private float pullDistance;

    public YLRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public YLRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * density);
        arcPaint.setColor(Color.WHITE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        footerChanged();
    }

    /** Marks that every row is loaded: the footer row then shows the "no more" hint. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        footerChanged();
    }

    /**
     * Footer hints: loading, no more, no network. Only the "no more" state can occur here (the app
     * never loads more), so only that hint is kept.
     */
    public void setFooterViewHint(String loadingHint, String noMoreHint, String noNetworkHint) {
        this.noMoreHint = noMoreHint;
        if (noMoreView != null) {
            noMoreView.setText(noMoreHint);
        }
    }

    /** Starts a refresh: shows the spinner and calls the OnRefreshListener. */
    public void refresh() {
        if (!pullRefreshEnabled || refreshListener == null || refreshing) {
            return;
        }
        refreshing = true;
        invalidate();
        refreshListener.onRefresh();
    }

    /** Ends a refresh once pageSize rows have been loaded (paging is not used, so pageSize only ends it). */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        pullDistance = 0;
        invalidate();
    }

    boolean showsNoMore() {
        return loadMoreEnabled && noMore;
    }

    TextView noMoreView() {
        if (noMoreView == null) {
            noMoreView = new TextView(getContext());
            noMoreView.setGravity(Gravity.CENTER);
            int pad = (int) (12 * density);
            noMoreView.setPadding(pad, pad, pad, pad);
            noMoreView.setText(noMoreHint);
        }
        return noMoreView;
    }

    private void footerChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /** Follows a downward pull while the list is at its top; a release past refreshDistance refreshes. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (pullRefreshEnabled && !refreshing && (pullDistance > 0 || dy > 0) && !canScrollVertically(-1)) {
                    pullDistance = Math.max(0, pullDistance + dy / 2);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pulled = pullDistance >= refreshDistance;
                pullDistance = 0;
                invalidate();
                if (pulled) {
                    refresh();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Draws the pull progress as a growing arc, and a spinning arc while refreshing. */
    @Override
    public void draw(Canvas canvas) {
        // The indicator is an arc drawn over the list, while the library shows its refresh header
        // as a row above the items.
        super.draw(canvas);
        if (!refreshing && pullDistance <= 0) {
            return;
        }
        float radius = 12 * density;
        float cx = getWidth() / 2f;
        float cy = 8 * density + radius + (refreshing ? 0 : Math.min(pullDistance, refreshDistance) / 2);
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        if (refreshing) {
            canvas.drawArc(arcBounds, (SystemClock.uptimeMillis() / 2f) % 360, 270, false, arcPaint);
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(arcBounds, -90, 300 * Math.min(1f, pullDistance / refreshDistance), false, arcPaint);
        }
    }
}
