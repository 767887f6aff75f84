/*
 * Fills AbstractPlayerView's hooks for the single-track layout. It keeps the cover view as the fly
 * target, gives both skip buttons state 2 after the base inflate, and loads each new cover into
 * the thumbnail through ImageLoader. getAudioSize reports 2 whatever the album holds.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.bean.AudioBean;

/**
 * The single-track ("SINGLE") full player: a big cover, no track list; its previous and next
 * buttons jump 15 s back and forth, which YLMusicView reads from getAudioSize() == 2.
 */
public class MusicSimpleView extends AbstractPlayerView {

    public ImageView thumbView;

    @Override
    public int getLayoutId() {
        return R.layout.view_music_full_single;
    }

    @Override
    public void initViews(View contentView) {
        thumbView = contentView.findViewById(R.id.iv_thumb);
    }

    @Override
    public void inflateView() {
        // Called after super, so the base setup runs before the buttons get state 2.
        super.inflateView();
        previousView.setState(2);
        nextView.setState(2);
    }

    @Override
    public AudioBean getAudioAt(int index) {
        // Returns null instead of throwing when there is no album, no track list, or an index past
        // the end; index 1 of a one-track album gives null.
        if (album == null || album.getAudios() == null || album.getAudios().size() <= index) return null;
        return album.getAudios().get(index);
    }

    @Override
    public int getAudioSize() {
        // A fixed 2, not the album's track count.
        return 2;
    }

    @Override
    public ImageView getFlyTargetView() {
        return thumbView;
    }

    @Override
    public void onSongChanged(String coverUrl, boolean canInit) {
        // Skips when there is no cover URL or contextRef yields no context, so loading never
        // starts without one.
        if (coverUrl == null || contextRef == null || contextRef.get() == null) return;
        ImageLoader.loadImage(contextRef.get(), coverUrl, thumbView);
    }
}
