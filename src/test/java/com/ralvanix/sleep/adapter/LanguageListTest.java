/*
 * Checks LanguageAdapter inside YLRecyclerAdapter with a header view: the header takes adapter
 * position 0, the languages follow, the row whose local matches the saved current language shows
 * the check drawable, and the item listener reports positions counted in the data list, header
 * excluded. The RecyclerView is measured and laid out by hand at 720 by 1280 so its rows are bound
 * without waiting for a drawn frame.
 */
package com.ralvanix.sleep.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidsleep.deeprelax.R;
import com.github.jdsjlzx.recyclerview.YLRecyclerAdapter;
import com.github.jdsjlzx.recyclerview.YLRecyclerView;
import com.ralvanix.sleep.bean.LanguageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.SpUtil;

@RunWith(RobolectricTestRunner.class)
public class LanguageListTest {

    private static LanguageBean language(String name, String local) {
        LanguageBean bean = new LanguageBean();
        bean.setName(name);
        bean.setLocal(local);
        return bean;
    }

    @Test
    public void listShowsHeaderAndLanguagesAndReportsTapsByDataPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpUtil.init(activity, activity.getPackageName());
        // "de" matches the second language's local, so that row should carry the check.
        SpUtil.put("SP_CURRENT_LANGUAGE", "de");
        List<LanguageBean> languages = new ArrayList<>();
        languages.add(language("English", "en"));
        languages.add(language("Deutsch", "de"));
        YLRecyclerView recyclerView = new YLRecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        YLRecyclerAdapter adapter = new YLRecyclerAdapter(new LanguageAdapter(activity, languages));
        View header = new View(activity);
        adapter.addHeaderView(header);
        // A one-element array lets the lambda write back; -1 stays if no tap arrives.
        int[] tapped = {-1};
        adapter.setOnItemClickListener((view, position) -> tapped[0] = position);
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView, new FrameLayout.LayoutParams(720, 1280));
        // Explicit measure and layout make RecyclerView bind its children now, so getChildAt finds
        // them.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 720, 1280);

        assertSame(header, recyclerView.getChildAt(0));
        // Children run header (0), English (1), Deutsch (2).
        View german = recyclerView.getChildAt(2);
        assertEquals("Deutsch", ((TextView) german.findViewById(R.id.tv_language_name)).getText().toString());
        ImageView check = german.findViewById(R.id.iv_check);
        assertEquals(R.drawable.ic_baseline_check_circle_24, shadowOf(check.getDrawable()).getCreatedFromResId());
        german.performClick();
        // Deutsch is adapter position 2 but data position 1: the wrapper subtracts the header
        // before calling the listener.
        assertEquals(1, tapped[0]);
    }
}
