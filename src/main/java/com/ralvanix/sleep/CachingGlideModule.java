/*
 * Configures Glide for the app: a 100 MB disk cache in internal cache storage and RGB_565 decoding
 * by default. The memory cache, bitmap pool and array pool are each set to half the size Glide
 * computes for the device.
 */
package com.ralvanix.sleep;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.ralvanix.common.base.BaseApplication;

import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

@GlideModule
public class CachingGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // 在内部缓存中设置100MB，而不是使用具有专用存储的默认存储
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 100 * 1024 * 1024));

        // The defaults come from MemorySizeCalculator, and integer division halves them, so a
        // 20,000,001-byte default memory cache becomes 10,000,000 bytes.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(BaseApplication.getInstance()).build();
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        int defaultArrayPoolSizeInBytes = calculator.getArrayPoolSizeInBytes();
        // PREFER_RGB_565 uses 2 bytes per pixel instead of 4, but Glide may still decode as
        // ARGB_8888, for example for images with transparency.
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
        builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize / 2));
        builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize / 2));
        builder.setArrayPool(new LruArrayPool(defaultArrayPoolSizeInBytes / 2));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // With manifest parsing off, GlideModule entries in the manifest are ignored and only this
        // annotated module applies.
        return false;
    }
}
