/*
 * Wraps the shared ImageLoader in a lazily created singleton. It supplies avatar display options,
 * helpers to look up or remove cached images, and a bitmap size helper. The loader is fetched once
 * in the constructor, and every method works on that same global ImageLoader instance.
 */
package com.selberix.bajx.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.selberix.bajx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.Collection;

public class ImageLoadUtils {

    private ImageLoader imageLoader;

    /**
     * volatile makes an instance published by one thread visible to the others.
     */
    private volatile static ImageLoadUtils instance = null;

    public static ImageLoadUtils getInstance() {

        if (instance == null) {

            synchronized (ImageLoadUtils.class) {

                instance = new ImageLoadUtils();
            }

        }

        return instance;

    }


    private ImageLoadUtils() {

        // The library's global instance is held, so configuration done elsewhere on ImageLoader
        // applies here too.
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * 获取缓存数据地址
     *
     * @param imageUrl
     * @return
     */

    public String getCacehImagePath(String imageUrl) {


        // This returns the path where the disk cache would store the URL; it does not check that
        // the file exists.
        return imageLoader.getDiscCache().get(imageUrl).getAbsolutePath();
    }

    /**
     * Avatars show default_icon while empty, loading or failed, are cached in memory and on disk,
     * wait 50 ms before loading, follow EXIF orientation, and use a corner radius of 0.
     */
    protected DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_icon)
            .showImageOnFail(R.drawable.default_icon)
            .showImageOnLoading(R.drawable.default_icon)
            .cacheInMemory(true).cacheOnDisc(true)
            .delayBeforeLoading(50)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(0)).build();
    protected ImageLoadingListener animateFirstListener = new SimpleImageLoadingListener() {
        boolean cacheFound = false;

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            ImageView imageView = (ImageView) view;
            if (imageView != null) {
            }

        }
    };
    /**
     * Refreshes images that were already cached: it notes a cache hit when loading starts, and
     * after loading it evicts the image and loads it again.
     */
    private ImageLoadingListener avatarLoadingListenre = new SimpleImageLoadingListener() {
        boolean cacheFound;

        @Override
        public void onLoadingStarted(String imageUri, View view) {

            Collection<String> list = MemoryCacheUtil
                    .findCacheKeysForImageUri(imageUri, ImageLoader
                            .getInstance().getMemoryCache());
            // The memory cache is checked first; the disk is searched only when memory has no key
            // for this URI.
            cacheFound = !list.isEmpty();

            // Not in memory cache, so look in the disk cache
            if (!cacheFound) {
                File discCacheFile = DiscCacheUtil.findInCache(imageUri,
                        ImageLoader.getInstance().getDiscCache());
                cacheFound = discCacheFile != null && discCacheFile.exists();
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            // A fresh network load sets no flag, so only images served from cache are dropped and
            // fetched again.
            if (cacheFound) {
                MemoryCacheUtil.removeFromCache(imageUri, ImageLoader
                        .getInstance().getMemoryCache());
                DiscCacheUtil.removeFromCache(imageUri, ImageLoader
                        .getInstance().getDiscCache());
                // The re-display passes no listener, so this handler does not run again in a loop.
                ImageLoader.getInstance().displayImage(imageUri, (ImageView) view);
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected int sizeOf(Bitmap data) {
        // Before API 12, getByteCount is not available, so the size is bytes per row times height,
        // for example 400 × 50 = 20000 for a 100-pixel-wide ARGB_8888 bitmap that is 50 rows tall.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }

    public void loadAvarar(String uri, ImageView imageView) {

        imageLoader.displayImage(uri, imageView, avatarOptions);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Removes the URI from both caches, so the next display must download it again.
     */
    public void removeImageCache(String imageUri) {
        MemoryCacheUtil.removeFromCache(imageUri, ImageLoader
                .getInstance().getMemoryCache());
        DiscCacheUtil.removeFromCache(imageUri, ImageLoader
                .getInstance().getDiscCache());
    }
}
