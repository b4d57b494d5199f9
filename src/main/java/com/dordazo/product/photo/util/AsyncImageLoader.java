/*
 * Loads images for URLs without blocking the caller, keeping decoded drawables in a soft-reference
 * memory cache and downloaded files on disk. On a memory miss, loadDrawable queues a task that
 * calls loadImageFromUrl, stores the result and posts it through a Handler, so ImageCallback fires
 * later on the requesting thread.
 */
package com.dordazo.product.photo.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncImageLoader {
    private static final String TAG = "AsyncImageLoader";
    static final MyLogger logger = MyLogger.getLogger(TAG);
    
    /**
     * Written from pool threads and read on the caller thread, so it is a concurrent map.
     */
    private Map<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();

    private BlockingQueue queue;
    private ThreadPoolExecutor executor;

    public AsyncImageLoader() {
        queue = new LinkedBlockingQueue();
        // An unbounded LinkedBlockingQueue never rejects work, and the executor adds threads past
        // the core size only on rejection, so queued loads run one at a time on a single thread.
        executor = new ThreadPoolExecutor(1, 50, 20, TimeUnit.SECONDS, queue);
    }

    /**
     * Returns the cached drawable at once, or null after queueing a load whose result arrives only
     * through imageCallback; callers must treat null as pending.
     */
    public Drawable loadDrawable(final Context context, final String imageUrl,
            final ImageCallback imageCallback) {
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> softReference = imageCache.get(imageUrl);
            // The reference may have been cleared under memory pressure, or may hold null from a
            // failed load; either way execution falls through and the image is fetched again.
            Drawable drawable = softReference.get();
            if (drawable != null) {
                return drawable;
            }
        }
        // Created on the calling thread, so imageLoaded runs there; the no-argument Handler
        // constructor needs that thread to have a Looper.
        final Handler handler = new Handler() {
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
            }
        };
        // Each miss queues its own task, so two requests for one URL before the first finishes
        // both load it.
        executor.execute(new Runnable() {
            public void run() {
                Drawable drawable = loadImageFromUrl(context, imageUrl);
                imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        });
        return null;
    }

    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }

    public static Drawable loadImageFromUrl(Context cxt, String url) {
        Drawable d = null;
        if (url == null) {
            return null;
        }
        String fileName = "";
        if (url == null || url.length() == 0) {
            fileName = "";
        } else {
            // The file name is the text after the last slash: a URL ending in /img/a.jpg gives
            // a.jpg; with no slash lastIndexOf returns -1, so the whole URL is used.
            fileName = url.substring(url.lastIndexOf("/") + 1);
        }
        File file = new File(FileUtil.PHOTO_FRAME_ICON, fileName);
        if (!file.exists() && !file.isDirectory()) {
            try {
                // 先下载到临时文件，完成后再改名
                // Writing to a ".part" file and renaming only after a full copy keeps
                // half-downloaded data from ever appearing under the real name.
                File tempFile = new File(FileUtil.PHOTO_FRAME_ICON, fileName + ".part");
                try {
                    // Clears a .part file left by an earlier failed attempt.
                    tempFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FileOutputStream fos = new FileOutputStream(tempFile);
                // Nested finally blocks close both streams even if the copy throws; the
                // IOException then skips the rename and is logged below, leaving d null.
                try {
                    URL url1 = new URL(url);
                    InputStream is = url1.openStream();
                    try {
                        byte[] bytes = new byte[4096];
                        int len;
                        while ((len = is.read(bytes)) != -1) {
                            fos.write(bytes, 0, len);
                        }
                    } finally {
                        is.close();
                    }
                } finally {
                    fos.close();
                }
                tempFile.renameTo(file);

                d = Drawable.createFromPath(file.toString());
            } catch (IOException e) {
                logger.d(e.toString() + "图片下载及保存时出现异常！");
            }

        } else {
            d = Drawable.createFromPath(file.toString());
            logger.d("file.exists()文件存在，本地获取");

        }
        return d;
    }

}
