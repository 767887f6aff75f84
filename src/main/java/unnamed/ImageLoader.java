/*
 * Loads images into views through Glide, for a Context that is an Activity. Each public loader
 * that takes a view first returns early when that Activity is null, finishing or destroyed, or the
 * view is null. Each loader also passes string sources through toImageUrl, so relative paths get
 * the fallback base URL. The blurred-background loaders call Glide's blocking submit().get() on a
 * new thread, blur the bitmap with BlurUtil, and set it as the view background on the UI thread.
 * When no cached file or bitmap exists, they fall back to a blurred promotion drawable.
 * getDiskCacheFile reads Glide's disk cache directly to find an already downloaded original file.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.androidsleep.deeprelax.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.EmptySignature;
import com.ralvanix.common.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * 图片加载管理
 */
public class ImageLoader {
    public static File getCacheFile(String imgUrl) {
        return getDiskCacheFile(imgUrl);
    }

    /**
     * The radius argument becomes the corner radius of the promotion drawable; no URL is involved.
     */
    public static void loadBlurredBackground(Context context, float radius, View targetView) {
        loadPromotionBackground(context, radius, targetView);
    }

    public static Object resolveImageSource(Object param) {
        return toImageUrl(param);
    }

    public static Object toImageUrl(Object param) {
        // A string that contains neither scheme anywhere is treated as a relative path, so
        // "cover/1.png" becomes ApiUrls.fallbackUrl + "cover/1.png". Non-string sources, such as
        // Integer resource ids or Files, pass through unchanged, and so does null.
        if (param instanceof String && (!((String) param).contains("http://") && !((String) param).contains("https://"))) {
            param = ApiUrls.fallbackUrl + param;
        }
        return param;
    }

