/*
 * Shows onboarding guide pages in a RecyclerView, one GuideBean per page, and reports button and
 * close clicks to a single GuideClickListener. setGuides replaces the page list and refreshes the
 * view. Each bind fills the holder's cached views and picks one of two layouts. A subscribe layout
 * is used only when the page is flagged as a subscribe page and sits at the last position; every
 * other page gets a four-segment progress indicator. The indicator is built after the next layout
 * pass, once its width is known, with the current position's segment filled.
 */
package com.ralvanix.sleep.adapter.guide;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.bean.GuideBean;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

public class Guide1Adapter extends RecyclerView.Adapter<Guide1Adapter.GuideViewHolder> {

    /**
     * Owned copy of the caller's pages; setGuides refills it in place instead of keeping the
     * caller's list.
     */
    public final List<GuideBean> guides = new ArrayList<>();
    public GuideClickListener clickListener;

    @SuppressLint("NotifyDataSetChanged")
    public void setGuides(List<GuideBean> guides) {
        // A null or empty list is ignored, so the pages already shown stay in place.
        if (guides == null || guides.size() == 0) return;

        this.guides.clear();
        this.guides.addAll(guides);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return guides.size();
    }

    public void setOnGuideClickListener(GuideClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public GuideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_1, parent, false);
        return new GuideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GuideViewHolder holder, int position) {
        // A null page returns early, so a recycled holder keeps whatever the previous page bound
        // into it.
        GuideBean guide = this.guides.get(position);
        if (guide == null) return;

        bindGuide(guide, holder);
    }

    public final void bindGuide(final GuideBean guide, GuideViewHolder holder) {

        // Both conditions are needed: a subscribe page anywhere but the last position still gets
        // the indicator layout.
        if (guide.isSubscribePage() && holder.getAdapterPosition() == guides.size() - 1) {
            GuideViewHolder.getSubscribeText(holder).setVisibility(View.VISIBLE);
            GuideViewHolder.getCloseIcon(holder).setVisibility(View.VISIBLE);
            GuideViewHolder.getIndicator(holder).setVisibility(View.GONE);

            GuideViewHolder.getSubscribeText(holder).setText(guide.getDesc());
        } else {
            // INVISIBLE rather than GONE keeps the subscribe text's space reserved, so the layout
            // does not shift between the two kinds of page.
            GuideViewHolder.getSubscribeText(holder).setVisibility(View.INVISIBLE);
            GuideViewHolder.getCloseIcon(holder).setVisibility(View.GONE);
            GuideViewHolder.getIndicator(holder).setVisibility(View.VISIBLE);

            // The segment at this adapter position is filled; positions 4 and above fill none,
            // since only four segments are drawn.
            addIndicators(GuideViewHolder.getIndicator(holder), holder.getAdapterPosition());
        }

        Glide.with(GuideViewHolder.getImage(holder).getContext())
                .load(guide.getImgResId())
                .into(GuideViewHolder.getImage(holder));

        GuideViewHolder.getTitle(holder).setText(guide.getTitle());
        GuideViewHolder.getContent(holder).setText(guide.getContent());

        // The action button and the close icon share one listener, which forwards the clicked view
        // and this page's bean. Rebinding replaces the listener, so clicks always report the
        // currently bound page.
        GuideViewHolder.bindClicks(holder, v -> dispatchClick(guide, v),
                new View[]{GuideViewHolder.getActionButton(holder),
                        GuideViewHolder.getCloseIcon(holder)});

        GuideViewHolder.getActionButton(holder).setText(guide.getText());
    }

    /**
     * Work is deferred to the next global layout because the row's measured width is still 0 when
     * a freshly inflated holder is bound.
     */
    public final void addIndicators(final LinearLayout ll, int selectedIndex) {

        ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removed first so each registration builds the segments only once; the
                // segments of an earlier bind are cleared so a rebound page keeps four.
                ll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ll.removeAllViews();

                // Four segments sharing the width, separated by 5px gaps
                int width = (ll.getMeasuredWidth() - 15) / 4;

                for (int i = 0; i < 4; i++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                    // Only the last segment drops its margin, so widths fill the row exactly. With
                    // a measured width of 415px, each segment is (415 − 15) / 4 = 100px, and 4 ×
                    // 100 + 3 × 5 = 415.
                    if (i == 3) {
                        params.rightMargin = 0;
                    } else {
                        params.rightMargin = 5;
                    }

                    View v = new View(ll.getContext());

                    // A selectedIndex outside 0–3 leaves all four segments outlined.
                    if (i == selectedIndex) {
                        v.setBackgroundResource(R.drawable.shape_white_15);
                    } else {
                        v.setBackgroundResource(R.drawable.stroke_2c_white);
                    }

                    ll.addView(v, i, params);
                }
            }
        });
    }

    /**
     * Clicks before a listener is set are dropped silently.
     */
    private void dispatchClick(GuideBean guide, View view) {
        if (clickListener != null) {
            clickListener.onGuideClick(view, guide);
        }
    }

    /**
     * Receives the clicked view, so a handler can tell the action button from the close icon.
     */
    public interface GuideClickListener {
        void onGuideClick(View view, GuideBean bean);
    }

    /**
     * Looks each child view up once per holder so binds reuse the references instead of searching
     * the view tree again.
     */
    public static class GuideViewHolder extends RecyclerView.ViewHolder {

        public final ImageView image;
        public final LinearLayout indicator;
        public final TextView title;
        public final TextView content;
        public final TextView subscribeText;
        public final ImageView closeIcon;
        public final Button actionButton;

        public GuideViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.iv_img);
            indicator = itemView.findViewById(R.id.ll_indicator);
            title = itemView.findViewById(R.id.tv_guide_title);
            content = itemView.findViewById(R.id.tv_guide_text);

            subscribeText = itemView.findViewById(R.id.tv_subscribe_text);
            closeIcon = itemView.findViewById(R.id.iv_close);

            actionButton = itemView.findViewById(R.id.btn_guide);
        }

        public static TextView getSubscribeText(GuideViewHolder holder) {
            return holder.subscribeText;
        }

        public static ImageView getCloseIcon(GuideViewHolder holder) {
            return holder.closeIcon;
        }

        public static LinearLayout getIndicator(GuideViewHolder holder) {
            return holder.indicator;
        }

        public static ImageView getImage(GuideViewHolder holder) {
            return holder.image;
        }

        public static TextView getTitle(GuideViewHolder holder) {
            return holder.title;
        }

        public static TextView getContent(GuideViewHolder holder) {
            return holder.content;
        }

        public static Button getActionButton(GuideViewHolder holder) {
            return holder.actionButton;
        }

        /**
         * Static entry point used by bindGuide; it forwards to setOnClickListeners.
         */
        public static void bindClicks(GuideViewHolder holder, View.OnClickListener listener, View[] views) {
            holder.setOnClickListeners(listener, views);
        }

        /**
         * Sets the same listener on each view, replacing any listener set by an earlier bind.
         */
        public final void setOnClickListeners(View.OnClickListener listener, View... views) {
            for (View v : views) {
                v.setOnClickListener(listener);
            }
        }
    }
}
