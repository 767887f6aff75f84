// Stand-in for the jdsjlzx list library (LRecyclerView-style), written from the app's callers:
// an adapter over one list with a row layout per view type, registered with addItemType(type, layout).
package com.github.jdsjlzx.factory;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseMultiAdapter<T> extends RecyclerView.Adapter<YLViewHolder> {

    protected Context mContext;
    protected List<T> mDataList = new ArrayList<>();
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiAdapter(Context context) {
        mContext = context;
    }

    /** Binds the row at position. */
    public abstract void onBindItemHolder(YLViewHolder holder, int position);

    /** Registers the row layout of a view type. */
    public void addItemType(int viewType, int layoutRes) {
        layouts.put(viewType, layoutRes);
    }

    @NonNull
    @Override
    public YLViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new YLViewHolder(LayoutInflater.from(mContext).inflate(layouts.get(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull YLViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /** The rows. */
    public List<T> getDataList() {
        return mDataList;
    }

    /** Appends a copy of the rows of list. */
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