    public static File getDiskCacheFile(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return null;
        }
        // The key is derived from a GlideUrl with an empty signature, so it can only match entries
        // stored with that same URL and no signature.
        DataCacheKey diskCacheKey = new DataCacheKey(new GlideUrl(imgUrl), EmptySignature.obtain());
        String cacheKey = new SafeKeyGenerator().getSafeKey(diskCacheKey);
        try {
            // Opens the cache directory with app version 1, one value per entry and a size limit
            // of 100000000 bytes; an IOException here or in get is printed and yields null.
            DiskLruCache snapshotReadEditor = DiskLruCache.open(new File(BaseApplication.getInstance().getCacheDir(), "image_manager_disk_cache"), 1, 1, 100000000);
            DiskLruCache.Value snapshot = snapshotReadEditor.get(cacheKey);
            // The cache is closed right after the lookup; the result is only a File path, so it
            // stays usable after close.
            snapshotReadEditor.close();
            if (snapshot != null) {
                // Index 0 is the only value, because the cache was opened with one value per
                // entry.
                File secondCacheFile = snapshot.getFile(0);
                return secondCacheFile;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isActivityDead(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * 加载网络图片/本地图片
     */
    public static void loadImage(Context context, Object imgUrl, ImageView imageView) {
        // The context is cast to Activity before the liveness check, so callers must pass an
        // Activity.
        if (isActivityDead((Activity) context) || imageView == null) return;
        // On failure, the error builder retries the same source once with the same placeholder,
        // and img_fail is also set as the error drawable.
        Glide.with(context).load(toImageUrl(imgUrl))
                .placeholder(R.drawable.img_placeholder).
                error(Glide.with(context).load(toImageUrl(imgUrl)).placeholder(R.drawable.img_placeholder).error(R.drawable.img_fail)).error(R.drawable.img_fail).
                diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    /**
     * 加载模糊图片
     */
    public static void loadBlurredImage(final Context context, final String imageUrl, final int blurRadius, final float cornerRadius, final boolean leftTopSquare, final boolean rightTopSquare, final boolean leftBottomSquare, final boolean rightBottomSquare, final int placeholderId, final int errorId, final int size, final View targetView) {
        if (isActivityDead((Activity) context) || targetView == null) {
            return;
        }
        // A background thread is needed because submit().get() blocks until the bitmap is decoded.
        new Thread() {
            @Override
            public void run() {
                try {
                    final File cacheFile = getCacheFile(imageUrl);
                    // With no cached original, the promotion background is applied as a fallback,
                    // but the load still continues from the resolved URL below and may later
                    // replace it.
                    if (cacheFile == null) {
                        loadBlurredBackground(context, cornerRadius, targetView);
                    }
                    RoundedCornersTransformation mRoundedCornersTransformation = new RoundedCornersTransformation(context, cornerRadius);
                    mRoundedCornersTransformation.setSquareCorners(leftTopSquare, rightTopSquare, leftBottomSquare, rightBottomSquare);
                    RequestOptions options = new RequestOptions().placeholder(placeholderId).error(errorId).transform(mRoundedCornersTransformation).diskCacheStrategy(DiskCacheStrategy.ALL);
                    // The image is decoded at size by size pixels with the rounded-corner
                    // transform; get throws if the load fails, and the catch below handles that.
                    Bitmap bitmap = Glide.with(context).asBitmap()
                            .load((cacheFile == null) ? resolveImageSource(imageUrl) : cacheFile)
                            .apply(options).submit(size, size).get();
                    // A mutable ARGB_8888 copy is handed to BlurUtil; copy can return null, which
                    // the next check turns into the fallback background.
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    if (bitmap == null) {
                        loadBlurredBackground(context, cornerRadius, targetView);
                        return;
                    }
                    final Bitmap blurredBitmap = BlurUtil.blur(bitmap, blurRadius, false);
                    // setBackground must run on the view's UI thread, so the result is posted back
                    // to it.
                    targetView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (blurredBitmap == null) {
                                loadBlurredBackground(context, cornerRadius, targetView);
                                return;
                            }
                            targetView.setBackground(new BitmapDrawable(targetView.getResources(), blurredBitmap));
                        }
                    });
                } catch (Exception e2) {
                    // Any load, interrupt or blur failure is only logged, and the view keeps its
                    // current background.
                    e2.printStackTrace();
                }
            }
        }.start();
    }

    public static void loadMusicBackground(Context context, String imgUrl, int radius, View targetView) {
        // The corners use 7.5 and a square size of 20% of the screen width, so a 1080 px wide
        // screen gives 216 px after the int cast truncates.
        loadBlurredImage(context, imgUrl, radius, 7.5f, true, true, false, false, R.drawable.shape_music_full_bg, R.drawable.shape_music_full_bg, (int) (DensityUtil.getScreenWidth() * 0.2), targetView);
    }

    /**
     * 加载带有占位图的图片
     */
    @SuppressLint("CheckResult")
    public static void loadImageWithPlaceholder(Context context, Object imgUrl, @DrawableRes int placeholderId, ImageView imageView) {
        if (isActivityDead((Activity) context) || imageView == null) {
            return;
        }
        // format() changes these options in place, which is why its return value is ignored and
        // CheckResult is suppressed.
        BaseRequestOptions<?> requestOptions = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        if (imgUrl instanceof String) {
            // Only GIF URLs and Integer resource ids ask for ARGB_8888; every other source keeps
            // Glide's default decode format.
            if (!TextUtils.isEmpty((CharSequence) imgUrl) && ((String) imgUrl).endsWith(".gif")) {
                requestOptions.format(DecodeFormat.PREFER_ARGB_8888);
            }
        }
        if (imgUrl instanceof Integer) {
            requestOptions.format(DecodeFormat.PREFER_ARGB_8888);
        }
        // placeholderId serves as both the placeholder and the error image.
        Glide.with(context)
                .load(toImageUrl(imgUrl))
                .placeholder(placeholderId)
                .error(placeholderId)
                .apply(requestOptions).into(imageView);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRoundedImage(final Context context, final Object imgUrl, float radius, boolean isTopLeft, boolean isTopRight, boolean isBottomLeft, boolean isBottomRight, ImageView imageView) {
        if (isActivityDead((Activity) context) || imageView == null) return;
        // radius is given in dp and converted to pixels before it reaches the transformation.
        RoundedCornersTransformation mRoundedCornersTransformation = new RoundedCornersTransformation(context, DensityUtil.dpToPx(radius));
        mRoundedCornersTransformation.setSquareCorners(isTopLeft, isTopRight, isBottomLeft, isBottomRight);
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.shape_music_small_placeholder).
                transform(mRoundedCornersTransformation);
        // thumbnail(0.5f) shows a half-size version first; RESOURCE caching stores the transformed
        // bitmap rather than the source.
        Glide.with(context).asBitmap().load(toImageUrl(imgUrl))
                .apply(requestOptions)
                .thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);

    }


