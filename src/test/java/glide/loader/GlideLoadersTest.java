/*
 * Calls each of the package's Glide model loaders directly, through the factory Glide would use,
 * and reads the data its fetcher delivers. File and byte-array models come back as streams or
 * ByteBuffers, a missing file comes back as a failure, and android_asset URIs go through the asset
 * loader.
 */
package glide.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import org.robolectric.RuntimeEnvironment;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each loader, built by its factory as Glide would, gives the data of its model. */
@RunWith(RobolectricTestRunner.class)
public class GlideLoadersTest {
    private static final byte[] DATA = {1, 2, 3, 4, 5};

    private static <M, D> Object[] load(ModelLoader<M, D> loader, M model) {
        // Slot 0 takes the data and slot 1 the failure. load returns right after loadData, so it
        // relies on these fetchers calling back before they return.
        Object[] out = new Object[2];
        loader.buildLoadData(model, 0, 0, new Options()).fetcher.loadData(Priority.NORMAL,
                new DataFetcher.DataCallback<D>() {
                    @Override public void onDataReady(D data) { out[0] = data; }
                    @Override public void onLoadFailed(Exception e) { out[1] = e; }
                });
        return out;
    }

    private static byte[] bytes(Object data) throws Exception {
        if (data instanceof ByteBuffer) {
            ByteBuffer buffer = (ByteBuffer) data;
            // Copies only what lies between the buffer's position and its limit.
            byte[] out = new byte[buffer.remaining()];
            buffer.get(out);
            return out;
        }
        // Anything that is not a ByteBuffer is taken to be a stream, which is closed once read.
        try (InputStream in = (InputStream) data) {
            return in.readAllBytes();
        }
    }

    @Test
    public void loadersGiveTheirModelsData() throws Exception {
        File file = File.createTempFile("glide", ".bin");
        Files.write(file.toPath(), DATA);
        // build(null): none of these factories is handed a MultiModelLoaderFactory.
        assertArrayEquals(DATA, bytes(load(new FileLoader.FileStreamFactory().build(null), file)[0]));
        assertArrayEquals(DATA, bytes(load(new FileByteBufferLoader.FileByteBufferFactory().build(null), file)[0]));
        assertArrayEquals(DATA, bytes(load(new ByteArrayLoader.InputStreamArrayFactory().build(null), DATA)[0]));
        assertArrayEquals(DATA, bytes(load(new ByteArrayLoader.ByteBufferArrayFactory().build(null), DATA)[0]));
    }

    @Test
    public void missingFileIsReportedAsFailure() {
        Object[] result = load(new FileLoader.FileStreamFactory().build(null), new File("/nonexistent/x.png"));
        assertEquals(null, result[0]);
        // The failure arrives through onLoadFailed, with no data.
        assertTrue(result[1] instanceof java.io.FileNotFoundException);
    }

    @Test
    public void assetLoaderOpensAndroidAssetUris() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Uses the first name in the assets root, so the app must package at least one asset
        // there.
        String name = context.getAssets().list("")[0];
        ModelLoader<Uri, InputStream> loader = new AssetLoader.AssetStreamFactory(context.getAssets()).build(null);
        Uri uri = Uri.parse("file:///android_asset/" + name);
        assertTrue(loader.handles(uri));
        assertFalse(loader.handles(Uri.parse("file:///sdcard/" + name)));
        byte[] expected;
        try (InputStream in = context.getAssets().open(name)) {
            expected = in.readAllBytes();
        }
        assertArrayEquals(expected, bytes(load(loader, uri)[0]));
    }
}
