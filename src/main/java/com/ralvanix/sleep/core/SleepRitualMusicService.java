/*
 * Owns one MusicPlayerView for the whole life of the service and posts a low-importance
 * notification to run in the foreground. Clients reach the player only through PlayerBinder, and
 * each bind gets a new binder over the same player. Unbinding stops the service, and onDestroy
 * destroys the player.
 */
package com.ralvanix.sleep.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.androidsleep.deeprelax.R;
import com.danikula.videocache.HttpProxyCacheServer;
import com.ralvanix.sleep.App;
import com.xu.xxplayer.players.BasePlayerView;
import com.xu.xxplayer.players.MusicPlayerView;

/**
 * Plays the sleep ritual's tracks in a foreground service, so the ritual goes on with the screen
 * off. SleepRitualActivity starts and binds it and drives the player through PlayerBinder.
 */
public class SleepRitualMusicService extends Service {

    public MusicPlayerView player;

    public class PlayerBinder extends Binder {

        public BasePlayerView getPlayer() {
            return player;
        }

        /** Starts an idle player, plays on from a pause, an end or an error, and pauses otherwise. */
        public void togglePlayback() {
            // Idle is checked first, so a new player starts instead of resuming; finished or
            // failed playback resumes instead of pausing.
            if (player.isIdle()) {
                player.start();
            } else if (player.isPaused() || player.isBufferingPaused() || player.isError() || player.isPlaybackCompleted()) {
                player.resume();
            } else {
                player.pause();
            }
        }

        public void pausePlayer() {
            player.pause();
        }

        public void stopPlayer() {
            // release keeps the player object: playUrl releases this same instance and then starts
            // it again.
            player.release();
        }

        /** A cached URL plays from its file; any other plays through the cache, which keeps it. */
        public void setSourceWithCache(String url) {
            HttpProxyCacheServer proxyCache = App.getProxyCache();
            String proxyUrl = proxyCache.getProxyUrl(url);
            if (proxyCache.isCached(url)) {
                player.setUri(proxyUrl);
                player.setUrl(url);
            } else {
                // uri is set to null when the file is not complete, so a value left over from an
                // earlier track is not reused.
                player.setUri(null);
                player.setUrl(proxyUrl);
            }
        }

        public void playUrl(String url) {
            // Releasing first stops whatever was playing before the new source is set.
            player.release();
            setSourceWithCache(url);
            player.start();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MusicPlayerView(this, false);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later require a channel, and IMPORTANCE_LOW keeps the notification
            // silent; creating a channel with an id that already exists does not add a second one.
            NotificationChannel channel = new NotificationChannel(getPackageName() + ".ritual",
                    getString(R.string.txt_sleep_ritual), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new Notification.Builder(this, channel.getId());
        } else {
            //noinspection deprecation
            builder = new Notification.Builder(this);
        }
        // Going to the foreground in onCreate, with a fixed notification id, covers the service
        // before any track plays.
        startForeground(1000325, builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.txt_sleep_ritual)).build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayerBinder();
    }

    /** The ritual screen has gone and stopped the player, so the service goes too. */
    @Override
    public boolean onUnbind(Intent intent) {
        stopSelf();
        // Returning false means onRebind is not called for a later bind.
        return false;
    }

    @Override
    public void onDestroy() {
        player.destroy();
        stopForeground(true);
        super.onDestroy();
    }
}