    /**
     * 加载推广背景图并模糊处理
     */
    public static void loadPromotionBackground(final Context context, final float cornerRadius, final View targetView) {
        // A blur source of 20% of the screen width keeps the bitmap small; for example, 1080 px
        // gives 216 px.
        final int size = (int) (DensityUtil.getScreenWidth() * 0.2);
        new Thread(() -> {
            try {
                RoundedCornersTransformation mRoundedCornersTransformation = new RoundedCornersTransformation(context, cornerRadius);
                mRoundedCornersTransformation.setSquareCorners(true, true, false, false);
                RequestOptions options = new RequestOptions().transform(mRoundedCornersTransformation).diskCacheStrategy(DiskCacheStrategy.ALL);
                Bitmap bitmap = Glide.with(context).asBitmap()
                        .load(R.drawable.bg_promotion_2)
                        .apply(options).submit(size, size).get();
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // The blur radius is fixed at 150 whatever the caller passed.
                final Bitmap blurredBitmap = BlurUtil.blur(bitmap, 150, false);
                // The application's main handler delivers the result, because a View must be
                // changed on the UI thread.
                BaseApplication.getInstance().getMainHandler().post(() -> {
                    if (blurredBitmap == null) {
                        return;
                    }
                    targetView.setBackground(new BitmapDrawable(targetView.getResources(), blurredBitmap));
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 加载带缩略图的圆角图片
     */
    public static void loadResizedImage(final Context context, final Object imagePath, final int radius, final int imageSize, final ImageView imageView) {
        if (isActivityDead((Activity) context) || imageView == null) return;
        // A non-positive size cannot drive the thumbnail override, so the image loads without a
        // thumbnail.
        if (imageSize <= 0) {
            loadImageWithErrorPlaceholder(context, imagePath, radius, imageView);
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(toImageUrl(imagePath));
        RequestBuilder<Drawable> thumRequestBuilder = Glide.with(context).load(toImageUrl(imagePath));
        // The thumbnail and the error retry are both decoded at 80% of imageSize, so 200 gives 160
        // px; the full image is center-cropped and then given radius-pixel corners.
        requestBuilder.thumbnail(thumRequestBuilder.override((int) (imageSize * 0.8))).placeholder(R.drawable.img_placeholder).
                error(Glide.with(context).load(toImageUrl(imagePath)).override((int) (imageSize * 0.8)).placeholder(R.drawable.img_placeholder).error(R.drawable.img_fail)).diskCacheStrategy(DiskCacheStrategy.ALL).
                transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(radius))).into(imageView);
    }

    /**
     * 图裁剪加载图片
     */
    public static void loadImageWithErrorPlaceholder(Context context, Object imgUrl, int radius, ImageView imageView) {
        if (isActivityDead((Activity) context) || imageView == null) return;
        Glide.with(context).load(toImageUrl(imgUrl))
                .placeholder(R.drawable.img_placeholder).
                error(Glide.with(context).load(toImageUrl(imgUrl)).placeholder(R.drawable.img_placeholder).
                        error(R.drawable.img_fail)).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(radius))).into(imageView);
    }

    /**
     * A SoftReference is held, so the delay does not keep the Activity from being collected.
     */
    public static void clearMemoryDelayed(final SoftReference<Context> sContextSoftReference) {
        // Runs on the main handler after 3000 ms; Glide's clearMemory must be called on the main
        // thread.
        BaseApplication.getInstance().getMainHandler().postDelayed(() -> {
            try {
                if (sContextSoftReference == null || sContextSoftReference.get() == null) {
                    return;
                }
                if (isActivityDead((Activity) sContextSoftReference.get())) {
                    return;
                }
                // Skipped when the reference was cleared or the Activity has died; any exception
                // is swallowed.
                Glide.get(sContextSoftReference.get()).clearMemory();
            } catch (Exception e2) {
            }
        }, 3000);
    }
}
