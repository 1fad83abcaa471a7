/*
 * Stand-in for the Flutter embedding (Dart is not here).
 */
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the view factories and the platform views made from them. Dart (or a test playing
 * Dart) creates and removes views with method calls on the channel "flutter/platform_views"
 * (StandardMethodCodec):
 * <ul>
 *   <li>"create" with {"id": int, "viewType": String, "params": creation args, optional
 *       "width"/"height": int pixels}. params is a byte[] encoded with the factory's
 *       createArgsCodec, as Dart sends it; any other value is handed to the factory as it is.
 *       The view is added to the host FrameLayout (default size MATCH_PARENT x WRAP_CONTENT).
 *       Answers the id.
 *   <li>"dispose" with {"id": int}: removes the view and calls dispose(). Answers null.
 * </ul>
 * Both answer an error (code "error") for an unknown type or id, a taken id, or when no
 * activity is attached.
 */
public class PlatformViewsController {
  public static final String CHANNEL = "flutter/platform_views";

  private final Map<String, PlatformViewFactory> factories = new HashMap<>();
  private final Map<Integer, PlatformView> views = new HashMap<>();
  private final PlatformViewRegistry registry =
      (viewTypeId, factory) -> {
        synchronized (factories) {
          if (factories.containsKey(viewTypeId)) {
            return false;
          }
          factories.put(viewTypeId, factory);
          return true;
        }
      };
  private Context context;
  private FrameLayout host;

  public PlatformViewRegistry getRegistry() {
    return registry;
  }

  /** Listens on the platform views channel of the messenger. */
  public void attachToMessenger(BinaryMessenger messenger) {
    new MethodChannel(messenger, CHANNEL).setMethodCallHandler(this::onMethodCall);
  }

  /** Views are created with this context and added to host. */
  public void attach(Context context, FrameLayout host) {
    this.context = context;
    this.host = host;
  }

  /** Removes and disposes every view. */
  public void detach() {
    for (Integer id : new ArrayList<>(views.keySet())) {
      disposeView(id);
    }
    context = null;
    host = null;
  }

  /** The view with the id, or null. */
  public PlatformView getPlatformViewById(int id) {
    return views.get(id);
  }

  private void onMethodCall(MethodCall call, MethodChannel.Result result) {
    Object rawId = call.argument("id");
    if (!(rawId instanceof Integer)) {
      result.error("error", "Missing int id", null);
      return;
    }
    int id = (Integer) rawId;
    switch (call.method) {
      case "create":
        createView(id, call, result);
        break;
      case "dispose":
        if (!views.containsKey(id)) {
          result.error("error", "No platform view with id " + id, null);
          return;
        }
        disposeView(id);
        result.success(null);
        break;
      // Flutter's controller also handles resize, touch, setDirection and clearFocus; here they
      // get a null reply, or an error first when id is not an int.
      default:
        result.notImplemented();
    }
  }

  private void createView(int id, MethodCall call, MethodChannel.Result result) {
    String viewType = call.argument("viewType");
    PlatformViewFactory factory;
    synchronized (factories) {
      factory = factories.get(viewType);
    }
    if (factory == null) {
      result.error("error", "Unknown view type " + viewType, null);
      return;
    }
    if (host == null) {
      result.error("error", "No activity attached", null);
      return;
    }
    if (views.containsKey(id)) {
      result.error("error", "Platform view id " + id + " is taken", null);
      return;
    }
    Object params = call.argument("params");
    if (params instanceof byte[] && factory.getCreateArgsCodec() != null) {
      params = factory.getCreateArgsCodec().decodeMessage(ByteBuffer.wrap((byte[]) params));
    }
    PlatformView platformView = factory.create(context, id, params);
    views.put(id, platformView);
    // Width and height are read as Integer physical pixels; Flutter's channel takes them as
    // doubles in logical pixels, scales them by screen density and also requires a direction
    // argument.
    Integer width = call.argument("width");
    Integer height = call.argument("height");
    host.addView(
        platformView.getView(),
        new FrameLayout.LayoutParams(
            width != null ? width : ViewGroup.LayoutParams.MATCH_PARENT,
            height != null ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
    result.success(id);
  }

  private void disposeView(int id) {
    PlatformView platformView = views.remove(id);
    View view = platformView.getView();
    if (host != null && view != null && view.getParent() == host) {
      host.removeView(view);
    }
    platformView.dispose();
  }
}
