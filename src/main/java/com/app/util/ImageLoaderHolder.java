/*
 * Lazily builds and caches one display-options object and one loader configuration for the
 * image-loading library. Every later call returns the same instance.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.peltetor.loancredit.R;

public class ImageLoaderHolder {

    static DisplayImageOptions displayOptions;
    static ImageLoaderConfiguration loaderConfig;

    public static DisplayImageOptions getDisplayOptions(int corners) {
        // corners takes effect only on the first call; later calls get the cached options whatever
        // corners they pass. The options cache in memory and on disk, decode as RGB_565, and show
        // the launcher icon while loading and on failure.
        if(displayOptions == null){
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(corners))
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .showImageOnLoading(R.mipmap.ic_launcher)
                    .showImageOnFail(R.mipmap.ic_launcher)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        return displayOptions;
    }

    public static ImageLoaderConfiguration getLoaderConfig(Context context) {
        // context is used only when the configuration is first built; the weak memory cache holds
        // bitmaps by weak reference.
        if(loaderConfig == null){
            loaderConfig = new ImageLoaderConfiguration.Builder(context)
                    .memoryCache(new WeakMemoryCache())
                    .build();
        }

        return loaderConfig;
    }
}
