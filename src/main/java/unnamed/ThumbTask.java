/*
 * An AsyncTask that takes the first URL, maps it through ImageLoader.toImageUrl and blocks on
 * Glide's submitted request on the background thread; subclasses read the bitmap in onPostExecute.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

/**
 * Loads an image URL into a Bitmap through Glide off the main thread and hands it to
 * onPostExecute, null when the load fails.
 */
public class ThumbTask extends AsyncTask<String, Void, Bitmap> {
    protected final WeakReference<Context> contextRef;

    public ThumbTask(Context context) {
        // Only the application context is held, and weakly, so the task keeps no activity.
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            return Glide.with(contextRef.get()).asBitmap().load(ImageLoader.toImageUrl(urls[0])).submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
