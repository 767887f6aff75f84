/*
 * Wraps the SQLite database sleep_ritual.db in two tables keyed by class_tag, so each tag has at
 * most one ritual row and one saved playback state. The writers use replace, which removes any row
 * with the same class_tag and inserts the new one. The readers query all columns and read them by
 * position, so getSavedRituals and getRitualStates depend on the column order in onCreate. The
 * album is kept as fastjson JSON text and parsed back into an AlbumBean.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.bean.RitualStateDao;
import com.ralvanix.sleep.bean.SleepRitualBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The sleep ritual's store: each ritual row as the user set it up (album, minutes, selection,
 * state) and the playback state saved for resuming, both kept per class tag in SQLite.
 */
public class ItemSelectListener extends SQLiteOpenHelper {

    public ItemSelectListener(Context context) {
        // The file is opened, and onCreate run, on the first getWritableDatabase or
        // getReadableDatabase call, not here.
        super(context, "sleep_ritual.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column positions here, class_tag 0 through album 7, are the indexes getSavedRituals
        // reads.
        db.execSQL("CREATE TABLE ritual (class_tag INTEGER PRIMARY KEY, step_name TEXT, sub_name TEXT,"
                + " audio_time INTEGER, estimate_time INTEGER, state INTEGER, selected INTEGER, album TEXT)");
        // Positions 0 to 8 here give the indexes and the argument order that getRitualStates
        // passes to RitualStateDao.
        db.execSQL("CREATE TABLE ritual_state (class_tag INTEGER PRIMARY KEY, a_id INTEGER,"
                + " curr_play_index INTEGER, curr_audio_index INTEGER, curr_duration INTEGER,"
                + " a_duration INTEGER, curr_position INTEGER, state INTEGER, sys_millis INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Saves a ritual row, replacing the one saved before for its class tag. */
    public void addRitual(SleepRitualBean bean) {
        ContentValues values = new ContentValues();
        values.put("class_tag", bean.getClassTag());
        values.put("step_name", bean.getStepName());
        values.put("sub_name", bean.getSubName());
        values.put("audio_time", bean.getAudioTime());
        values.put("estimate_time", bean.getEstimateTime());
        values.put("state", bean.getState());
        // SQLite has no boolean type, so selected is stored as 1 or 0 and read back with == 1.
        values.put("selected", bean.isSelected() ? 1 : 0);
        // A missing album is stored as SQL NULL, which getSavedRituals detects with isNull and
        // leaves unset on the bean.
        values.put("album", bean.getAlbumBean() == null ? null : JSON.toJSONString(bean.getAlbumBean()));
        // replace on the class_tag primary key overwrites the earlier row for that tag instead of
        // failing on the duplicate.
        getWritableDatabase().replace("ritual", null, values);
    }

    /** The saved ritual rows in class tag order. */
    public List<SleepRitualBean> getSavedRituals() {
        List<SleepRitualBean> rituals = new ArrayList<>();
        // Rows come in ascending class_tag order. try-with-resources closes the cursor even if
        // JSON parsing throws.
        try (Cursor cursor = getReadableDatabase().query("ritual", null, null, null, null, null, "class_tag")) {
            while (cursor.moveToNext()) {
                // The constructor takes step_name (column 1) and class_tag (column 0); the other
                // fields are set below.
                SleepRitualBean bean = new SleepRitualBean(cursor.getString(1), cursor.getInt(0));
                bean.setSubName(cursor.getString(2));
                bean.setAudioTime(cursor.getInt(3));
                bean.setEstimateTime(cursor.getLong(4));
                bean.setState(cursor.getInt(5));
                bean.setSelected(cursor.getInt(6) == 1);
                if (!cursor.isNull(7)) {
                    bean.setAlbumBean(JSON.parseObject(cursor.getString(7), AlbumBean.class));
                }
                rituals.add(bean);
            }
        }
        return rituals;
    }

    /** Saves where a ritual is: row, track, seconds left, track time left, position, row state. */
    public void saveRitualState(int classTag, int aId, int currPlayIndex, int currAudioIndex, long currDuration,
                                long aDuration, long currPosition, int state) {
        ContentValues values = new ContentValues();
        values.put("class_tag", classTag);
        values.put("a_id", aId);
        values.put("curr_play_index", currPlayIndex);
        values.put("curr_audio_index", currAudioIndex);
        values.put("curr_duration", currDuration);
        values.put("a_duration", aDuration);
        values.put("curr_position", currPosition);
        values.put("state", state);
        // The save time is what getRitualStates orders by.
        values.put("sys_millis", System.currentTimeMillis());
        getWritableDatabase().replace("ritual_state", null, values);
    }

    /** The saved states, the latest first. */
    public List<RitualStateDao> getRitualStates() {
        List<RitualStateDao> states = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("ritual_state", null, null, null, null, null,
                "sys_millis DESC, rowid DESC")) {
            while (cursor.moveToNext()) {
                // Arguments follow onCreate's order: tag, a_id, play index, audio index,
                // curr_duration, a_duration, position, state, sys_millis.
                states.add(new RitualStateDao(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
                        cursor.getLong(4), cursor.getLong(5), cursor.getLong(6), cursor.getInt(7), cursor.getLong(8)));
            }
        }
        return states;
    }
}
