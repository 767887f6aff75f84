/*
 * Shows a text in a collapsed view with a "more" control below it, and in an expanded view that
 * ends with a clickable " Fold" label and icon. setText fills both views and builds the expanded
 * text in a shared SpannableStringBuilder. After the next layout pass, it shows the "more" control
 * only if the collapsed view's last line is ellipsized. Tapping "more" shows the expanded view,
 * and tapping the Fold span returns to the collapsed views. Both taps report the new state to the
 * ExpandListener.
 */
package com.ralvanix.sleep.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.androidsleep.deeprelax.R;

public class YLExpandTextView extends RelativeLayout {
    public TextView foldView;
    public TextView moreView;
    public TextView expandView;
    public ExpandListener listener;
    public ForegroundColorSpan linkColorSpan;
    public ImageSpan collapseIcon;
    public SpannableStringBuilder text;
    /**
     * Left, top, right and bottom in px, shared by both icons. Each icon is 28 px wide and spans
     * from y = -7 to y = 28.
     */
    public final int[] iconBounds = {0, -7, 28, 28};
    /**
     * updateDrawState is overridden without calling super, so the span adds no underline or link
     * colour. The label's colour comes only from linkColorSpan.
     */
    public ClickableSpan clickSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View view) {
            showCollapsed();
            if (listener != null) {
                listener.onExpandChanged(false);
            }
        }
    };

    public YLExpandTextView(@NonNull Context context) {
        this(context,null);
    }

    public YLExpandTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public final void initViews() {
        // The layout is inflated straight into this RelativeLayout, so the three TextViews become
        // its children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_expand_text, this);
        foldView = root.findViewById(R.id.tv_yl_expand_text_fold);
        expandView = root.findViewById(R.id.tv_yl_expand_text_expand);
        moreView = root.findViewById(R.id.tv_yl_expand_text_more);
        moreView.setOnClickListener(this::onMoreClick);
        // This initial suffix is cleared by showCollapsed before setText appends anything.
        text = new SpannableStringBuilder(" Fold  ");
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_baseline_expand_more_24);
        if (drawable != null) {
            drawable.setBounds(iconBounds[0], iconBounds[1], iconBounds[2], iconBounds[3]);
        }
        ImageSpan collapseIcon = new ImageSpan(drawable);
        // Three spaces are added to the "more" text, and the expand icon replaces the last of
        // them.
        SpannableString spannableString = new SpannableString(moreView.getText() + "   ");
        spannableString.setSpan(collapseIcon, spannableString.length() - 1, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        moreView.setText(spannableString);
    }

    /**
     * Both collapsed views are hidden with GONE so the expanded view takes their space. The
     * listener is told true.
     */
    private void onMoreClick(View v) {
        foldView.setVisibility(GONE);

        moreView.setVisibility(GONE);

        expandView.setVisibility(VISIBLE);

        if (listener != null) {
            listener.onExpandChanged(true);
        }
    }

    public final void showCollapsed() {
        // Clearing the builder makes the next setText append to an empty builder instead of after
        // the previous text.
        text.clear();
        foldView.setVisibility(VISIBLE);
        moreView.setVisibility(VISIBLE);
        expandView.setVisibility(GONE);
    }

    @Override
    public void onDetachedFromWindow() {
        // The text is let go; the builder and the click span stay for a setText after reattaching.
        text.clear();
        super.onDetachedFromWindow();
    }

    public void setOnExpandListener(ExpandListener listener) {
        this.listener = listener;
    }

    public void setText(CharSequence textRes) {
        // For null or empty text, the views are made INVISIBLE rather than GONE, so the widget
        // keeps its laid-out size.
        if (TextUtils.isEmpty(textRes)) {
            foldView.setVisibility(INVISIBLE);
            expandView.setVisibility(INVISIBLE);
            moreView.setVisibility(INVISIBLE);
            return;
        }
        showCollapsed();
        foldView.setText(textRes);


        // The suffix is 7 characters long, which the two spans below depend on. For "Hi",
        // reducedStr is "Hi Fold  " (length 9). The icon covers index 8, and the colour and click
        // spans cover indexes 2 to 9, the whole suffix.
        String reducedStr = textRes + " Fold  ";
        text.append(reducedStr);
        // The collapse icon is created once and reused by later setText calls.
        if (collapseIcon == null) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_baseline_expand_less_24);
            if (drawable != null) {
                drawable.setBounds(iconBounds[0], iconBounds[1], iconBounds[2], iconBounds[3]);
            }
            collapseIcon = new ImageSpan(drawable);
        }
        text.setSpan(collapseIcon, reducedStr.length() - 1, reducedStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (linkColorSpan == null) {
            linkColorSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
        }
        text.setSpan(linkColorSpan, reducedStr.length() - 7, reducedStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setSpan(clickSpan, reducedStr.length() - 7, reducedStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what passes taps on the expanded text to clickSpan.
        expandView.setMovementMethod(LinkMovementMethod.getInstance());
        expandView.setText(text);
        foldView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it runs only once for each setText call.
                foldView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int linesCount = foldView.getLineCount();
                // With no lines laid out yet, the check is skipped and the "more" control keeps
                // the VISIBLE state set by showCollapsed.
                if (linesCount <= 0) {
                    return;
                }
                Layout layout = foldView.getLayout();
                if (layout.getEllipsisCount(linesCount - 1) > 0) {
                    moreView.setVisibility(VISIBLE);
                } else {
                    moreView.setVisibility(GONE);
                }
            }
        });

        // A transparent highlight keeps tapped spans from flashing a background colour.
        expandView.setHighlightColor(Color.TRANSPARENT);
        foldView.setHighlightColor(Color.TRANSPARENT);
        moreView.setHighlightColor(Color.TRANSPARENT);
    }

    public interface ExpandListener {
        void onExpandChanged(boolean isExpand);
    }
}
