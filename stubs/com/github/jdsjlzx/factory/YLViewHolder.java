// Stand-in for the jdsjlzx list library (LRecyclerView-style), written from the app's callers:
// the row holder with the view helpers the app's adapters call (letter names as they call them).
package com.github.jdsjlzx.factory;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class YLViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public YLViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** The row's view with this id, looked up once. */
    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    /** Removes the image of an ImageView. */
    public void clearImage(int id) {
        ((ImageView) getView(id)).setImageDrawable(null);
    }

    /** Sets a background colour (0 clears the background to transparent). */
    public void setBackgroundColor(int id, int color) {
        getView(id).setBackgroundColor(color);
    }

    /** Sets a background drawable resource. */
    public void setBackgroundRes(int id, int drawableRes) {
        getView(id).setBackgroundResource(drawableRes);
    }

    /** Sets an ImageView's image resource. */
    public void setImageResource(int id, int drawableRes) {
        ((ImageView) getView(id)).setImageResource(drawableRes);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }

    /** Sets a TextView's text. */
    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    /** Shows the view, or hides it (GONE). */
    public void setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
