/*
 * Stand-in for the Flutter embedding (Dart is not here). The engine runs no Dart: it holds the
 * messenger (whose Dart side a test plays), the plugins, the platform views and the renderer.
 */
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugin.platform.PlatformViewsController;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** One engine: messenger, plugins, platform views and renderer. */
public class FlutterEngine {
  private final Context applicationContext;
  private final DartExecutor dartExecutor = new DartExecutor();
  private final PlatformViewsController platformViewsController = new PlatformViewsController();
  private final FlutterRenderer renderer = new FlutterRenderer();
  private final Plugins plugins = new Plugins();
  private final FlutterPlugin.FlutterPluginBinding pluginBinding;
  private ActivityPluginBinding activityBinding;

  /**
   * Registers no plugin itself, unlike Flutter's FlutterEngine(Context), which by default
   * registers the app's generated plugins; here plugins come only through getPlugins().add.
   */
  public FlutterEngine(Context context) {
    Context appContext = context.getApplicationContext();
    this.applicationContext = appContext != null ? appContext : context;
    this.pluginBinding =
        new FlutterPlugin.FlutterPluginBinding(
            applicationContext, this, dartExecutor, platformViewsController.getRegistry());
    platformViewsController.attachToMessenger(dartExecutor);
  }

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }

  public PluginRegistry getPlugins() {
    return plugins;
  }

  public PlatformViewsController getPlatformViewsController() {
    return platformViewsController;
  }

  public FlutterRenderer getRenderer() {
    return renderer;
  }

  /**
   * Shows the engine in the activity: platform views go into host, and every ActivityAware
   * plugin (now and later) gets onAttachedToActivity. An earlier activity is detached first.
   */
  public void attachToActivity(Activity activity, FrameLayout host) {
    if (activityBinding != null) {
      detachFromActivity();
    }
    activityBinding = () -> activity;
    platformViewsController.attach(activity, host);
    renderer.setHostView(host);
    for (FlutterPlugin plugin : plugins.snapshot()) {
      if (plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
      }
    }
  }

  /** ActivityAware plugins get onDetachedFromActivity; platform views are disposed. */
  public void detachFromActivity() {
    if (activityBinding == null) {
      return;
    }
    for (FlutterPlugin plugin : plugins.snapshot()) {
      if (plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onDetachedFromActivity();
      }
    }
    activityBinding = null;
    platformViewsController.detach();
    renderer.setHostView(null);
  }

  /** Detaches the activity and every plugin, and clears the messenger. */
  public void destroy() {
    detachFromActivity();
    plugins.removeAll();
    dartExecutor.clear();
  }

  private final class Plugins implements PluginRegistry {
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> byClass =
        new LinkedHashMap<>();

    @Override
    public void add(FlutterPlugin plugin) {
      synchronized (byClass) {
        if (byClass.containsKey(plugin.getClass())) {
          return;
        }
        byClass.put(plugin.getClass(), plugin);
      }
      plugin.onAttachedToEngine(pluginBinding);
      if (plugin instanceof ActivityAware && activityBinding != null) {
        ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
      }
    }

    @Override
    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
      synchronized (byClass) {
        return byClass.containsKey(pluginClass);
      }
    }

    @Override
    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
      synchronized (byClass) {
        return byClass.get(pluginClass);
      }
    }

    @Override
    public void remove(Class<? extends FlutterPlugin> pluginClass) {
      FlutterPlugin plugin;
      synchronized (byClass) {
        plugin = byClass.remove(pluginClass);
      }
      if (plugin == null) {
        return;
      }
      if (plugin instanceof ActivityAware && activityBinding != null) {
        ((ActivityAware) plugin).onDetachedFromActivity();
      }
      plugin.onDetachedFromEngine(pluginBinding);
    }

    @Override
    public void removeAll() {
      for (FlutterPlugin plugin : snapshot()) {
        remove(plugin.getClass());
      }
    }

    ArrayList<FlutterPlugin> snapshot() {
      synchronized (byClass) {
        return new ArrayList<>(byClass.values());
      }
    }
  }
}
