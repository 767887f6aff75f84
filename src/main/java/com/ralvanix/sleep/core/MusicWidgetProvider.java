/*
 * Draws the home screen music widget and turns its button taps into player commands. onUpdate lays
 * out the idle look and wires play, previous and next as broadcasts back to this provider, plus a
 * tap on the widget that opens FrameActivity. onReceive runs those actions, and the update action
 * MusicService broadcasts, against the player from PlaybackController, or shows a toast for
 * buttons when there is none. updateWidget patches text, progress and play image with partial
 * updates so the click intents from onUpdate stay attached, then hands the first thumbnail to
 * AlbumArtLoader, which patches the album image in once loaded.
 */
package com.ralvanix.sleep.core;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.activities.FrameActivity;
import com.ralvanix.sleep.activities.ritual.SleepRitualChooseActivity;
import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.core.views.MyMusicPlayerView;

import unnamed.PlaybackController;
import unnamed.ResourceUtil;
import unnamed.ThumbTask;

/**
 * Handles widget buttons and redraw requests. Controls act directly on the shared player from
 * PlaybackController, not through MusicService.
 */
public class MusicWidgetProvider extends AppWidgetProvider {

    /**
     * Loads album art for updateWidget and writes it into every instance of this widget. A null
     * bitmap leaves the previous image in place; contextRef comes from ThumbTask.
     */
    public static class AlbumArtLoader extends ThumbTask {

        public AlbumArtLoader(Context ctx) {
            super(ctx);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                RemoteViews views = new RemoteViews(contextRef.get().getPackageName(), R.layout.music_widget);
                views.setImageViewBitmap(R.id.mw_albumimg, bitmap);
                ComponentName widget = new ComponentName(contextRef.get(), MusicWidgetProvider.class);
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(contextRef.get());
                widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(widget), views);
            }
        }
    }

    /**
     * Returns null when the item is null, its thumbnail list is null, or that list is empty;
     * otherwise the first element is cast to String.
     */
    public final String getFirstThumb(AlbumBean item) {
        if (item == null || item.getThumbs() == null || item.getThumbs().size() < 1) {
            return null;
        }
        return (String) item.getThumbs().get(0);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    /**
     * Explicit broadcast to this provider, so the action reaches onReceive below. Request code 2
     * is shared, but differing actions keep each button's PendingIntent separate.
     */
    public final PendingIntent createActionIntent(Context context, String action) {
        Intent intent = new Intent(context, MusicWidgetProvider.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 2, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public final PendingIntent createOpenAppIntent(Context context) {
        // Opens FrameActivity without the START_FROM_NOTIFICATION extra that MusicService's
        // notification adds.
        return PendingIntent.getActivity(context, 2, new Intent(context, FrameActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts to onUpdate and the other callbacks; the
        // custom actions below pass through it unchanged.
        super.onReceive(context, intent);
        if (PlaybackController.isPlayerAvailable()) {
            MyMusicPlayerView player = (MyMusicPlayerView) PlaybackController.getInstance().getPlayerView();
            // While the player's activity is SleepRitualChooseActivity, every action is ignored,
            // including redraw requests.
            if (player.getActivityRef() != null && player.getActivityRef().get() != null && player.getActivityRef().get() instanceof SleepRitualChooseActivity) {
                return;
            }
            // Uses the same toggle order and skip direction as MusicService's receiver.
            switch (intent.getAction()) {
                case "com.wzy.deep.widget.next":
                    player.skipTrack(true);
                    break;
                case "com.wzy.deep.widget.play":
                    if (player.isIdle()) {
                        player.start();
                    } else if (player.isPlaying() || player.isPreparing()) {
                        player.pause();
                    } else if (player.isPaused() || player.isBufferingPaused() || player.isError() || player.isPlaybackCompleted()) {
                        player.resume();
                    }
                    break;
                case "com.wzy.deep.widget.previous":
                    player.skipTrack(false);
                    break;
                // MusicService.pushNotification sends this each time it reposts the notification.
                case "com.wzy.deep.widget.music.update":
                    updateWidget(context, player);
                    break;
            }
        } else {
            // Without a player, button taps only show a toast, and redraw requests are dropped.
            switch (intent.getAction()) {
                case "com.wzy.deep.widget.next":
                case "com.wzy.deep.widget.play":
                case "com.wzy.deep.widget.previous":
                    Toast.makeText(context, R.string.txt_no_audio_played, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    public final void updateWidget(Context context, MyMusicPlayerView player) {
        AlbumBean song = player.getMusicData();
        // Duration becomes the progress bar's maximum and the current position its value, both
        // cast to int. Example: duration 300000 and position 75000 draw the bar a quarter full.
        int progress = (int) player.getDuration();
        int currentProgress = (int) player.getCurrentPosition();
        int state = player.getCurrentState();
        // Update the metadata
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.music_widget);
        rv.setTextViewText(R.id.mw_text, song.getItemtitle() + " - " + song.getDesc());
        rv.setProgressBar(R.id.mw_progress, progress, currentProgress, false);
        // States 1 and 2 get icon_bofang and every other state gets icon_zanting; MusicService's
        // notification groups the same two states for its pause image.
        switch (state) {
            case 1:
            case 2:
                rv.setImageViewResource(R.id.mw_play, R.drawable.icon_bofang);
                break;
            default:
                rv.setImageViewResource(R.id.mw_play, R.drawable.icon_zanting);
                break;
        }
        // Update the widget
        ComponentName widget = new ComponentName(context, MusicWidgetProvider.class);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        // A partial update keeps the click intents installed by onUpdate.
        widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(widget), rv);
        /// async load image
        String thumb = getFirstThumb(song);
        // thumb may be null, and the loader writes only a non-null bitmap.
        new AlbumArtLoader(context).execute(thumb);
    }

    /**
     * Runs on the system's update broadcasts and resets every given instance to the idle look:
     * launcher icon, no-audio text and an empty bar. This full update replaces all views, so the
     * button intents must be set here; the next update action fills in real data.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // No songs found, prep UI for no plays
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.music_widget);
        rv.setImageViewResource(R.id.mw_albumimg, R.mipmap.ic_launcher);
        rv.setTextViewText(R.id.mw_text, ResourceUtil.getString(R.string.txt_no_audio_played));
        // Maximum 100 with progress 0 draws an empty bar.
        rv.setProgressBar(R.id.mw_progress, 100, 0, false);
        // Set the buttons up
        rv.setOnClickPendingIntent(R.id.mw_layout, createOpenAppIntent(context));
        rv.setOnClickPendingIntent(R.id.mw_play,
                createActionIntent(context, "com.wzy.deep.widget.play"));
        rv.setOnClickPendingIntent(R.id.mw_previous,
                createActionIntent(context, "com.wzy.deep.widget.previous"));
        rv.setOnClickPendingIntent(R.id.mw_next,
                createActionIntent(context, "com.wzy.deep.widget.next"));
        // Update the widget
        appWidgetManager.updateAppWidget(appWidgetIds, rv);
    }
}
