/*
 * Lets the user pick a ritual or breathing album and a duration, then reports the choice through
 * the event bus when the screen closes. initViews reads the launch extras, picks one of three
 * asset config lists by classTag, and builds one list fragment page per entry in a ViewPager2 kept
 * in step with a tab layout. It then binds the music view to the playback controller after a
 * delay. A fragment's pick arrives in handleEvent and is kept in chooseModel; finish posts it, and
 * onDestroy unbinds playback and drops view references.
 */
package com.ralvanix.sleep.activities.ritual;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseApplication;
import com.ralvanix.sleep.activities.abs.AbsActivity;
import com.ralvanix.sleep.adapter.StatePager2Adapter;
import com.ralvanix.sleep.bean.RitualChooseModel;
import com.ralvanix.sleep.core.views.YLMusicView;
import com.ralvanix.sleep.fragments.ritual.ChooseTimeView;
import com.ralvanix.sleep.fragments.ritual.SleepRitualListFragment;
import com.ralvanix.sleep.widget.YLTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AssetConfigReader;
import unnamed.EventBusUtil;
import unnamed.EventMessage;
import unnamed.PlaybackController;
import unnamed.ResourceUtil;
import org.greenrobot.eventbus.Subscribe;

public class SleepRitualChooseActivity
        extends AbsActivity {

    /**
     * Chooses the config list: 1 gives ritual configs, 2 gives secondary ritual configs, and any
     * other value, including the default 0, gives breathing configs; it is also passed to the time
     * view, each page and the result model.
     */
    public int classTag;
    /**
     * Filled from the "tagBundle" extra and handed unchanged to every page fragment; 0 when the
     * intent lacks it.
     */
    public int duration;

    public ViewPager2 viewPager;
    public YLTabLayout tabLayout;
    public YLMusicView musicView;
    /**
     * Supplies the duration written into chooseModel; onDestroy sets it to null, which finish and
     * handleEvent check before reading it.
     */
    public ChooseTimeView timeView;
    /**
     * One String[] per page; only element 0 of each is used, as the fragment argument, and the
     * whole list goes to the tab layout for titles.
     */
    public List<String[]> ritualTypes;
    /**
     * Last pick received from a list fragment, null until one arrives.
     */
    public RitualChooseModel chooseModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sleep_ritual_choose;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        // 8 is the value of View.GONE, passed while this screen is open.
        PlaybackController.getInstance().setBarVisibility(8);
        TextView titleTxt = (TextView) findView(R.id.tv_title);
        timeView = (ChooseTimeView) findView(R.id.choose_time);
        titleTxt.setText(ResourceUtil.getString(R.string.txt_sleep_ritual));
        findView(R.id.iv_back).setOnClickListener(this::onBackClicked);
        tabLayout = (YLTabLayout) findView(R.id.yl_tab_layout);
        viewPager = (ViewPager2) findView(R.id.view_pager2);
        musicView = (YLMusicView) findView(R.id.yl_music_parent);
        // launch stores its tag, duration and classTag arguments under "tagForTag", "tagInt" and
        // "tagBundle", so here they land in classTag, index and duration respectively.
        Intent extras = getIntent();
        int index = 0;
        if (extras != null) {
            classTag = extras.getIntExtra("tagForTag", 0);
            index = extras.getIntExtra("tagInt", 0);
            duration = extras.getIntExtra("tagBundle", 0);
        }
        if (classTag == 1) {
            this.ritualTypes = AssetConfigReader.getRitualConfigs();
        } else if (classTag == 2) {
            this.ritualTypes = AssetConfigReader.getRitualSecondaryConfigs();
        } else {
            this.ritualTypes = AssetConfigReader.getBreathingConfigs();
        }
        timeView.setClassTag(classTag);
        // Only a positive value is forwarded, so 0 or a missing extra keeps the time view's own
        // default.
        if (index > 0) {
            timeView.setDuration(index);
        }
        // A null list leaves no pages, no tabs and no music binding, but finish still posts a
        // result.
        if (ritualTypes == null) {
            return;
        }
        // With one entry the tabs are hidden, yet titles are still set and the single page is
        // still built.
        if (ritualTypes.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        }
        tabLayout.setTitle(this.ritualTypes);
        setupPages();
        // Binding runs 100 ms later on the main handler, after initViews has returned. onDestroy
        // undoes it, and a bind that comes after onDestroy is skipped.
        BaseApplication.getInstance().getMainHandler().postDelayed(this::bindMusicView, 100);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void bindMusicView() {
        if (isDestroyed()) {
            return;
        }
        PlaybackController.getInstance().bind(musicView, this);
    }

    public final void setupPages() {
        try {
            List<Fragment> fgList = new ArrayList<>();
            for (int i = 0; i < this.ritualTypes.size(); i++) {
                String[] strings = this.ritualTypes.get(i);
                fgList.add(SleepRitualListFragment.newInstance(strings[0], classTag, duration));
            }
            // If an exception is thrown before this point, for example by an entry that is an
            // empty String[], the catch below swallows it and the pager is left without an
            // adapter.
            StatePager2Adapter fragmentAdapter = new StatePager2Adapter(this, fgList);
            viewPager.setAdapter(fragmentAdapter);
            viewPager.registerOnPageChangeCallback(pageChangeCallback);
            // Keeping every page alive, e.g. 3 entries give a limit of 3; an empty list gives 0,
            // raised to 1 because ViewPager2 rejects a limit of 0.
            int count = fgList.size();
            int limit = Math.max(count, 1);
            viewPager.setOffscreenPageLimit(limit);
            // Tab taps move the pager here, and the page callback below moves the indicator back,
            // so both stay in step whichever side the user touches.
            tabLayout.setOnIndicatorListener(this::selectPage);
        } catch (Exception ignored) {
        }
    }

    private void selectPage(int index) {
        viewPager.setCurrentItem(index);
    }

    public final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            viewPager.setCurrentItem(position);
            tabLayout.setCurrentIndicator(position);
        }
    };

    @Override
    public void finish() {
        // The result takes the time view's current duration, with the picked album and its class
        // tag, or only classTag without a pick. If the time view is already cleared, the posted
        // data is the pick as it arrived, or null.
        if (timeView != null) {
            chooseModel = chooseModel == null ? new RitualChooseModel(timeView.getDuration(), classTag)
                    : new RitualChooseModel(chooseModel.getAlbumBean(), timeView.getDuration(), chooseModel.getClsTag());
        }
        // Receivers tell this result apart by the code, this class's hashCode; it is posted before
        // super.finish.
        EventBusUtil.post(new EventMessage<>(SleepRitualChooseActivity.class.hashCode(), chooseModel));
        super.finish();
    }

    /**
     * Accepts only messages coded with SleepRitualListFragment's class hash and carrying data. The
     * album and class tag come from the pick; the duration is read from the time view at arrival
     * and read again in finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventMessage<RitualChooseModel> messageModel) {
        try {
            if (messageModel.getCode() != SleepRitualListFragment.class.hashCode()) {
                return;
            }
            if (messageModel.getData() == null) {
                return;
            }
            if (timeView == null || isDestroyed()) {
                return;
            }
            RitualChooseModel model = messageModel.getData();
            chooseModel = new RitualChooseModel(model.getAlbumBean(), timeView.getDuration(), model.getClsTag());
        } catch (Exception ignored) {

        }
    }

    /**
     * Starts the screen with no result request; the choice comes back only through the event
     * posted in finish.
     */
    public static void launch(Activity activity, int tag, int duration, int classTag) {
        Intent intent = new Intent(activity, SleepRitualChooseActivity.class);
        intent.putExtra("tagForTag", tag);
        intent.putExtra("tagInt", duration);
        intent.putExtra("tagBundle", classTag);
        ContextCompat.startActivity(activity, intent, null);
    }

    /**
     * Playback is unbound first. The page callback is unregistered and the time view emptied and
     * nulled, so a later finish or event no longer reads it.
     */
    @Override
    public void onDestroy() {
        PlaybackController.getInstance().unbind();
        if (musicView != null) {
            musicView = null;
        }
        if (viewPager != null && pageChangeCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        if (timeView != null) {
            timeView.removeAllViews();
            timeView = null;
        }
        super.onDestroy();
    }
}
