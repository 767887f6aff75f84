/*
 * Drives the settings screen inside a FrameActivity under Robolectric and checks the row titles,
 * which screen or intent each row opens, the favourites and recent lists, language switching and
 * cache clearing. It runs against the in-process server. setUp starts the server and SpUtil before
 * the activity exists, adds a fresh SettingsFragment with commitNow, and forgets the intents the
 * activity started while coming up. The helpers row, open and firstRow find a row by group and
 * index, tap it and wait for the opened screen, and force a layout so a RecyclerView has child
 * rows to tap.
 */
package com.ralvanix.sleep.fragments.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseApplication;
import com.ralvanix.sleep.activities.FrameActivity;
import com.ralvanix.sleep.activities.SplashActivity;
import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.fragments.settings.AboutFragment;
import com.ralvanix.sleep.fragments.settings.FavoriteFragment;
import com.ralvanix.sleep.fragments.settings.LanguageFragment;
import com.ralvanix.sleep.fragments.settings.RecentlyViewedFragment;
import com.ralvanix.sleep.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.MusicDbHelper;
import unnamed.SpUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class) // no App: its start-up paywall would cover the screen under test
public class SettingsFragmentTest {

    private FrameActivity activity;
    private View view;

    @Before
    public void setUp() throws Exception {
        // The server must be running before anything reads ApiUrls, since LocalServer.start
        // asserts that ApiUrls already points at it.
        LocalServer.start();
        SpUtil.init(RuntimeEnvironment.getApplication(), "settings-test");
        activity = Robolectric.setupActivity(FrameActivity.class);
        SettingsFragment settings = SettingsFragment.newInstance();
        // commitNow rather than commit, because the next line needs the fragment's view; after a
        // plain commit getView would still be null until the looper ran.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        view = settings.getView();
        // The activity may start activities while it comes up, so clearing them makes
        // getNextStartedActivity return only the intent a later tap causes.
        shadowOf(activity).clearNextStartedActivities();
    }

    /**
     * group picks one of three row containers and index the child inside it, so row(1, 4) is the
     * fifth row of the second group; a group above 2 throws ArrayIndexOutOfBoundsException, and an
     * index past the last child gives null.
     */
    private View row(int group, int index) {
        int[] ids = {R.id.ll_settings_1, R.id.ll_settings_2, R.id.ll_settings_3};
        return ((ViewGroup) view.findViewById(ids[group])).getChildAt(index);
    }

    /** Taps a row; its screen's list shows 400 ms later. */
    private Fragment open(int group, int index) {
        row(group, index).performClick();
        // idle first runs the work the click posted, then idleFor moves the clock 400 ms so the
        // delayed list appears.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Returns whatever fragment now fills R.id.container, so callers cast it, and a tap that
        // opened the wrong screen fails with ClassCastException.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static View firstRow(RecyclerView list) {
        // The list is never measured and laid out by itself here, so an exact 720x1280 pass makes
        // it bind its rows and getChildAt(0) returns the first one.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(0);
    }

    @Test
    public void rowsComeFromTheArrayAndOpenTheirScreens() {
        String[] titles = activity.getResources().getStringArray(R.array.settings_text);
        // The array holds all titles in screen order over groups of 3, 6 and 4 rows, and i runs
        // across groups; for example, group 1 row 0 is compared with titles[3].
        for (int group = 0, i = 0; group < 3; group++) {
            for (int index = 0; index < new int[]{3, 6, 4}[group]; index++) {
                assertEquals(titles[i++], ((TextView) row(group, index).findViewById(R.id.tv_settings_item)).getText().toString());
            }
        }
        // The hidden row still takes its place in the array order, so the titles after it keep
        // their indexes.
        assertEquals(View.GONE, row(1, 3).getVisibility()); // alarm
        assertTrue(open(2, 3) instanceof AboutFragment);
        row(1, 4).performClick();
        // This row starts a system settings intent instead of opening a fragment.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void favouritesAndRecentlyListStoredAlbumsOrTheEmptyStateAndATapOpensTheAlbum() throws Exception {
        // Nothing is stored yet, so the favourites screen shows its empty view.
        FavoriteFragment empty = (FavoriteFragment) open(1, 0);
        assertEquals(View.VISIBLE, empty.emptyViewHelper.emptyView.getVisibility());
        MusicDbHelper db = new MusicDbHelper(activity);
        for (int id : new int[]{901, 902}) {
            AlbumBean album = new AlbumBean();
            album.setItemid(id);
            db.saveAlbum(album);
        }
        // Only 902 is liked, so favourites should list one album while recently lists both.
        db.updateAlbumLike(902, true);
        db.close();
        FavoriteFragment favorites = (FavoriteFragment) open(1, 0);
        // Opening the screen again replaced the first fragment, and its album model has closed its
        // database.
        assertFalse(empty.albumModel.database.isOpen());
        assertEquals(1, favorites.adapter.getDataList().size());
        assertEquals(902, favorites.adapter.getDataList().get(0).getItemid());
        RecentlyViewedFragment recently = (RecentlyViewedFragment) open(1, 1);
        assertEquals(2, recently.adapter.getDataList().size());
        // the tap asks the server for album 902, which it doesn't know
        firstRow(recently.recyclerView).performClick();
        // The toast follows the server's answer, which arrives on okhttp's threads, so the looper
        // is pumped until it shows.
        LocalServer.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(activity.getString(R.string.txt_album_exception), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingALanguageKeepsItAndRestartsTheAppFromSplash() {
        // A stored "de" makes choosing English a real change, so the first tap restarts the app.
        SpUtil.put("SP_CURRENT_LANGUAGE", "de");
        View english = firstRow(((LanguageFragment) open(1, 2)).recyclerView);
        english.performClick();
        assertEquals("en", SpUtil.get("SP_CURRENT_LANGUAGE", ""));
        assertEquals("en", activity.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Exact flags: NEW_TASK with CLEAR_TASK drops the old stack so SplashActivity starts
        // alone.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // Tapping the language already in use shows a toast and does not restart.
        english.performClick();
        assertEquals("It's already in English", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheReportsTheSizeFreedGlidesIncludedThenNoCache() throws Exception {
        // Glide's disk-cache folder under getCacheDir, filled so the freed size must include it.
        File glide = new File(activity.getCacheDir(), "image_manager_disk_cache");
        glide.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(glide, "cover.0"))) {
            out.write(new byte[2000]);
        }
        // The first pass reports the 2000 bytes written as "2 KB"; the second finds nothing left.
        for (String expected : new String[]{"Cleared 2 KB of cache", "No cache"}) {
            row(1, 5).performClick();
            // The result toast is awaited by moving the clock 300 ms after each tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
    }
}
