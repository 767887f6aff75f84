/*
 * Builds the tab views on bind and keeps the bar so select can mark one; the tabs' text and icon
 * tint share a colour state list that follows the selected state. A tap selects its tab first and
 * then tells the listener, which is read at tap time, so it can be set before or after bind.
 */
package unnamed;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.androidsleep.deeprelax.R;

/**
 * The main screen's bottom tab bar: one tab per label of R.array.bottom_text, in page order, each
 * with its icon. The selected tab is drawn in the accent colour; a tap selects the tab and reports
 * its index.
 */
public class BottomBarHelper {

    /**
     * Indexed by label position, so R.array.bottom_text can have at most five entries, in this
     * order.
     */
    private static final int[] ICONS = {R.drawable.ic_tab_home, R.drawable.ic_tab_meditation,
            R.drawable.ic_tab_music, R.drawable.ic_tab_story, R.drawable.ic_tab_settings};

    private LinearLayout bar;
    private OnItemSelectedListener listener;

    public void bind(LinearLayout bar, Activity activity) {
        this.bar = bar;
        // Clearing first lets bind run again without doubling the tabs.
        bar.removeAllViews();
        String[] labels = activity.getResources().getStringArray(R.array.bottom_text);
        ColorStateList colors = ContextCompat.getColorStateList(activity, R.color.bottom_tab);
        for (int i = 0; i < labels.length; i++) {
            TextView tab = new TextView(activity);
            tab.setText(labels[i]);
            tab.setTextSize(11);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(colors);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[i], 0, 0);
            TextViewCompat.setCompoundDrawableTintList(tab, colors);
            final int index = i;
            tab.setOnClickListener(v -> {
                select(index);
                if (listener != null) {
                    listener.onItemSelected(index);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            bar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Needs bind first, since bar is null until then; an index outside the tabs clears every
     * selection.
     */
    public void select(int index) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            bar.getChildAt(i).setSelected(i == index);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}
