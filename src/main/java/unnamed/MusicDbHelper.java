/*
 * Keeps a local SQLite record of albums and their audio tracks, including each track's play
 * position and total length, liked flags and each album's current track index. Albums live in
 * album_music, keyed by ALBUM_ITEM_ID; each row in audio_music is identified by AUDIO_ID and
 * points to its album through AUDIO_FOREIGN_KEY. Saves go through exists(): an album or track
 * already present is updated in place, otherwise it is inserted, and saving an album also passes
 * its track list on to saveAudios. Reads rebuild AlbumBean and AudioBean objects from cursors,
 * with an album's thumbnail list stored as a JSON string via fastjson. All methods share the one
 * writable handle opened in the constructor.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.bean.AudioBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑与音频的db操作
 */
public class MusicDbHelper extends SQLiteOpenHelper {

    /**
     * Opened once in the constructor and used by every query and update below; getWritableDatabase
     * runs onCreate or onUpgrade first when the file is new or at an older version.
     */
    public final SQLiteDatabase database;


    public MusicDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // Opening here means construction does disk work and creates or upgrades the schema at
        // once, not on the first query.
        database = this.getWritableDatabase();
    }

    /**
     * 默认版本号
     */
    public MusicDbHelper(Context context, String name) {
        // Version 2; raising it makes onUpgrade drop both tables on the next open, so all saved
        // albums, tracks and progress are lost.
        this(context, name, null, 2);
    }

    /**
     * 默认数据库名与版本号
     */
    public MusicDbHelper(Context context) {
        // Both shorter constructors end here, so every helper built without a name uses this one
        // file.
        this(context, "history_music.db");
    }




    /**
     * Runs only when the database file is first created; both tables carry the IS_RECOVERED, time
     * and ALBUM_EXPAND columns, which the insert paths fill with 1, a timestamp, 0 and empty
     * strings.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //建表，专辑信息
        String createAlbumTableSql = "CREATE TABLE album_music ("
                + "id INTEGER PRIMARY KEY,"
                + "ALBUM_ITEM_ID INTEGER,"
                + "ALBUM_ITEM_TITLE VARCHAR(100),"
                + "ALBUM_MODE VARCHAR(32),"
                + "ALBUM_LENGTH INTEGER,"
                + "ALBUM_IS_VIP INTEGER,"
                + "ALBUM_LANG_ID VARCHAR(100),"
                + "ALBUM_DESC_TEXT VARCHAR(1000),"
                + "ALBUM_THUMBS VARCHAR(1000),"
                + "ALBUM_IS_LIKE INTEGER,"
                + "ALBUM_AUDIO_INDEX INTEGER,"
                + "IS_RECOVERED INTEGER,"
                + "CREATE_TIME INTEGER,"
                + "UPDATE_TIME INTEGER,"
                + "ALBUM_EXPAND0 VARCHAR(200),"
                + "ALBUM_EXPAND1 VARCHAR(200),"
                + "ALBUM_EXPAND2 VARCHAR(200),"
                + "ALBUM_EXPAND3 VARCHAR(200)"
                + ");";

        //建表，音频信息
        String createAudioTableSql = "CREATE TABLE audio_music ("
                + "id INTEGER PRIMARY KEY,"
                + "AUDIO_FOREIGN_KEY INTEGER,"
                + "AUDIO_ID INTEGER,"
                + "AUDIO_TITLE VARCHAR(100),"
                + "AUDIO_FILE  VARCHAR(300),"
                + "AUDIO_LENGTH INTEGER,"
                + "AUDIO_IS_VIP INTEGER,"
                + "AUDIO_IS_LIKE INTEGER,"
                + "AUDIO_CURR_POSITION INTEGER,"
                + "AUDIO_TOTAL_POSITION INTEGER,"
                + "IS_RECOVERED INTEGER,"
                + "CREATE_TIME INTEGER,"
                + "UPDATE_TIME INTEGER,"
                + "ALBUM_EXPAND0 VARCHAR(200),"
                + "ALBUM_EXPAND1 VARCHAR(200),"
                + "ALBUM_EXPAND2 VARCHAR(200),"
                + "ALBUM_EXPAND3 VARCHAR(200)"
                + ");";


        // CREATE TABLE has no IF NOT EXISTS, so this fails if a table is already there; onUpgrade
        // drops both first for that reason.
        db.execSQL(createAlbumTableSql);
        db.execSQL(createAudioTableSql);
    }

    /**
     * Any version increase drops both tables and rebuilds them empty; oldVersion and newVersion
     * are not consulted, so there is no step-by-step migration.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //版本升级时，重新创建表
        db.execSQL("DROP TABLE IF EXISTS album_music");
        db.execSQL("DROP TABLE IF EXISTS audio_music");
        // Rebuilding must come after both drops, otherwise the CREATE statements would hit the
        // existing tables.
        onCreate(db);
    }


    /**
     * 更新一个音频当前播放的位置
     * @param AUDIO_ID 音频表的AUDIO_ID
     * @param current 音频播放位置
     */
    public void updateAudioCurrentPosition(int AUDIO_ID, long current) {
        // Matches on AUDIO_ID rather than the row id, so every row carrying that AUDIO_ID is
        // changed; if none matches, nothing is written.
        try {
            ContentValues values = new ContentValues();
            values.put("AUDIO_CURR_POSITION", current);
            // UPDATE_TIME is whole seconds since the epoch, e.g. 12345 ms stores 12; the album
            // reads sort on this column in descending order.
            values.put("UPDATE_TIME", System.currentTimeMillis() / 1000L);
            String[] args = {String.valueOf(AUDIO_ID)};
            // Any exception is caught and discarded, so the caller gets no sign of failure or of a
            // missing row.
            database.update("audio_music", values, "AUDIO_ID=?", args);
        } catch (Exception e) {

        }
    }
    /**
     * 更新一个音频整个的长度
     * @param AUDIO_ID 音频表的AUDIO_ID
     * @param total 音频总长度
     */
    public void updateAudioTotalPosition(int AUDIO_ID, long total) {
        // Same pattern as the current-position update, but for the stored total length, which
        // getAudios later reads back as a long.
        try {
            ContentValues values = new ContentValues();
            values.put("AUDIO_TOTAL_POSITION", total);
            values.put("UPDATE_TIME", System.currentTimeMillis() / 1000L);
            String[] args = {String.valueOf(AUDIO_ID)};
            database.update("audio_music", values, "AUDIO_ID=?", args);
        } catch (Exception e) {

        }
    }

    /**
     * 更新一个专辑的收藏状态
     * @param ALBUM_ITEM_ID 专辑表的ALBUM_ITEM_ID
     * @param like true：收藏 false：不收藏
     */
    public void updateAlbumLike(int ALBUM_ITEM_ID, boolean like) {
        try {
            ContentValues values = new ContentValues();
            values.put("UPDATE_TIME", System.currentTimeMillis() / 1000L);
            // Stored as 1 or 0, since SQLite has no boolean type; isAlbumLiked and getLikedAlbums
            // both test for exactly 1.
            values.put("ALBUM_IS_LIKE", like ? 1 : 0);
            String[] args = {String.valueOf(ALBUM_ITEM_ID)};
            // Because UPDATE_TIME is refreshed here too, liking or unliking moves the album to the
            // front of the time-ordered lists.
            database.update("album_music", values, "ALBUM_ITEM_ID=?", args);
        } catch (Exception e) {

        }
    }

    /**
     * 更新一个专辑（注：专辑表中的ALBUM_ITEM_ID在本地sqlite库中已经存在）
     */
    public void updateAlbum(AlbumBean album) {
        // Expects the ALBUM_ITEM_ID row to exist already, which saveAlbum checks before calling;
        // on a missing id the update changes nothing, but the tracks below are still saved.
        try {
            ContentValues values = new ContentValues();
            values.put("ALBUM_MODE", album.getMode());
            values.put("UPDATE_TIME", System.currentTimeMillis() / 1000L);
            // IS_RECOVERED is set to 1 on update just as on insert.
            values.put("IS_RECOVERED", 1);
            values.put("ALBUM_IS_LIKE", album.getLike() ? 1 : 0);
            // The insert path starts the index at 0, but an update takes it from the bean,
            // replacing whatever updateAlbumIndex stored before.
            values.put("ALBUM_AUDIO_INDEX", album.getAudioIndex());
            // The thumbnail list is kept as a JSON array string; queryAlbums and getLikedAlbums
            // turn it back with JSON.parseArray.
            values.put("ALBUM_THUMBS", JSON.toJSONString(album.getThumbs()));
            values.put("ALBUM_DESC_TEXT", album.getDesc());
            values.put("ALBUM_LANG_ID", album.getLangid());
            values.put("ALBUM_LENGTH", album.getLength());
            values.put("ALBUM_ITEM_TITLE", album.getItemtitle());
            values.put("ALBUM_IS_VIP", album.getVip());

            String[] args = {String.valueOf(album.getItemid())};
            // Tracks are saved after this update inside the same try, so an exception in the album
            // update skips saving the tracks.
            database.update("album_music", values, "ALBUM_ITEM_ID=?", args);

            //更新专辑时，也依次更新专辑内的音频的数据
            saveAudios(album.getAudios(), album.getItemid());
        } catch (Exception e) {

        }
    }

    /**
     * 更新一个专辑的索引（即当前播放到第几首了）
     *
     * @param ALBUM_ITEM_ID 专辑表的ALBUM_ITEM_ID
     * @param musicIndex  更新后的索引
     */
    public void updateAlbumIndex(int ALBUM_ITEM_ID, int musicIndex) {
        // The index is stored as given, with no check against the number of tracks the album has.
        try {
            ContentValues values = new ContentValues();
            values.put("ALBUM_AUDIO_INDEX", musicIndex);
            values.put("UPDATE_TIME", System.currentTimeMillis() / 1000L);
            String[] args = {String.valueOf(ALBUM_ITEM_ID)};
            database.update("album_music", values, "ALBUM_ITEM_ID=?", args);
        } catch (Exception e) {

        }
    }

    /**
     * 重新设置一个专辑，即一首音频都没有播放过的状态
     *
     * @param ALBUM_ITEM_ID 专辑ID
     */
    public void resetAlbum(int ALBUM_ITEM_ID) {
        // Two separate updates: the album index goes back to 0, then every track whose
        // AUDIO_FOREIGN_KEY is this album goes back to position 0.
        try {
            ContentValues values = new ContentValues();
            values.put("ALBUM_AUDIO_INDEX", 0);
            values.put("UPDATE_TIME", System.currentTimeMillis() / 1000L);
            String[] args = {String.valueOf(ALBUM_ITEM_ID)};
            database.update("album_music", values, "ALBUM_ITEM_ID=?", args);

            ContentValues values1 = new ContentValues();
            values1.put("AUDIO_CURR_POSITION", 0);
            values1.put("UPDATE_TIME", System.currentTimeMillis() / 1000L);
            String[] args1 = {String.valueOf(ALBUM_ITEM_ID)};
            // Only current positions are cleared; total positions stay, and if this second update
            // throws, the album index reset above remains in place.
            database.update("audio_music", values1, "AUDIO_FOREIGN_KEY=?", args1);
        } catch (Exception e) {

        }
    }

    /**
     * 保存一个专辑到本地数据库中（已存在则更新）
     */
    public void saveAlbum(AlbumBean album) {
        // A null album does nothing, including no track save.
        if (album == null) return;

        // Existence is keyed on ALBUM_ITEM_ID, so saving the same album twice updates the first
        // row rather than adding a second.
        if (exists("album_music", album.getItemid())) {
            updateAlbum(album);
            return;
        }

        ContentValues values = new ContentValues();
        values.put("ALBUM_MODE", album.getMode());
        values.put("ALBUM_ITEM_ID", album.getItemid());
        values.put("ALBUM_ITEM_TITLE", album.getItemtitle());
        values.put("ALBUM_LENGTH", album.getLength());
        values.put("ALBUM_IS_VIP", album.getVip());
        values.put("ALBUM_LANG_ID", album.getLangid());
        values.put("ALBUM_DESC_TEXT", album.getDesc());
        values.put("ALBUM_THUMBS", JSON.toJSONString(album.getThumbs()));
        values.put("ALBUM_IS_LIKE", album.getLike() ? 1 : 0);
        // A newly inserted album starts at track index 0 whatever index the bean carries.
        values.put("ALBUM_AUDIO_INDEX", 0);
        values.put("IS_RECOVERED", 1);
        values.put("CREATE_TIME", System.currentTimeMillis() / 1000L);
        // UPDATE_TIME 0 on insert puts a never-updated album after every album that has been
        // updated, since the reads sort by UPDATE_TIME descending; e.g. times 0 and 12 read back
        // as 12 then 0.
        values.put("UPDATE_TIME", 0);
        values.put("ALBUM_EXPAND0", "");
        values.put("ALBUM_EXPAND1", "");
        values.put("ALBUM_EXPAND2", "");
        values.put("ALBUM_EXPAND3", "");

        // The insert is skipped if the handle is closed, but saveAudios below still runs.
        if (database != null && database.isOpen()) {
            database.insert("album_music", null, values);//返回的是一个行号
        }


        // Each track is linked to this album by storing its ALBUM_ITEM_ID as AUDIO_FOREIGN_KEY.
        saveAudios(album.getAudios(), album.getItemid());
    }

    /**
     * 更新一个专辑内的音频
     *
     * @param fp     专辑的ALBUM_ITEM_ID
     */
    public final void saveAudios(List<AudioBean> audios, Integer fp) {
        // A null or empty list does nothing.
        if (audios == null || audios.size() <= 0) return;

        for (int i = 0; i < audios.size(); i++) {
            // Tracks are looked up by AUDIO_ID across all albums; one already present goes to
            // updateAudio, which leaves its AUDIO_FOREIGN_KEY as it was, so fp is not applied to
            // it.
            if (exists("audio_music", audios.get(i).getAuid())) {
                updateAudio(audios.get(i));
                continue;
            }

            ContentValues values = new ContentValues();
            // A null fp is stored as NULL, which getAudios will not match for any album id.
            values.put("AUDIO_FOREIGN_KEY", fp);
            values.put("AUDIO_ID", audios.get(i).getAuid());
            values.put("AUDIO_TITLE", audios.get(i).getAutitle());
            values.put("AUDIO_FILE", audios.get(i).getAufile());
            values.put("AUDIO_LENGTH", audios.get(i).getLength());
            values.put("AUDIO_IS_VIP", audios.get(i).getVip());
            values.put("AUDIO_IS_LIKE", audios.get(i).getLike() ? 1 : 0);
            // Progress is copied from the bean, so a newly inserted track can start at a non-zero
            // position.
            values.put("AUDIO_CURR_POSITION", audios.get(i).getCurrentPosition());
            values.put("AUDIO_TOTAL_POSITION", audios.get(i).getTotalPosition());
            values.put("IS_RECOVERED", 1);
            values.put("CREATE_TIME", System.currentTimeMillis() / 1000L);
            values.put("UPDATE_TIME", 0);
            values.put("ALBUM_EXPAND0", "");
            values.put("ALBUM_EXPAND1", "");
            values.put("ALBUM_EXPAND2", "");
            values.put("ALBUM_EXPAND3", "");

            if (database != null && database.isOpen()) {
                // Unlike the update methods, this loop has no try, so an exception from
                // exists-independent code here reaches the caller of saveAudios or saveAlbum.
                database.insert("audio_music", null, values);
            }
        }
    }

    /**
     * 更新一个音频
     */
    public void updateAudio(AudioBean audio) {
        // AUDIO_FOREIGN_KEY and CREATE_TIME are not in this set, so a track keeps its original
        // album link and creation time.
        try {
            ContentValues values = new ContentValues();
            values.put("AUDIO_TITLE", audio.getAutitle());
            values.put("AUDIO_FILE", audio.getAufile());
            values.put("AUDIO_LENGTH", audio.getLength());
            values.put("AUDIO_IS_VIP", audio.getVip());
            values.put("AUDIO_IS_LIKE", audio.getLike() ? 1 : 0);
            values.put("AUDIO_CURR_POSITION", audio.getCurrentPosition());
            values.put("AUDIO_TOTAL_POSITION", audio.getTotalPosition());
            values.put("IS_RECOVERED", 1);
            values.put("UPDATE_TIME", System.currentTimeMillis() / 1000L);

            String[] args = {String.valueOf(audio.getAuid())};
            // Every row with this AUDIO_ID is changed; exceptions are caught and discarded.
            database.update("audio_music", values, "AUDIO_ID=?", args);
        } catch (Exception e) {

        }
    }

    /**
     * 从本地sqlite库中获取一个专辑列表
     * @param limited true：取最新的10条记录，false：所有的记录
     */
    public List<AlbumBean> getAlbums(boolean limited) {
        // -1 is the value queryAlbums reads as no specific album.
        return queryAlbums(limited, -1);
    }

    /***
     * 从本地sqlite库中获取某一首专辑的内容
     */
    public AlbumBean getAlbum(int ALBUM_ITEM_ID) {
        // limited is false so the result is not capped; if several rows share this ALBUM_ITEM_ID,
        // the most recently updated comes first and is returned.
        List<AlbumBean> results = queryAlbums(false, ALBUM_ITEM_ID);
        if (results != null && results.size() > 0) {
            return results.get(0);
        }
        // Null both when the album is absent and when the query failed, since queryAlbums returns
        // an empty list on error.
        return null;
    }

    /**
     * 是否被收藏了
     */
    public boolean isAlbumLiked(int ALBUM_ITEM_ID) {
        Cursor cursor = null;
        try {
            // Reads every album row and compares in Java instead of filtering in SQL; the first
            // row with this id and a like flag of 1 returns true.
            cursor = database.query("album_music",
                    new String[]{"ALBUM_ITEM_ID", "ALBUM_IS_LIKE"},
                    null,
                    null,
                    null, null, null);
            while (cursor.moveToNext()) {
                int ALBUMITEMID = cursor.getInt(cursor.getColumnIndex("ALBUM_ITEM_ID"));
                int isLike = cursor.getInt(cursor.getColumnIndex("ALBUM_IS_LIKE"));
                if (ALBUM_ITEM_ID == ALBUMITEMID && isLike == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        // False when no row matches, the flag is not 1, or the query threw.
        return false;
    }

    /**
     * 根据ID（专辑表为ALBUM_ITEM_ID，音频表为AUDIO_ID），判断该记录是否在本地的sqlite库中存在
     */
    public final boolean exists(String tableName, int ALBUM_ITEM_ID) {
        Cursor cursor = null;
        try {
            // The key column is picked by table name; any other table falls back to the row id
            // column.
            String columnName = "id";
            if ("album_music".equals(tableName))
                columnName = "ALBUM_ITEM_ID";
            else if ("audio_music".equals(tableName))
                columnName = "AUDIO_ID";

            // The table name is joined into the text while the id is bound; e.g.
            // exists("audio_music", 7) runs select * from audio_music where AUDIO_ID=? with 7.
            String sql = "select * from " + tableName + " where " + columnName + "=?";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(ALBUM_ITEM_ID)});
            // True as soon as one row is found.
            if (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        // An exception also yields false, so the save methods would then take the insert path.
        return false;
    }

    /**
     * 从本地sqlite库中查询专辑列表,
     * @param limited true：取最新的10条记录，false：所有的记录。limited与ALBUM_ITEM_ID只需要取一个值
     * @param ALBUM_ITEM_ID 查询某一首专辑所有的内容
     */
    public List<AlbumBean> queryAlbums(boolean limited, int ALBUM_ITEM_ID) {
        Cursor cursor = null;
        List<AlbumBean> list = new ArrayList<>();
        try {
            // -1 selects all albums in UPDATE_TIME descending order; any other value selects rows
            // for that one album.
            if (ALBUM_ITEM_ID == -1) {//ALBUM_ITEM_ID未指定的时候
                cursor = database.query("album_music",
                        new String[]{"ALBUM_MODE",
                                "ALBUM_ITEM_ID",
                                "ALBUM_ITEM_TITLE",
                                "ALBUM_LENGTH",
                                "ALBUM_IS_VIP",
                                "ALBUM_LANG_ID",
                                "ALBUM_DESC_TEXT",
                                "ALBUM_THUMBS",
                                "ALBUM_IS_LIKE",
                                "ALBUM_AUDIO_INDEX"},
                        null,
                        null, null, null, "UPDATE_TIME desc");
            } else {

                // The id is written into the SQL text as a quoted string; the INTEGER column's
                // affinity makes SQLite compare it as a number, so ALBUM_ITEM_ID=5 matches '5'.
                String sql = "select * from album_music where ALBUM_ITEM_ID='"+ALBUM_ITEM_ID+"'  order by UPDATE_TIME desc";
                cursor = database.rawQuery(sql, new String[]{});
            }

            while (cursor.moveToNext()) {
                String albumMode = cursor.getString(cursor.getColumnIndex("ALBUM_MODE"));
                int ALBUMITEMID = cursor.getInt(cursor.getColumnIndex("ALBUM_ITEM_ID"));
                String ALBUMITEMTITLE = cursor.getString(cursor.getColumnIndex("ALBUM_ITEM_TITLE"));
                int ALBUMLENGTH = cursor.getInt(cursor.getColumnIndex("ALBUM_LENGTH"));
                int ALBUMISVIP = cursor.getInt(cursor.getColumnIndex("ALBUM_IS_VIP"));
                int ALBUMLANGID = cursor.getInt(cursor.getColumnIndex("ALBUM_LANG_ID"));
                String ALBUMDESCTEXT = cursor.getString(cursor.getColumnIndex("ALBUM_DESC_TEXT"));
                String ALBUMTHUMBS = cursor.getString(cursor.getColumnIndex("ALBUM_THUMBS"));
                int isLike = cursor.getInt(cursor.getColumnIndex("ALBUM_IS_LIKE"));
                int musicIndex = cursor.getInt(cursor.getColumnIndex("ALBUM_AUDIO_INDEX"));
                // The cap is checked after the row is read but before its tracks are loaded, so
                // with limited at most 10 albums are built and the 11th row only ends the loop;
                // without limited there is no cap.
                if (limited && list.size() >= 10) {
                    break;
                }
                // Each album's tracks come from a separate query, one per album row.
                List<AudioBean> audios = getAudios(ALBUMITEMID);

                AlbumBean album = new AlbumBean();
                album.setMode(albumMode);
                album.setItemid(ALBUMITEMID);
                album.setItemtitle(ALBUMITEMTITLE);
                album.setLength(ALBUMLENGTH);
                album.setVip(ALBUMISVIP);
                album.setLike(isLike == 1 ? true : false);
                album.setLangid(ALBUMLANGID);
                album.setDesc(ALBUMDESCTEXT);
                // Turns the JSON array string back into a List of String for the bean.
                album.setThumbs(JSON.parseArray(ALBUMTHUMBS, String.class));
                album.setAudios(audios);
                album.setAudioIndex(musicIndex);
                list.add(album);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        // Never null: an error ends the loop and returns the albums built so far.
        return list;
    }

    /**
     * 获取一个专辑内的全部音频
     * @param fp 专辑的ALBUM_ITEM_ID
     */
    public List<AudioBean> getAudios(int fp) {
        List<AudioBean> list = new ArrayList<>();

        // Tracks come back ordered by AUDIO_ID ascending, not by insert order; e.g. ids 12, 5, 9
        // return as 5, 9, 12.
        String sql = "select * from audio_music where AUDIO_FOREIGN_KEY='"+fp+"'  ORDER BY AUDIO_ID asc";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{});

            while (cursor.moveToNext()) {
                int AUDIOID = cursor.getInt(cursor.getColumnIndex("AUDIO_ID"));
                String AUDIOTITLE = cursor.getString(cursor.getColumnIndex("AUDIO_TITLE"));
                String AUDIOFILE = cursor.getString(cursor.getColumnIndex("AUDIO_FILE"));
                int AUDIOLENGTH = cursor.getInt(cursor.getColumnIndex("AUDIO_LENGTH"));
                int AUDIOISVIP = cursor.getInt(cursor.getColumnIndex("AUDIO_IS_VIP"));
                int AUDIOISLIKE = cursor.getInt(cursor.getColumnIndex("AUDIO_IS_LIKE"));
                // Positions are read as long, matching the long values the position updates write.
                long AUDIOCURRPOSITION = cursor.getLong(cursor.getColumnIndex("AUDIO_CURR_POSITION"));
                long AUDIOTOTALPOSITION = cursor.getLong(cursor.getColumnIndex("AUDIO_TOTAL_POSITION"));

                AudioBean audio = new AudioBean();
                audio.setAuid(AUDIOID);
                audio.setAutitle(AUDIOTITLE);
                audio.setAufile(AUDIOFILE);
                audio.setLength(AUDIOLENGTH);
                audio.setVip(AUDIOISVIP);
                audio.setLike(AUDIOISLIKE == 1 ? true : false);
                audio.setCurrentPosition(AUDIOCURRPOSITION);
                audio.setTotalPosition(AUDIOTOTALPOSITION);
                list.add(audio);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        // An empty list, not null, when the album has no tracks or the query fails.
        return list;
    }

    /**
     * 查询收藏的专辑
     */
    public List<AlbumBean> getLikedAlbums() {
        List<AlbumBean> list = new ArrayList<>();

        Cursor cursor = null;
        try {
            // Only rows whose like flag is exactly 1 are returned, most recently updated first.
            cursor = database.query("album_music",
                    new String[]{
                            "ALBUM_ITEM_ID",
                            "ALBUM_ITEM_TITLE",
                            "ALBUM_IS_VIP",
                            "ALBUM_DESC_TEXT",
                            "ALBUM_THUMBS"
                    },
                    "ALBUM_IS_LIKE=?",
                    new String[]{"1"},
                    null, null, "UPDATE_TIME desc");

            while (cursor.moveToNext()) {
                int ALBUMITEMID = cursor.getInt(cursor.getColumnIndex("ALBUM_ITEM_ID"));
                String ALBUMITEMTITLE = cursor.getString(cursor.getColumnIndex("ALBUM_ITEM_TITLE"));
                int ALBUMISVIP = cursor.getInt(cursor.getColumnIndex("ALBUM_IS_VIP"));
                String ALBUMDESCTEXT = cursor.getString(cursor.getColumnIndex("ALBUM_DESC_TEXT"));
                String ALBUMTHUMBS = cursor.getString(cursor.getColumnIndex("ALBUM_THUMBS"));

                // Only five columns were fetched, so these beans have no mode, length, language,
                // like flag, index or tracks set; getAlbum returns the full record.
                AlbumBean album = new AlbumBean();
                album.setItemid(ALBUMITEMID);
                album.setItemtitle(ALBUMITEMTITLE);
                album.setVip(ALBUMISVIP);
                album.setDesc(ALBUMDESCTEXT);
                album.setThumbs(JSON.parseArray(ALBUMTHUMBS, String.class));
                list.add(album);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        // Never null: errors return whatever was built before the exception.
        return list;
    }
}
