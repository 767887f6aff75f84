/*
 * Tests MyMusicPlayerView's track choice over a three-track album. Each skip or play call reports
 * the chosen index through the track-change listener, which records it and reloads the player the
 * way the app's view does. Media info registered for every URL lets release, setUrl and start run
 * on ShadowMediaPlayer without real audio.
 */
package com.ralvanix.sleep.core.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.bean.AudioBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyMusicPlayerViewTest {

    private final MyMusicPlayerView player = new MyMusicPlayerView(RuntimeEnvironment.getApplication());
    private final AlbumBean album = new AlbumBean();
    /**
     * Indices in the order the listener received them.
     */
    private final List<Integer> loaded = new ArrayList<>();

    public MyMusicPlayerViewTest() {
        List<AudioBean> audios = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            AudioBean audio = new AudioBean();
            audio.setAufile("https://api.service.example/audio/" + i + ".mp3");
            audios.add(audio);
            // Each track lasts 1 s and prepares at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAufile()),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        album.setAudios(audios);
        player.setMusicData(album);
        // Loads the chosen track as YLMusicView.loadCurrentAudio does.
        player.setOnTrackChangeListener(a -> {
            loaded.add(a.getAudioIndex());
            player.release();
            player.setUrl(a.getAudios().get(a.getAudioIndex()).getAufile());
            player.start();
        });
    }

    @Test
    public void skipsRoundTheAlbumEndsAndInRandomModeToAnotherTrack() {
        // From index 0, skipTrack(false) steps back and wraps to 2; the two skipTrack(true) calls
        // then wrap 2 to 0 and step to 1.
        player.skipTrack(false);
        player.skipTrack(true);
        player.skipTrack(true);
        // Valid indices are 0 to 2, so 3 reaches no listener and adds nothing to loaded.
        player.playAudio(3); // out of range: ignored
        assertEquals(Arrays.asList(2, 0, 1), loaded);

        // In mode 4 every skip, in either direction, must land on a different track than the
        // current one, checked over 20 skips.
        player.setPlayMode(4);
        for (int i = 0; i < 20; i++) {
            int before = album.getAudioIndex();
            player.skipTrack(i % 2 == 0);
            assertNotEquals(before, album.getAudioIndex());
        }
    }
}
