/*
 * Puts an empty-state view over a RecyclerView. attach takes the list out of its parent and puts a
 * full-size FrameLayout at the same child index. That frame holds the inflated empty view and the
 * list. setEmptyVisible then shows exactly one of the two, so attach must succeed before the other
 * methods, which read emptyView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.androidsleep.deeprelax.R;

import java.lang.ref.SoftReference;

public class EmptyViewWrapper {
    /**
     * A soft reference can be cleared under memory pressure, and createLayout and the inflate call
     * then get null from get().
     */
    public SoftReference<Context> context;
    public View emptyView;
    public RecyclerView recyclerView;

    public static EmptyViewWrapper create() {
        return new EmptyViewWrapper();
    }

    /**
     * Any exception, for example when the list has no parent, is only printed. The wrapper is
     * still returned with some fields unset, and later calls fail on a null emptyView.
     */
    public EmptyViewWrapper attach(Context context, final RecyclerView recyclerView) {
        try {
            this.context = new SoftReference<>(context);
            this.recyclerView = recyclerView;
            ViewGroup layout = (ViewGroup) recyclerView.getParent();
            int index = layout.indexOfChild(recyclerView);
            //必须首先卸载
            layout.removeView(recyclerView);
            FrameLayout container = createLayout();
            // Passing the parent with attachToRoot false makes the inflated view use that parent's
            // layout params without being added to it.
            this.emptyView = LayoutInflater.from(this.context.get()).inflate(R.layout.view_empty, layout, false);
            container.removeAllViews();
            container.addView(emptyView);
            // The list is added second, so it is drawn above the empty view in the frame.
            container.addView(recyclerView);
            // The empty view starts hidden, so the list shows until setEmptyVisible(true) is
            // called.
            emptyView.setVisibility(View.GONE);
            //最后再将容器加入到原父布局中
            layout.addView(container, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public void setEmptyVisible(boolean visible) {
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void setEmptyViewClick(View.OnClickListener listener) {
        // The debounce applies to each tap, not to setting the listener.
        emptyView.setOnClickListener(v -> {
            if (FastClickUtil.isFastClick()) return;
            listener.onClick(v);
        });
    }

    public final FrameLayout createLayout() {
        FrameLayout container = new FrameLayout(this.context.get());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        return container;
    }
}
