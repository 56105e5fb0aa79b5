/*
 * Static helpers that load images into ImageViews through Glide, each with a chosen scale mode and
 * disk-cache policy. The class also clears Glide's disk cache on a worker thread, runs a scale-up
 * animation and passes image files through Luban compression settings. Each load starts with
 * Glide.with(activity), so the request follows that activity's lifecycle. The String compress
 * overloads end in the File overload and return the absolute path of the File it returns.
 */
package com.valtavik.cdkjroom.utils;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import me.shaohui.advancedluban.Luban;

public class ImageHelper {




    /**
     * 加载本地资源图片（centerCrop）
     */
    public static void loadDrawableImg(Activity activity, int drawable, ImageView displayView) {

        // ALL caches both the original and the cropped result, so a repeat load of the same
        // resource at the same size skips decoding. centerCrop fills the view and trims whatever
        // overflows.
        Glide.with(activity).load(drawable).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().centerCrop().into(displayView);
    }

    public static void loadDrawableImgFitCenter(Activity activity, int drawable, ImageView displayView) {

        // fitCenter keeps the whole image visible inside the view and leaves blank bands when the
        // aspect ratios differ.
        Glide.with(activity).load(drawable).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().fitCenter().into(displayView);
    }

    /**
     * 加载图片（centerCrop）
     */
    public static void loadDrawableImg(Activity activity, String drawable, ImageView displayView) {

        // The string can be any source Glide accepts, such as a path, URI or URL; otherwise this
        // matches the resource-id overload.
        Glide.with(activity).load(drawable).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().centerCrop().into(displayView);
    }


    /**
     * 加载图片（fitCenter）
     */
    public static void loadFitCenterDrawableImg(Activity activity, String drawable, ImageView displayView) {

        Glide.with(activity).load(drawable).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().fitCenter().into(displayView);
    }

    /**
     * 加载网络图片（centerCrop）
     */
    public static void loadUrlImg(Activity activity, String imgUrl, ImageView displayView) {
        // thumbnail(0.3f) first shows the same image at 30% of the target size. SOURCE caches only
        // the downloaded original, so each display size is transformed again from it.
        Glide.with(activity).load(imgUrl).crossFade().centerCrop().thumbnail(0.3f).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(displayView);
    }


    /**
     * 加载网络图片，不缓存
     */
    public static void loadUrlImgNoCacheNoDefaultImg(Activity activity, String imgUrl, ImageView displayView) {
        // NONE bypasses the disk cache, so every call fetches the URL again; no crossfade is set.
        Glide.with(activity).load(imgUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(displayView);
    }

    /**
     * 加载网络图片（fitCenter）
     */
    public static void loadUrlImgFitCenter(Activity activity, String imgUrl, ImageView displayView) {
        Glide.with(activity).load(imgUrl).crossFade().fitCenter().thumbnail(0.3f).diskCacheStrategy(DiskCacheStrategy.ALL).into(displayView);
    }

    /**
     * 加载gif动画
     */
    public static void loadGif(Activity mActivity, String imgUrl, ImageView displayView) {
        // With asGif the load fails instead of showing a still frame when the source is not a GIF.
        Glide.with(mActivity).load(imgUrl).asGif().into(displayView);
    }

    public static void loadUrlImgFitCenter(Activity activity, int defultImgDrawable, String imgUrl, ImageView displayView) {
        // The same drawable is shown while loading and stays as the image when loading fails.
        Glide.with(activity).load(imgUrl).crossFade().fitCenter().thumbnail(0.3f).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defultImgDrawable).error(defultImgDrawable).into(displayView);
    }


    /**
     * 清除磁盘缓存
     */
    public static void clearDiskCache(final Context context) {
        //在子线程中清除
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide's clearDiskCache does disk I/O and must not run on the main thread, which
                // is why it runs in a new Thread.
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    /**
     * 放大
     *
     * @param Time 动画时长
     */
    public static void imgZoom(ImageView img, float zoomNum, int Time, AnimatorListenerAdapter adapter) {
        // Both axes start at 1f, so for example zoomNum 1.5 grows the view to 150% around its
        // pivot, and the view keeps that final scale.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(img, "scaleX", 1f, zoomNum);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(img, "scaleY", 1f, zoomNum);
        AnimatorSet set = new AnimatorSet();
        // play(...).with(...) runs X and Y together, so the image scales uniformly over Time
        // milliseconds.
        set.setDuration(Time).play(scaleX).with(scaleY);
        set.start();
        set.addListener(adapter);
    }

    /**
     * luban 压缩
     * {@link me.shaohui.advancedluban.Luban}
     *
     * @param fileName    未使用
     * @param oldFileFile 原压缩文件
     * @return 原文件
     */
    public static File compress(Context context, String fileName, File oldFileFile) {

        // The limits passed to Luban are 500 as the max size, 1920 by 1080 as the max height and
        // width, and gear 4.
        Luban.compress(context, oldFileFile)
                .setMaxSize(500)
                .setMaxHeight(1920)
                .setMaxWidth(1080)
                .putGear(4)
                .asObservable();

        return oldFileFile;
    }

    public static String compress(Context context, String oldFilePath) {
        // The current time in milliseconds becomes the file name passed down.
        String fileName = String.valueOf(System.currentTimeMillis());
        return compress(context, fileName, oldFilePath);
    }

    public static String compress(Context context, String fileName, String oldFilePath) {

        // Wraps the path in a File and returns the absolute path of the File that the File
        // overload returns.
        return compress(context, fileName, new File(oldFilePath)).getAbsolutePath();
    }
}
