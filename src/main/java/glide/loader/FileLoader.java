package glide.loader;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link ModelLoader} for loading data from {@link File}s.
 *
 * @param <Data> The type of data returned from the {@link com.bumptech.glide.load.data.DataFetcher}
 *               (generally an {@link InputStream} or {@link android.os.ParcelFileDescriptor}).
 */
public final class FileLoader<Data> implements ModelLoader<File, Data> {
  /**
   * Opens, closes and names the data type for every fetcher this loader builds.
   */
  private final FileDataDecoder<Data> fileFactory;

  public FileLoader(FileDataDecoder<Data> fileFactory) {
    this.fileFactory = fileFactory;
  }

  @Override
  public ModelLoader.LoadData<Data> buildLoadData(@NonNull File model, int width, int height, @NonNull Options options) {
    return new ModelLoader.LoadData<>(new ObjectKey(model), new FileFetcher<>(model, fileFactory));
  }

  @Override
  public boolean handles(@NonNull File model) {
    // Accepts every File. A missing file surfaces as onLoadFailed when loading.
    return true;
  }

  /**
   * Factory for loading {@link InputStream}s from {@link File}s.
   */
  public static final class FileStreamFactory extends FileLoaderFactory<InputStream> {
    public FileStreamFactory() {
      super(
          new FileDataDecoder<InputStream>() {
            @Override
            public InputStream open(File file) throws FileNotFoundException {
              // Throws FileNotFoundException when the file is missing or cannot be opened for
              // reading.
              return new FileInputStream(file);
            }

            @Override
            public void close2(InputStream data) throws IOException {
              data.close();
            }

            @Override
            public Class<InputStream> getDataClass() {
              return InputStream.class;
            }
          });
    }
  }

  /**
   * A factory for converting {@link File} to an arbitrary {@link Data}.
   *
   * @param <Data> The type of data this factory will use to read files.
   */
  public static class FileLoaderFactory<Data> implements ModelLoaderFactory<File, Data> {
    private final FileDataDecoder<Data> fileFactory;

    public FileLoaderFactory(FileDataDecoder<Data> fileFactory) {
      this.fileFactory = fileFactory;
    }

    /**
     * Final, so subclasses only choose the FileDataDecoder and cannot change how loaders are
     * built.
     */
    @NonNull
    @Override
    public final ModelLoader<File, Data> build(
        @NonNull MultiModelLoaderFactory multiFactory) {
      return new FileLoader<>(fileFactory);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }

  }

  /** Reads the data for a particular file. */
  public interface FileDataDecoder<Data> {
    /** Opens and returns the data for the given file. */
    Data open(File file) throws FileNotFoundException;

    /** Closes the data or throws an {@link IOException}. */
    void close2(Data data) throws IOException;

    /** The decoder data class. */
    Class<Data> getDataClass();
  }

  /**
   * Opens the local data for the given file.
   *
   * @param <Data> The type of data that will be returned.
   */
  private static final class FileFetcher<Data> implements com.bumptech.glide.load.data.DataFetcher<Data> {
    private final File file;
    private final FileDataDecoder<Data> factory;
    private Data loadedData;

    FileFetcher(File file, FileDataDecoder<Data> factory) {
      this.file = file;
      this.factory = factory;
    }

    @Override
    public void loadData(
        @NonNull
        Priority priority,
        @NonNull
        com.bumptech.glide.load.data.DataFetcher.DataCallback<? super Data> callback) {
      try {
        // Stored before the callback so cleanup can close it. If open throws, the field is left
        // unchanged, which is null for a fresh fetcher.
        loadedData = factory.open(file);
        callback.onDataReady(loadedData);
      } catch (FileNotFoundException e) {
        if (Log.isLoggable("FileLoader", Log.DEBUG)) {
          Log.d("FileLoader", "Failed to open file", e);
        }
        callback.onLoadFailed(e);
      }
    }

    @Override
    public void cleanup() {
      Data current = loadedData;
      if (current != null) {
        try {
          // An IOException on close is dropped, because cleanup has no way to report it.
          factory.close2(current);
        } catch (IOException e1) {
          // Ignored
        }
      }

    }

    /**
     * Opening runs synchronously inside loadData, so there is nothing to cancel.
     */
    @Override
    public void cancel() {
      // Do nothing.
    }

    @NonNull
    @Override
    public Class<Data> getDataClass() {
      return factory.getDataClass();
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
      return DataSource.LOCAL;
    }
  }

  /** Factory for loading {@link ParcelFileDescriptor}s from {@link File}s. */
  public static final class ParcelFileDescriptorFactory
      extends FileLoaderFactory<ParcelFileDescriptor> {

    public ParcelFileDescriptorFactory() {
      super(
          new FileDataDecoder<ParcelFileDescriptor>() {
            @Override
            public void close2(ParcelFileDescriptor data) throws IOException {
              data.close();
            }

            @Override
            public Class<ParcelFileDescriptor> getDataClass() {
              return ParcelFileDescriptor.class;
            }

            @Override
            public ParcelFileDescriptor open(File file) throws FileNotFoundException {
              // Opened read-only. A missing file throws FileNotFoundException, which loadData
              // reports.
              return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            }
          });
    }
  }
}
