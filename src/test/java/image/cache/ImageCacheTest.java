/*
 * Writes 1 KB through the cache's disk layer, then adds memory entries that pair those bytes with
 * the file until one is evicted. It then opens a second cache on the same directory and reads the
 * file back from it.
 */
package image.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The in-app file cache keeps entries, evicts the oldest past its size, and reads back from disk. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    @Test
    public void keepsEvictsAndReadsBackFromDisk() throws Exception {
        File dir = Files.createTempDirectory("cache").toFile();
        ByteArrayCache cache = new ByteArrayCache(new MemoryConfig(2, 1, 100, dir), null);
        byte[] kb = new byte[1024];
        File file = cache.getDiskCache().addAndReturnFileInstance("a", kb);
        cache.getMemoryCache().add("a", new Pair<>(kb, file));
        cache.getMemoryCache().add("b", new Pair<>(kb, file));
        assertNotNull(cache.getMemoryCache().get("a"));
        // "a" was read after both adds, so the entry that adding "c" pushes out is "b", the least
        // recently used one.
        cache.getMemoryCache().add("c", new Pair<>(kb, file));
        assertNull(cache.getMemoryCache().get("b"));
        assertNotNull(cache.getMemoryCache().get("c"));

        // A second instance over the same directory must find the file the first one wrote,
        // holding the same 1024 bytes.
        ByteArrayCache reopened = new ByteArrayCache(new MemoryConfig(2, 1, 100, dir), null);
        assertArrayEquals(kb, Files.readAllBytes(reopened.getDiskCache().get("a").toPath()));
    }
}
