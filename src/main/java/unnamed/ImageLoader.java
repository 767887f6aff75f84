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
import com.bumptech.glide.load.DecodeFormat;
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

    public static void loadBlurredBackground(Context context, float radius, View targetView) {
        loadPromotionBackground(context, radius, targetView);
    }

    public static Object resolveImageSource(Object param) {
        return toImageUrl(param);
    }

    public static Object toImageUrl(Object param) {
        if (param instanceof String && (!((String) param).contains("http://") && !((String) param).contains("https://"))) {
            param = ApiUrls.fallbackUrl + param;
        }
        return param;
    }

    public static File getDiskCacheFile(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return null;
        }
        ri diskCacheKey = new ri(new x4(imgUrl), w9.c());
        String cacheKey = new o4().b(diskCacheKey);
        try {
            k1 snapshotReadEditor = k1.P(new File(BaseApplication.getInstance().getCacheDir(), "image_manager_disk_cache"), 1, 1, 100000000);
            k1.e snapshot = snapshotReadEditor.I(cacheKey);
            if (snapshot != null) {
                File secondCacheFile = snapshot.a(0);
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
        if (isActivityDead((Activity) context) || imageView == null) return;
        tb.a(context).E(toImageUrl(imgUrl))
                .a0(R.drawable.img_placeholder).
                w0(tb.a(context).E(toImageUrl(imgUrl)).a0(R.drawable.img_placeholder).h(R.drawable.img_fail)).h(R.drawable.img_fail).
                f(b3.a).C0(imageView);
    }

    /**
     * 加载模糊图片
     */
    public static void loadBlurredImage(final Context context, final String imageUrl, final int blurRadius, final float cornerRadius, final boolean leftTopSquare, final boolean rightTopSquare, final boolean leftBottomSquare, final boolean rightBottomSquare, final int placeholderId, final int errorId, final int size, final View targetView) {
        if (isActivityDead((Activity) context) || targetView == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    final File cacheFile = getCacheFile(imageUrl);
                    if (cacheFile == null) {
                        loadBlurredBackground(context, cornerRadius, targetView);
                    }
                    RoundedCornersTransformation mRoundedCornersTransformation = new RoundedCornersTransformation(context, cornerRadius);
                    mRoundedCornersTransformation.setSquareCorners(leftTopSquare, rightTopSquare, leftBottomSquare, rightBottomSquare);
                    f9 options = new f9().a0(placeholderId).h(errorId).l0(mRoundedCornersTransformation).f(b3.a);
                    Bitmap bitmap = tb.a(context).k()
                            .F0((cacheFile == null) ? resolveImageSource(imageUrl) : cacheFile)
                            .a(options).K0(size, size).get();
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    if (bitmap == null) {
                        loadBlurredBackground(context, cornerRadius, targetView);
                        return;
                    }
                    final Bitmap blurredBitmap = BlurUtil.blur(bitmap, blurRadius, false);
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
                    e2.printStackTrace();
                }
            }
        }.start();
    }

    public static void loadMusicBackground(Context context, String imgUrl, int radius, View targetView) {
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
        z8 requestOptions = new f9().c().f(b3.d);
        if (imgUrl instanceof String) {
            if (!TextUtils.isEmpty((CharSequence) imgUrl) && ((String) imgUrl).endsWith(".gif")) {
                requestOptions.i(DecodeFormat.PREFER_ARGB_8888);
            }
        }
        if (imgUrl instanceof Integer) {
            requestOptions.i(DecodeFormat.PREFER_ARGB_8888);
        }
        tb.a(context)
                .E(toImageUrl(imgUrl))
                .a0(placeholderId)
                .h(placeholderId)
                .a(requestOptions).C0(imageView);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRoundedImage(final Context context, final Object imgUrl, float radius, boolean isTopLeft, boolean isTopRight, boolean isBottomLeft, boolean isBottomRight, ImageView imageView) {
        if (isActivityDead((Activity) context) || imageView == null) return;
        RoundedCornersTransformation mRoundedCornersTransformation = new RoundedCornersTransformation(context, DensityUtil.dpToPx(radius));
        mRoundedCornersTransformation.setSquareCorners(isTopLeft, isTopRight, isBottomLeft, isBottomRight);
        f9 requestOptions = new f9().a0(R.drawable.shape_music_small_placeholder).
                l0(mRoundedCornersTransformation);
        tb.a(context).k().F0(toImageUrl(imgUrl))
                .a(requestOptions)
                .L0(0.5f).f(b3.d).C0(imageView);

    }


    /**
     * 加载推广背景图并模糊处理
     */
    public static void loadPromotionBackground(final Context context, final float cornerRadius, final View targetView) {
        final int size = (int) (DensityUtil.getScreenWidth() * 0.2);
        new Thread(() -> {
            try {
                RoundedCornersTransformation mRoundedCornersTransformation = new RoundedCornersTransformation(context, cornerRadius);
                mRoundedCornersTransformation.setSquareCorners(true, true, false, false);
                f9 options = new f9().l0(mRoundedCornersTransformation).f(b3.a);
                Bitmap bitmap = tb.a(context).k()
                        .E0(R.drawable.bg_promotion_2)
                        .a(options).K0(size, size).get();
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                final Bitmap blurredBitmap = BlurUtil.blur(bitmap, 150, false);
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
        if (imageSize <= 0) {
            loadImageWithErrorPlaceholder(context, imagePath, radius, imageView);
            return;
        }
        vb requestBuilder = tb.a(context).E(toImageUrl(imagePath));
        vb<Drawable> thumRequestBuilder = tb.a(context).E(toImageUrl(imagePath));
        requestBuilder.M0(thumRequestBuilder.c1((int) (imageSize * 0.8))).a0(R.drawable.img_placeholder).
                w0(tb.a(context).E(toImageUrl(imagePath)).c1((int) (imageSize * 0.8)).a0(R.drawable.img_placeholder).h(R.drawable.img_fail)).f(b3.a).
                l0(new v1(new f6(), new s6(radius))).C0(imageView);
    }

    /**
     * 图裁剪加载图片
     */
    public static void loadImageWithErrorPlaceholder(Context context, Object imgUrl, int radius, ImageView imageView) {
        if (isActivityDead((Activity) context) || imageView == null) return;
        tb.a(context).E(toImageUrl(imgUrl))
                .a0(R.drawable.img_placeholder).
                w0(tb.a(context).E(toImageUrl(imgUrl)).a0(R.drawable.img_placeholder).
                        h(R.drawable.img_fail)).f(b3.a).l0(new v1(new f6(), new s6(radius))).C0(imageView);
    }

    public static void clearMemoryDelayed(final SoftReference<Context> sContextSoftReference) {
        BaseApplication.getInstance().getMainHandler().postDelayed(() -> {
            try {
                if (sContextSoftReference == null || sContextSoftReference.get() == null) {
                    return;
                }
                if (isActivityDead((Activity) sContextSoftReference.get())) {
                    return;
                }
                tb.a(sContextSoftReference.get()).v();
            } catch (Exception e2) {
            }
        }, 3000);
    }
}
