/*
 * Runs as a foreground service that keeps a custom-layout notification in step with a player view
 * handed over through PlayerBinder, and relays the notification's buttons back to that player.
 * onCreate builds the channel and notification, creates the RemoteViews, registers actionReceiver
 * for the four button actions and goes foreground. After binding, attachPlayer stores the player,
 * writes the song name, and wires the buttons and the state listener. Player state changes arrive
 * in updatePlayState, which swaps the play image and can start the handler's repeating refresh.
 * Every pushNotification reposts under one id and asks MusicWidgetProvider to redraw, so widget
 * and notification refresh together.
 */
package com.ralvanix.sleep.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseApplication;
import com.ralvanix.sleep.activities.FrameActivity;
import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.core.views.MyMusicPlayerView;

import java.lang.ref.SoftReference;

import unnamed.NotificationChannelIds;

public class MusicService extends Service {
    public NotificationManager notificationManager;
    public RemoteViews remoteViews;
    public Notification notification;
    /**
     * This is a soft reference, so the player may be cleared under memory pressure; every use
     * checks both the reference and its referent for null.
     */
    public SoftReference<MyMusicPlayerView> playerRef;
    /**
     * True from onCreate until onDestroy. pushNotification does nothing while it is false, so
     * messages that run late cannot repost the notification.
     */
    public boolean running = false;

    /**
     * Runs on the main thread. Message 3 repushes the notification and reschedules itself every
     * 1000 ms while the player is playing. Messages 1 and 2 reschedule every 300 ms under the same
     * condition. Each loop ends by itself once the player stops playing or is gone, or when the
     * queue is cleared in onUnbind or onDestroy.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    if (playerRef == null || playerRef.get() == null) {
                        return;
                    }
                    playerRef.get().getDuration();
                    playerRef.get().getCurrentPosition();
                    pushNotification(remoteViews);
                    if (playerRef.get().isPlaying()) {
                        handler.sendEmptyMessageDelayed(3, 1000);
                    }
                    break;
                case 2:
                    if (playerRef == null || playerRef.get() == null) {
                        return;
                    }
                    if (playerRef.get().isPlaying()) {
                        handler.sendEmptyMessageDelayed(2, 300);
                    }
                    break;
                case 1:
                    if (playerRef == null || playerRef.get() == null) {
                        return;
                    }
                    if (playerRef.get().isPlaying()) {
                        handler.sendEmptyMessageDelayed(1, 300);
                    }
                    break;
            }
        }
    };

    /**
     * Maps a player state to the notification's play button: 1 and 2 show the pause image, while 0
     * and any other value show the play image. State 2 also queues handler messages 3, 0, 1 and 2
     * before the icon is set. Example: state 2 sends message 3, so the notification is pushed now
     * and then every second while playing.
     */
    private void updatePlayState(int state) {
        int id = R.drawable.ic_pause;
        switch (state) {
            case 0:
                id = R.drawable.ic_play;
                break;
            case 1:
                break;
            case 2:
                handler.sendEmptyMessage(3);
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(2);
                break;
            default:
                id = R.drawable.ic_play;
                break;
        }
        remoteViews.setImageViewResource(R.id.iv_play, id);
        pushNotification(remoteViews);
    }

    /**
     * onBind hands one of these to every client. attachPlayer must run before the notification
     * shows a song or its buttons do anything, since updateSongName and bindControls both return
     * early without a player.
     */
    public class PlayerBinder extends Binder {
        public void attachPlayer(MyMusicPlayerView myMusicPlayerView) {
            // Replaces any earlier player reference; the earlier player is not released here.
            playerRef = new SoftReference<>(myMusicPlayerView);
            updateSongName();
            bindControls();
        }
    }

