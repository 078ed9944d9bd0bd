/*
 * Keeps bitmaps in an in-memory LRU cache sized to one twelfth of the heap in kilobytes, plus a
 * placeholder decoded once at construction. Evicted, removed or cleared bitmaps are recycled, so
 * callers must not use a bitmap after its entry leaves the cache.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import com.yodesoft.android.game.yopuzzleCandy.R;

/**
 * A LRU cache for Bitmaps.
 */
public class ImageCache {

    // Bitmaps by key; size measured in kilobytes
    private final LruCache<String, Bitmap> memoryCache;
    public Bitmap placeholder;

    public ImageCache(Context context) {
        // Use 1/12th of the maximum memory for this memory cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Example: a 196608 KB maximum heap gives a 16384 KB cache.
        final int cacheSize = maxMemory / 12;

        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                Log.d("ImageCache", "Remove " + key);
                // This also runs for remove and evictAll, not only size-driven eviction.
                oldValue.recycle();
                logUsage();
            }

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than number of items.
                return bitmap.getByteCount() / 1024;
            }
        };

        placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_image_placeholder);
    }

    private void logUsage() {
        Log.d("ImageCache", "Image Cache Usages: " + memoryCache.size() + "K/" + memoryCache.maxSize() + "K");
    }

    public void put(String key, Bitmap bitmap) {
        Log.d("ImageCache", "Add " + key);
        // An existing key keeps its old bitmap and the new one is not stored; the lookup also
        // marks the key recently used.
        if (get(key) == null) {
            memoryCache.put(key, bitmap);
        }
        logUsage();
    }

    public void clear() {
        memoryCache.evictAll();
        if (placeholder != null && !placeholder.isRecycled()) {
            placeholder.recycle();
            placeholder = null;
        }
    }

    public void remove(String key) {
        memoryCache.remove(key);
    }

    public Bitmap get(String key) {
        return memoryCache.get(key);
    }
}
