package glide.loader;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link ModelLoader} that loads data from {@link AssetManager}.
 *
 * @param <Data> The type of data that this loader will load from assets.
 */
public final class AssetLoader<Data> implements ModelLoader<Uri, Data> {
  private final AssetManager assetManager;
  private final AssetFetcherFactory<Data> fetcherFactory;

  public AssetLoader(AssetManager assetManager, AssetFetcherFactory<Data> fetcherFactory) {
    this.assetManager = assetManager;
    this.fetcherFactory = fetcherFactory;
  }

  @Override
  public ModelLoader.LoadData<Data> buildLoadData(
      @NonNull Uri uri, int width, int height, @NonNull Options options) {
    // 22 is the length of "file:///android_asset/".
    return new ModelLoader.LoadData<>(
        new ObjectKey(uri), fetcherFactory.createFetcher(assetManager, uri.toString().substring(22)));
  }

  @Override
  public boolean handles(@NonNull Uri uri) {
    // The empty check comes first so get(0) cannot throw on a URI with no path segments.
    return "file".equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty()
        && "android_asset".equals(uri.getPathSegments().get(0));
  }

  /**
   * Factory for producing {@link com.bumptech.glide.load.data.DataFetcher}s for a particular type.
   *
   * @param <Data> The type of data the fetcher will produce (e.g. {@link AssetFileDescriptor} or
   *     {@link InputStream}).
   */
  public interface AssetFetcherFactory<Data> {
    com.bumptech.glide.load.data.DataFetcher<Data> createFetcher(AssetManager assetManager, String path);
  }

  /** Factory for loading {@link AssetFileDescriptor}s from {@link Uri}s. */
  public static final class AssetFileDescriptorFactory
      implements ModelLoaderFactory<Uri, AssetFileDescriptor>, AssetFetcherFactory<AssetFileDescriptor> {
    private final AssetManager assetManager;

    public AssetFileDescriptorFactory(AssetManager assetManager) {
      this.assetManager = assetManager;
    }

    @NonNull
    @Override
    public ModelLoader<Uri, AssetFileDescriptor> build(@NonNull MultiModelLoaderFactory multiFactory) {
      // Passes itself as the fetcher factory, so the built loader opens assets as file
      // descriptors.
      return new AssetLoader<>(assetManager, this);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }

    @Override
    public com.bumptech.glide.load.data.DataFetcher<AssetFileDescriptor> createFetcher(AssetManager assetManager, String path) {
      // Glide's own file descriptor fetcher gives a ParcelFileDescriptor, so this one opens the
      // AssetFileDescriptor itself.
      return new com.bumptech.glide.load.data.AssetPathFetcher<AssetFileDescriptor>(assetManager, path) {
        @Override
        protected AssetFileDescriptor loadResource(AssetManager assets, String assetPath) throws IOException {
          return assets.openFd(assetPath);
        }

        @Override
        protected void close(AssetFileDescriptor data) throws IOException {
          data.close();
        }

        @NonNull
        @Override
        public Class<AssetFileDescriptor> getDataClass() {
          return AssetFileDescriptor.class;
        }
      };
    }
  }

  /** Factory for loading {@link InputStream}s from {@link Uri}s. */
  public static final class AssetStreamFactory
      implements ModelLoaderFactory<Uri, InputStream>, AssetFetcherFactory<InputStream> {
    private final AssetManager assetManager;

    public AssetStreamFactory(AssetManager assetManager) {
      this.assetManager = assetManager;
    }

    @NonNull
    @Override
    public ModelLoader<Uri, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
      // Passes itself as the fetcher factory, so the built loader opens assets as streams.
      return new AssetLoader<>(assetManager, this);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }

    @Override
    public com.bumptech.glide.load.data.DataFetcher<InputStream> createFetcher(AssetManager assetManager, String path) {
      return new com.bumptech.glide.load.data.StreamAssetPathFetcher(assetManager, path);
    }
  }
}
