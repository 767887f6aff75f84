/*
 * Drives ItemSelectListener through a SleepRitualAdapter and directly, then reads everything back
 * through a second ItemSelectListener on the same application. Each assertion therefore checks
 * what was persisted, not what one instance holds in memory.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ralvanix.sleep.adapter.SleepRitualAdapter;
import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.bean.RitualStateDao;
import com.ralvanix.sleep.bean.SleepRitualBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemSelectListenerTest {

    @Test
    public void keepsEachRowAsLastSelectedAndTheLatestStateFirst() {
        Application app = RuntimeEnvironment.getApplication();
        ItemSelectListener store = new ItemSelectListener(app);
        SleepRitualBean row = new SleepRitualBean("Story", 1);
        row.setAlbumBean(new AlbumBean());
        row.getAlbumBean().setItemid(1105);
        row.setAudioTime(20);
        SleepRitualAdapter adapter = new SleepRitualAdapter(app, store);
        adapter.setDataList(Arrays.asList(new SleepRitualBean("Breath", 0), row));
        adapter.setItemSelected(1, true);
        row.setSelected(true);
        // Selecting the same row a second time must not add another entry, so the saved list below
        // still has exactly one row.
        adapter.setItemSelected(1, true);
        adapter.setItemSelected(0, false); // redrawn, not saved

        List<SleepRitualBean> saved = new ItemSelectListener(app).getSavedRituals();
        assertEquals(1, saved.size());
        row = saved.get(0);
        // One string carries class tag, audio time, selected flag and album id, so a failure shows
        // all four fields together.
        assertEquals("1 20 true 1105", row.getClassTag() + " " + row.getAudioTime() + " " + row.isSelected() + " "
                + row.getAlbumBean().getItemid());

        store.saveRitualState(0, 735, 0, 1, 0, 0, 0, 0);
        store.saveRitualState(1, 1105, 1, 2, 250, 30000, 60000, 2);
        // Saving tag 1 again replaces its earlier state instead of adding one, which leaves two
        // states (tags 0 and 1), and the newest write comes back first.
        store.saveRitualState(1, 1105, 1, 2, 249, 29000, 61000, 2);
        List<RitualStateDao> states = store.getRitualStates();
        RitualStateDao s = states.get(0);
        assertEquals("2 1 2 249 61000", states.size() + " " + s.getClassTag() + " " + s.getCurrAudioIndex() + " "
                + s.getCurrDuration() + " " + s.getCurrPosition());
    }
}
