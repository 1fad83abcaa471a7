package glide.loader;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * A simple model loader for fetching data from an byte array.
 *
 * @param <Data> The type of data returned by the fetcher (For example, {@link InputStream} or {@link
 *               ByteBuffer}).
 */
public final class ByteArrayLoader<Data> implements ModelLoader<byte[], Data> {
  private final ArrayDecoder<Data> decoder;

  public ByteArrayLoader(ArrayDecoder<Data> decoder) {
    this.decoder = decoder;
  }

  @Override
  public ModelLoader.LoadData<Data> buildLoadData(

      @NonNull byte[] model, int width, int height, @NonNull Options options) {
    // The array is passed on by reference, not copied, so later changes to it reach the fetcher.
    return new ModelLoader.LoadData<>(new ObjectKey(model),
        new ByteArrayFetcher<>(model, decoder));
  }

  @Override
  public boolean handles(@NonNull byte[] model) {
    // Accepts every byte array. The decoder alone decides what type it becomes.
    return true;
  }

  /** Decodes byte array to loader's expected data type. */
  public interface ArrayDecoder<Data> {

    /** Should convert byte array to {@link Data}. */
    Data decode(byte[] model);

    /** Returns Data's {@link Class}. */
    Class<Data> getDataClass();
  }

  /**
   * Fetches the given byte array for use with the given {@link ArrayDecoder}.
   *
   * @param <Data> The type of data that will be returned.
   */
  private static final class ByteArrayFetcher<Data> implements com.bumptech.glide.load.data.DataFetcher<Data> {
    private final byte[] data;
    private final ArrayDecoder<Data> decoder;

    ByteArrayFetcher(byte[] data, ArrayDecoder<Data> decoder) {
      this.data = data;
      this.decoder = decoder;
    }

    @Override
    public void loadData(
        @NonNull Priority priority, @NonNull com.bumptech.glide.load.data.DataFetcher.DataCallback<? super Data> callback) {
      // Decoding completes synchronously. onLoadFailed is never called, and an exception from
      // decode propagates to the caller.
      callback.onDataReady(decoder.decode(data));
    }

    /**
     * There is nothing to release: the data already lives in memory.
     */
    @Override
    public void cleanup() {
      // Do nothing.
    }

    /**
     * There is nothing to stop, since loading finishes inside loadData.
     */
    @Override
    public void cancel() {
      // Do nothing.
    }

    @NonNull
    @Override
    public Class<Data> getDataClass() {
      return decoder.getDataClass();
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
      return DataSource.LOCAL;
    }
  }

  /** A factory for loading {@link ByteBuffer}s from Byte Arrays. */
  public static final class ByteBufferArrayFactory
      implements ModelLoaderFactory<byte[], ByteBuffer> {
    @NonNull
    @Override
    public ModelLoader<byte[], ByteBuffer> build(@NonNull MultiModelLoaderFactory multiFactory) {
      // Each build returns a fresh loader with its own stateless decoder.
      return new ByteArrayLoader<>(new ByteBufferDecoder());
    }

    @Override
    public void teardown() {
      // Do nothing.
    }

  }

  /** A factory for loading {@link InputStream}s from Byte Arrays. */
  public static final class InputStreamArrayFactory
      implements ModelLoaderFactory<byte[], InputStream> {
    @NonNull
    @Override
    public ModelLoader<byte[], InputStream> build(
        @NonNull MultiModelLoaderFactory multiFactory) {
      return new ByteArrayLoader<>(new InputStreamDecoder());
    }

    @Override
    public void teardown() {
      // Do nothing.
    }

  }
}
