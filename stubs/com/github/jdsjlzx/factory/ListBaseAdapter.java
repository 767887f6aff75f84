// Stand-in for the jdsjlzx list library (LRecyclerView-style), written from the app's callers:
// an adapter over one list and one row layout; subclasses give the layout (getLayoutId) and bind a row (onBindItemHolder).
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

    protected Context mContext;
    /** The rows; may be null when a null list was handed to the constructor. */
    protected List<T> mDataList;

    public ListBaseAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public ListBaseAdapter(Context context, List<T> list) {
        mContext = context;
        mDataList = list;
    }

    /** The row layout. */
    public abstract int getLayoutId();

    /** Binds the row at position. */
    public abstract void onBindItemHolder(YLViewHolder holder, int position);

    @NonNull
    @Override
    public YLViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new YLViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull YLViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    /** Replaces the rows with a copy of list. */
    public void setDataList(Collection<T> list) {
        mDataList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /** Appends the rows of list. */
    public void addAll(Collection<T> list) {
        int start = mDataList.size();
        if (mDataList.addAll(list)) {
            notifyItemRangeInserted(start, list.size());
        }
    }

    /** Removes every row. */
    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