    // Resolves the settings screen only; it is not started.
    @SuppressLint("QueryPermissionsNeeded")
    public final void openNotificationSettings() {
        // Returns early below API 26 and when notifications are already enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        try {
            boolean isNotificationEnabled = notificationManager.areNotificationsEnabled();
            if (isNotificationEnabled) return;
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);
            // For one specific device model, the intent switches to the app details screen with a
            // package URI.
            if ("MI 6".equals(Build.MODEL)) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.resolveActivity(BaseApplication.getInstance().getPackageManager());
        } catch (Exception e) {
            // Any exception in the first attempt falls back to the app details settings intent; a
            // second failure is only printed.
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.resolveActivity(BaseApplication.getInstance().getPackageManager());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * Called once, from onCreate. On API 26+ it also runs openNotificationSettings and creates the
     * channel under NotificationChannelIds' id; creating a channel whose id already exists keeps
     * the user's settings for it. The built notification has no content view yet, because
     * pushNotification attaches one on every update.
     */
    public final Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            openNotificationSettings();
            NotificationChannel channel = new NotificationChannel(NotificationChannelIds.getChannelId(), getString(R.string.txt_lock_screen), NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false); // 不闪灯
            channel.enableVibration(false); // 不振动
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null); // 不设置提示音
            channel.setBypassDnd(true);// 是否绕过免打扰模式
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); // 锁屏上显示完整内容
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(this, channel.getId());
            builder.setPublicVersion(notification);
        } else {
            //noinspection deprecation
            builder = new Notification.Builder(this);
        }
        // Tapping the notification body opens FrameActivity through createContentIntent.
        return builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentIntent(createContentIntent())
                .build();
    }

    /**
     * Play, close, previous and next share request code 1 but differ in action. Their
     * PendingIntents are therefore distinct, and FLAG_CANCEL_CURRENT on one does not cancel another.
     */
    public final void bindControls() {
        if (playerRef == null || playerRef.get() == null) return;
        // From here on, player state changes drive updatePlayState, which keeps the play button
        // image in step.
        playerRef.get().setOnServiceStateChangedListener(state -> updatePlayState(state));
        // Each call builds fresh PendingIntents, and FLAG_CANCEL_CURRENT invalidates the ones held
        // by earlier pushes, so only these respond after the push below.
        remoteViews.setOnClickPendingIntent(R.id.iv_play, createBroadcastIntent("com.wzy.deep.play"));
        remoteViews.setOnClickPendingIntent(R.id.iv_close, createBroadcastIntent("com.wzy.deep.close"));
        remoteViews.setOnClickPendingIntent(R.id.iv_previous, createBroadcastIntent("com.wzy.deep.previous"));
        remoteViews.setOnClickPendingIntent(R.id.iv_next, createBroadcastIntent("com.wzy.deep.next"));
        pushNotification(remoteViews);
    }

    /**
     * Reads the title from the attached player's getMusicData, which must not be null here because
     * its title is read directly.
     */
    public final void updateSongName() {
        if (playerRef == null || playerRef.get() == null) return;
        AlbumBean musicData = playerRef.get().getMusicData();
        remoteViews.setTextViewText(R.id.tv_song_name, musicData.getItemtitle());
        pushNotification(remoteViews);
    }

    /**
     * Only the four registered actions are delivered here, so getAction() is never null in the
     * switch. Play toggles the player: idle starts, playing or preparing pauses, and paused,
     * buffering-paused, error or completed resumes.
     */
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (playerRef == null || playerRef.get() == null) return;
            switch (intent.getAction()) {
                case "com.wzy.deep.next":
                    // true skips forward and false skips back; the widget uses the same mapping.
                    playerRef.get().skipTrack(true);
                    break;
                case "com.wzy.deep.play":
                    if (playerRef.get().isIdle()) {
                        playerRef.get().start();
                    } else if (playerRef.get().isPlaying() || playerRef.get().isPreparing()) {
                        playerRef.get().pause();
                    } else if (playerRef.get().isPaused() || playerRef.get().isBufferingPaused() || playerRef.get().isError() || playerRef.get().isPlaybackCompleted()) {
                        playerRef.get().resume();
                    }
                    break;
                case "com.wzy.deep.previous":
                    playerRef.get().skipTrack(false);
                    break;
                case "com.wzy.deep.close":
                    playerRef.get().close();
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("UnspecifiedImmutableFlag")
    public final PendingIntent createBroadcastIntent(String action) {
        // Implicit broadcast carrying only the action, matched by the filter actionReceiver was
        // registered with in onCreate.
        return PendingIntent.getBroadcast(this, 1, new Intent(action), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    public final PendingIntent createContentIntent() {
        // Shares request code 1 with the broadcasts but is an activity PendingIntent, so it never
        // replaces them.
        return PendingIntent.getActivity(this, 1, new Intent(this, FrameActivity.class).putExtra("START_FROM_NOTIFICATION", true), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and every binder writes the same playerRef field.
        return new PlayerBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.running = true;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The notification is built before remoteViews exists; the two are joined only on the
        // first pushNotification.
        notification = buildNotification();
        remoteViews = new RemoteViews(this.getPackageName(), R.layout.notification_locker);
        // 注册点击事件广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wzy.deep.play");
        filter.addAction("com.wzy.deep.previous");
        filter.addAction("com.wzy.deep.next");
        filter.addAction("com.wzy.deep.close");
        // Button taps on the notification act only while this receiver is registered; onDestroy
        // unregisters it.
        registerReceiver(actionReceiver, filter);
        // The same id, 1000324, is used by pushNotification to replace this notification and by
        // onDestroy to cancel it.
        startForeground(1000324, notification);
    }

    @Override
    public void onDestroy() {
        // running is cleared first so nothing queued can repost the notification during teardown.
        // Any exception is swallowed so super.onDestroy still runs, though a step that throws
        // skips the ones after it.
        try {
            this.running = false;
            handler.removeCallbacksAndMessages(null);
            stopForeground(true);
            notificationManager.cancel(1000324);
            unregisterReceiver(actionReceiver);
            if (playerRef != null && playerRef.get() != null) {
                // Releasing the player here ties its lifetime to the service's.
                playerRef.get().release();
            }
            playerRef = null;
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Stops the refresh loops when the last client unbinds. Returning the default means
        // onRebind is not called on a later bind.
        handler.removeCallbacksAndMessages(null);
        return super.onUnbind(intent);
    }

    /**
     * The same Notification object is changed and reposted each time, so every update goes out
     * under one id.
     */
    public final void pushNotification(RemoteViews remoteViews) {
        if (!running) return;
        notification.contentView = remoteViews;
        //发送通知
        notificationManager.notify(1000324, notification);
        /// 更新widget
        Intent intent = new Intent(this, MusicWidgetProvider.class);
        // The intent is explicit, so only MusicWidgetProvider receives it, and its onReceive
        // redraws the widget from the shared player.
        intent.setAction("com.wzy.deep.widget.music.update");
        sendBroadcast(intent);
    }
}
