// Stand-in for the jdsjlzx list library (LRecyclerView-style), written from the app's callers:
// an adapter over one list and one row layout; subclasses give the layout (d) and bind a row (e).
package com.github.jdsjlzx.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<YLViewHolder> {

    protected Context a;
    /** The rows; may be null when a null list was handed to the constructor. */
    protected List<T> c;

    public ListBaseAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public ListBaseAdapter(Context context, List<T> list) {
        a = context;
        c = list;
    }

    /** The row layout. */
    public abstract int d();

    /** Binds the row at position. */
    public abstract void e(YLViewHolder holder, int position);

    @NonNull
    @Override
    public YLViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new YLViewHolder(LayoutInflater.from(a).inflate(d(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull YLViewHolder holder, int position) {
        e(holder, position);
    }

    @Override
    public int getItemCount() {
        return c == null ? 0 : c.size();
    }

    public List<T> getDataList() {
        return c;
    }

    /** Replaces the rows with a copy of list. */
    public void setDataList(Collection<T> list) {
        c = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /** Appends the rows of list. */
    public void a(Collection<T> list) {
        int start = c.size();
        if (c.addAll(list)) {
            notifyItemRangeInserted(start, list.size());
        }
    }

    /** Removes every row. */
    public void b() {
        c.clear();
        notifyDataSetChanged();
    }
}
