/*
 * One shared ImageLoader serves every caller. DisplayImage records each view's latest url, answers
 * from the memory cache when it can, and otherwise queues the download on a pool of three threads.
 * A downloaded bitmap is cached first and then handed to the main thread, where the view's
 * recorded url decides whether it is shown.
 */
package briteto.ecsion.com.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Shows a placeholder at once, then the image fetched off the main thread, unless the view has since been given
// another url; the most recently used decoded images stay in memory by url, up to an eighth of the heap.
public class ImageLoader {

    private static ImageLoader instance;
    /**
     * The budget is in bytes because sizeOf counts each bitmap's bytes. With a 256 MB heap limit,
     * the cache holds about 32 MB of bitmaps before dropping the least recently used.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    /**
     * Weak keys let a view that is no longer referenced drop out of the map, so recorded urls do
     * not keep views alive.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService executorService = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * synchronized so that two first calls at the same moment still create only one instance.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void DisplayImage(final String url, int placeholder, final ImageView imageView) {
        // The url is recorded before anything else, so a slower download for the view's earlier
        // url finds a mismatch and is not shown over this one.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(placeholder);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap != null) {
                    memoryCache.put(url, bitmap);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This runs on the main thread. If the view has since asked for
                            // another url, the bitmap is skipped but stays cached for later
                            // requests.
                            if (url.equals(imageViews.get(imageView))) imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns null when opening or reading the url fails (logged) or when decodeStream cannot
     * decode the data. In that case nothing is cached and the placeholder stays.
     */
    private static Bitmap download(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e("ImageLoader", url, e);
            return null;
        }
    }
}
