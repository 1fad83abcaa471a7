/*
 * Serves any File model as a ByteBuffer. The factory builds a new loader on each build call. For
 * each request the loader keys the load by the File and returns a fetcher that reads the whole
 * file when Glide calls loadData. Read errors go to the callback instead of being thrown, and the
 * fetcher holds nothing that needs releasing.
 */
package glide.loader;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.ByteBufferUtil;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Loads {@link ByteBuffer}s from {@link File}s.
 */
public final class FileByteBufferLoader implements ModelLoader<File, ByteBuffer> {
    @Override
    public ModelLoader.LoadData<ByteBuffer> buildLoadData(@NonNull File model, int width, int height, @NonNull Options options) {
        // The cache key wraps the File, so two requests match when their File objects are equal,
        // which means equal paths.
        return new ModelLoader.LoadData<>(new ObjectKey(model), new ByteBufferFileFetcher(model));
    }

    @Override
    public boolean handles(@NonNull File model) {
        // Accepts every File. Whether the file exists is only found out when loadData runs.
        return true;
    }

    /**
     * Factory for producing {@link FileByteBufferLoader}s from {@link File} models.
     */
    public static final class FileByteBufferFactory implements ModelLoaderFactory<File, ByteBuffer> {
        @NonNull
        @Override
        public ModelLoader<File, ByteBuffer> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            // The loader holds no state, so a fresh one per build is enough.
            return new FileByteBufferLoader();
        }

        @Override
        public void teardown() {
          // Do nothing.
        }
    }

    private static final class ByteBufferFileFetcher implements com.bumptech.glide.load.data.DataFetcher<ByteBuffer> {
        private final File file;

        ByteBufferFileFetcher(File file) {
            this.file = file;
        }

        @Override
        public void loadData(
                @NonNull Priority priority, @NonNull com.bumptech.glide.load.data.DataFetcher.DataCallback<? super ByteBuffer> callback) {
            ByteBuffer result;
            try {
                result = ByteBufferUtil.fromFile(file);
            } catch (IOException e) {
                // The log line is written only when the "ByteBufferFileLoader" tag is enabled at
                // DEBUG.
                if (Log.isLoggable("ByteBufferFileLoader", Log.DEBUG)) {
                    Log.d("ByteBufferFileLoader", "Failed to obtain ByteBuffer for file", e);
                }

                // The failure is reported to the callback, and the return stops onDataReady from
                // also being called.
                callback.onLoadFailed(e);
                return;
            }

            callback.onDataReady(result);
        }

        /**
         * No handle or stream is stored after loadData, so there is nothing to release here.
         */
        @Override
        public void cleanup() {
            // Do nothing.
        }

        @Override
        public void cancel() {
            // Do nothing.
        }

        @NonNull
        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // Reported as local data, because the bytes come from the device's file system.
            return DataSource.LOCAL;
        }
    }
}
