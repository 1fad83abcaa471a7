package flutter.core;

import io.flutter.embedding.engine.loader.FlutterLoader;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class FlutterEnvironment {
  /**
   * Created lazily by getInstance from a default Builder.
   */
  private static FlutterEnvironment instance;
  private FlutterLoader loader;
  private FlutterJNI.Factory jni;
  private ExecutorService executor;

  /**
   * Package-private, so outside code obtains an instance through getInstance or the Builder.
   */
  FlutterEnvironment(FlutterLoader loader, FlutterJNI.Factory jni, ExecutorService executorService) {
    this.loader = loader;
    this.jni = jni;
    this.executor = executorService;
  }

  /** Get the global instance of the FlutterEnvironment, creating a default one if needed. */
  public static FlutterEnvironment getInstance() {
    if (instance == null) {
      instance = new Builder().build();
    }

    return instance;
  }
  /**
   * The default is a cached pool: threads are made on demand, and idle ones end after sixty
   * seconds.
   */
  public final ExecutorService getExecutor() { return this.executor; }
  @NonNull
  public final FlutterLoader getLoader() { return this.loader; }
  @NonNull
  public final FlutterJNI.Factory getJni() { return this.jni; }

  /** Builder used to create a FlutterEnvironment, filling in default values */
  public static final class Builder {
      private FlutterLoader loader;
      private FlutterJNI.Factory jni;
      private ExecutorService executor;

    public final FlutterEnvironment build() {
      // build only fills fields that are still null.
      if (this.jni == null) {
        this.jni = new FlutterJNI.Factory();
      }

      if (this.executor == null) {
        this.executor = Executors.newCachedThreadPool(new WorkerThreadFactory());
      }

      // The executor is created before the loader, so the loader shares the environment's
      // executor. The loader gets its own FlutterJNI, separate from the Factory kept in jni.
      if (this.loader == null) {
        FlutterJNI jni = new FlutterJNI();
        this.loader = new FlutterLoader(jni, this.executor);
      }

      return new FlutterEnvironment(this.loader, this.jni, this.executor);
    }

    private final class WorkerThreadFactory implements ThreadFactory {
      private int count = 0;

      @Override
      public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        // Threads are numbered per factory in creation order, for example "flutter-worker-0" and
        // then "flutter-worker-1".
        thread.setName("flutter-worker-" + count++);
        return thread;
      }
    }
  }
}
