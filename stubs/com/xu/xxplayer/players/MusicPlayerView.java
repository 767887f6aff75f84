// Stand-in for the xxplayer library's audio player view, written from the app's callers: the
// player of BasePlayerView with no picture; the flag says whether a track repeats on its own.
package com.xu.xxplayer.players;

import android.content.Context;

public class MusicPlayerView extends BasePlayerView {

    public MusicPlayerView(Context context, boolean looping) {
        super(context, looping);
    }
}
