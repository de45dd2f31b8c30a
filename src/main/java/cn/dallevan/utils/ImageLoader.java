/*
 * Loads bitmaps from HTTP URLs through a process-wide singleton with an in-memory LRU cache keyed
 * by URL and requested width. A cache hit calls back at once. On a miss the callback is parked in
 * a pending map, and only the first request for a key starts a background task. That task opens
 * the URL twice, first to read the bounds and pick a sample size and then to decode. It stores any
 * result and notifies every parked callback for the key of success or failure.
 */
package cn.dallevan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.thread.task.NGAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImageLoader {

    private static final String LOG_TAG = "image#";

    private static ImageLoader INSTANCE = new ImageLoader();

    /**
     * Capacity and entry sizes are both in kilobytes, so the LRU limit counts bitmap memory rather
     * than entries.
     */
    private LruCache<String, Bitmap> memoryCache;

    /**
     * Callbacks waiting on an in-flight download, by cache key; a key's presence means a task is
     * already running for it, and every access synchronizes on this map.
     */
    private Map<String, Set<CallBack>> pendingCallbacks = new HashMap<>();

    private ImageLoader() {
        initCache();
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    private void initCache() {
        final int maxMemory = (int) (Runtime.getRuntime().totalMemory() / 1024);
        // One eighth of the runtime's current total heap in KB, e.g. 64 MB total gives 65536 KB
        // and an 8192 KB cache.
        final int cacheSize = maxMemory / 8;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return sizeInKb(key, bitmap);
            }

            protected int sizeInKb(String key, Bitmap bitmap) {
                // Pixel bytes rounded down to KB, e.g. 400 row bytes times 100 rows is 40000, and
                // 40000 / 1024 = 39.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    public void load(final String url, CallBack callBack) {
        load(url, -1, callBack);
    }

    public void load(final String url, final int width, CallBack callBack) {
        if (callBack == null) {
            return;
        }
        // Width is part of the key, so one URL requested at two widths is downloaded and cached
        // separately.
        final String cacheKey = url + "_" + width;
        Bitmap bitmap = memoryCache.get(cacheKey);
        if (bitmap != null) {
            LogHelper.d(LOG_TAG, "loadImage from cache:" + url);

            // A cache hit runs the callback on the calling thread before load returns.
            callBack.onSuccess(url, bitmap);
            return;
        }
        synchronized (pendingCallbacks) {
            if (pendingCallbacks.containsKey(cacheKey)) {
                Set<CallBack> callbacks = pendingCallbacks.get(cacheKey);
                // The callback joins the existing set and no second task starts; because it is a
                // set, the same callback object passed twice is notified once.
                callbacks.add(callBack);
                return;
            }
            Set<CallBack> callbacks = new HashSet<>();
            callbacks.add(callBack);
            pendingCallbacks.put(cacheKey, callbacks);
        }
        new NGAsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = decodeBitmap(url, width);
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    // Failed decodes are not cached, so the next request for the key goes to the
                    // network again.
                    memoryCache.put(cacheKey, bitmap);
                }
                LogHelper.d(LOG_TAG, "loadImage result:" + url + ", bitmap:" + bitmap);

                // The key is removed under the lock, and then every waiter is notified. A request
                // that arrives afterwards starts a fresh download.
                Set<CallBack> callbacks;
                synchronized (pendingCallbacks) {
                    callbacks = pendingCallbacks.remove(cacheKey);
                }
                for (CallBack cb : callbacks) {
                    if (bitmap != null) {
                        cb.onSuccess(url, bitmap);
                    } else {
                        cb.onFailed(url);
                    }
                }
            }
        }.execute();
    }

    private Bitmap decodeBitmap(String url, int width) {
        Bitmap bitmap = null;
        try {
            InputStream input = openStream(url);
            if (input != null) {
                BitmapFactory.Options options = calculateOptions(input, width);
                // The bounds pass consumes the stream, so a second connection is opened for the
                // real decode.
                input.close();
                input = openStream(url);
                if (input != null) {
                    bitmap = BitmapFactory.decodeStream(input, null, options);
                    input.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private BitmapFactory.Options calculateOptions(InputStream input, int maxWidth) {
        if (input == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, options);
            if (options.outWidth > maxWidth) {
                // Integer ratio of actual to requested width, e.g. 1000 wide with maxWidth 300
                // gives sample size 3 and the recorded height divided by 3; BitmapFactory may
                // round the sample size down to a power of two.
                options.inSampleSize = options.outWidth / maxWidth;
                options.outWidth = maxWidth;
                options.outHeight /= options.inSampleSize;
            }
            options.inJustDecodeBounds = false;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return options;
    }

    private InputStream openStream(String url) {
        InputStream input = null;
        try {
            URL uri = new URL(url);
            try {
                HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
                conn.setDoInput(true);
                conn.connect();
                input = conn.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            // malformed URL: no stream
        }
        // Null on a malformed URL or a connection error, which decodeBitmap treats as no image.
        return input;
    }

    public void clear() {
        this.memoryCache.evictAll();
    }

    public interface CallBack {
        void onSuccess(String url, Bitmap bitmap);
        void onFailed(String url);
    }
}
