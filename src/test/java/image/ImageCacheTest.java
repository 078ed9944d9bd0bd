/*
 * Checks under Robolectric that ImageCache keeps the first bitmap stored for a repeated key,
 * recycles what remove and clear drop, and evicts and recycles least-recently-used entries once
 * its size limit is passed.
 */
package image;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    /**
     * JUnit builds a new instance for each test method, so each test starts with a fresh cache.
     */
    private final ImageCache cache = new ImageCache(RuntimeEnvironment.getApplication());

    /**
     * ARGB_8888 uses four bytes per pixel, so each bitmap holds 4 × side² bytes.
     */
    private static Bitmap bitmap(int side) {
        return Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void putKeepsFirstBitmapAndRemoveRecyclesIt() {
        Bitmap first = bitmap(4), second = bitmap(4);
        cache.put("a", first);
        cache.put("a", second);
        assertSame(first, cache.get("a"));
        assertFalse(first.isRecycled() || second.isRecycled());
        cache.remove("a");
        assertNull(cache.get("a"));
        assertTrue(first.isRecycled());
    }

    @Test
    public void clearRecyclesEntriesAndPlaceholder() {
        // The placeholder is read before clear, because clear sets this field to null.
        Bitmap placeholder = cache.placeholder, entry = bitmap(4);
        assertEquals(64, placeholder.getWidth());
        cache.put("a", entry);
        cache.clear();
        assertNull(cache.get("a"));
        assertTrue(entry.isRecycled() && placeholder.isRecycled());
        assertNull(cache.placeholder);
    }

    @Test
    public void evictsLeastRecentlyUsed() {
        // Each bitmap takes 2/5 of the cache's maximum (maxMemory / 12).
        int side = (int) Math.sqrt(Runtime.getRuntime().maxMemory() / 120);
        Bitmap a = bitmap(side), b = bitmap(side);
        cache.put("a", a);
        cache.put("b", b);
        // Reading a leaves b least recently used; at 2/5 each, adding c would reach 6/5 of the
        // limit, so b is dropped.
        cache.get("a");
        cache.put("c", bitmap(side));
        assertNull(cache.get("b"));
        assertTrue(b.isRecycled());
        assertSame(a, cache.get("a"));
    }
}
