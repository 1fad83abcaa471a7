/*
 * Tests embedded widgets: the fake server sends widget definitions, init syncs them into Room, and
 * Dart creates the platform view for a client element id, which finds that element's widget,
 * renders its step layout and sends its size to Dart on a per-element channel. The helpers follow
 * these stages: initWithWidgets waits for both the loaded flag and the stored rows, showWidget
 * creates platform view 7, and reportedSize scans messages already sent to Dart. The last tests
 * change the server setup and track a metric event so the SDK fetches again, then check both the
 * store and the active widget list.
 */
package inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.campaign.trigger.CoreManager;
import app.campaign.trigger.WidgetView;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.JSONMessageCodec;

import app.storage.WidgetData;
import app.storage.WidgetDataDao;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * Each test gets a fresh app, server and Dart side, and the static helpers take it as a
     * parameter.
     */
    @Rule
    public final InAppApp app = new InAppApp();

    /** The setup with these widgets, then init, until the sync has stored them. */
    static void initWithWidgets(InAppApp app, String widgets) throws Exception {
        app.server.setup("{\"widgets\":" + widgets + "}");
        app.init();
        // Fails the test if init never marks widgets loaded within waitFor's limit.
        assertTrue(InAppApp.waitFor(() -> CoreManager.getInstance().widgetsLoaded));
        // the sync stores the widgets (all of one element here) in Room after marking them loaded
        assertTrue(InAppApp.waitFor(() -> stored().size() == (widgets.equals("[]") ? 0 : 1)));
    }

    /** The widget rows in Room, read off the main thread as Room wants. */
    static List<WidgetData> stored() {
        try {
            // Room rejects queries on the main thread, so the DAO read runs on a new single-thread
            // executor while get() blocks for it.
            return Executors.newSingleThreadExecutor().submit(() -> ((WidgetDataDao) CoreManager.getInstance().database.getWidgetDataDao()).getAll()).get();
        } catch (Exception e) {
            // Any failure, including one thrown inside the read, becomes an AssertionError, so the
            // test fails with the cause attached.
            throw new AssertionError(e);
        }
    }

    /** Dart creates the plugin's widget platform view for clientElementId and gets its WidgetView. */
    static WidgetView showWidget(InAppApp app, String elementId) {
        // testId in the creation params carries the client element id that the view looks up.
        Map<String, Object> params = new HashMap<>();
        params.put("testId", elementId);
        Map<String, Object> args = new HashMap<>();
        // The fixed platform view id is used again below to fetch the view back; each test creates
        // only one.
        args.put("id", 7);
        args.put("viewType", "so.plotline.plotline/FlutterPlotlineWidget");
        args.put("params", params);
        app.dart.dartInvoke("flutter/platform_views", "create", args);
        // The cast fails if the view made for id 7 isn't a WidgetView.
        return (WidgetView) app.activity.getFlutterEngine().getPlatformViewsController().getPlatformViewById(7).getView();
    }

    /** The last size the widget reported to Dart, as "WxH", or null. */
    static String reportedSize(InAppApp app, String elementId) {
        String size = null;
        // Goes through every message sent to Dart so far, in order, keeping only this element's
        // event channel.
        for (DartExecutor.DartMessage m : app.dart.getMessagesToDart()) {
            if (!m.channel.equals("plotlineWidgetEvents_" + elementId)) continue;
            JSONObject json = (JSONObject) m.decode(JSONMessageCodec.INSTANCE);
            // A later dimensions message overwrites an earlier one, so the last report wins; width
            // 200 and height 40 give "200x40", and optInt turns a missing key into 0.
            if ("plotlineWidgetDimensions".equals(json.optString("method"))) size = json.optInt("width") + "x" + json.optInt("height");
        }
        // Null until any size has been sent, which the tests poll on.
        return size;
    }

    /** A widget step as the server sends it, with this layout. */
    static String step(String stepId, String layout) {
        // Every other step field gets an inert value (no delay, backdrop, close button or
        // animation); the layout is spliced in as raw JSON, so it must be a valid object string.
        return "{\"stepId\":\"" + stepId + "\",\"stepType\":\"WIDGET\",\"triggerEvents\":[],\"clientElementId\":\"null\",\"delay\":0,"
                + "\"dismissAfter\":0,\"showBackdrop\":false,\"backdropColor\":\"#000000\",\"showCloseButton\":false,\"closeButtonColor\":\"#000000\","
                + "\"position\":\"TOP\",\"transitionIn\":\"\",\"transitionOut\":\"\",\"arrowHeight\":0,\"arrowWidth\":0,\"showAnimation\":false,\"layout\":" + layout + "}";
    }

    @Test
    public void defaultWidgetRendersItsStepAndReportsItsSize() throws Exception {
        // One DEFAULT widget on element home whose step is a 200 by 40 text node.
        initWithWidgets(app, "[{\"widgetId\":\"w1\",\"clientElementId\":\"home\",\"widgetType\":\"DEFAULT\",\"widgetStep\":"
                + step("s1", "{\"type\":\"TEXT\",\"source\":\"Hello widget\",\"width\":200,\"height\":40}") + "}]");
        WidgetView view = showWidget(app, "home");
        assertTrue(InAppApp.waitFor(() -> reportedSize(app, "home") != null));
        // A text-only layout renders as a single TextView set as the content view, and
        // campaignName holds the widget id.
        TextView text = (TextView) view.contentView;
        assertEquals("Hello widget", text.getText().toString());
        assertEquals("w1", view.campaignName);
        assertEquals("200x40", reportedSize(app, "home"));
    }

    @Test
    public void defaultWidgetButtonRunsItsAction() throws Exception {
        // A COPY_TEXT button, given a width and height like the other widget layouts.
        initWithWidgets(app, "[{\"widgetId\":\"w3\",\"clientElementId\":\"promo\",\"widgetType\":\"DEFAULT\",\"widgetStep\":"
                + step("s3", FlowTest.button("Copy", "COPY_TEXT", "{\"copyText\":\"W42\",\"copyToast\":\"Copied\"}").put("width", 100).put("height", 40).toString()) + "}]");
        WidgetView view = showWidget(app, "promo");
        assertTrue(InAppApp.waitFor(() -> view.contentView != null));
        // Tapping the content view runs the copy action, which the system clipboard then shows as
        // W42.
        view.contentView.performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("W42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void widgetWithoutSpecReportsZeroSize() throws Exception {
        // An empty list stores no rows, so the view for an unknown element has nothing to render.
        initWithWidgets(app, "[]");
        WidgetView view = showWidget(app, "nothing");
        assertTrue(InAppApp.waitFor(() -> reportedSize(app, "nothing") != null));
        // It still reports a size, 0x0, and adds no children.
        assertEquals("0x0", reportedSize(app, "nothing"));
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void containerWidgetRendersItsTextAndButton() throws Exception {
        // A 200 by 120 container holding a text node and a button with no action.
        initWithWidgets(app, "[{\"widgetId\":\"w4\",\"clientElementId\":\"offer\",\"widgetType\":\"DEFAULT\",\"widgetStep\":" + step("s4",
                FlowTest.node("CONTAINER", "").put("width", 200).put("height", 120).put("children", new org.json.JSONArray()
                        .put(FlowTest.node("TEXT", "Half off")).put(FlowTest.button("Shop", "NONE", ""))).toString()) + "}]");
        WidgetView view = showWidget(app, "offer");
        assertTrue(InAppApp.waitFor(() -> reportedSize(app, "offer") != null));
        // findText searches the view's descendants, so both children must have rendered.
        assertTrue(FlowTest.findText(view, "Half off") != null && FlowTest.findText(view, "Shop") != null);
        assertEquals("200x120", reportedSize(app, "offer"));
    }

    @Test
    public void widgetsChangedOnTheServerComeBackWithAMetricEventAndAreStored() throws Exception {
        // The %s in the source lets the same widget be built with Old, then New text;
        // String.format runs over the whole string, so no other % may appear in it.
        String widgets = "[{\"widgetId\":\"w1\",\"clientElementId\":\"home\",\"widgetType\":\"DEFAULT\",\"widgetStep\":"
                + step("s1", "{\"type\":\"TEXT\",\"source\":\"%s\",\"width\":200,\"height\":40}") + "}]";
        // Making refresh a metric event before init means tracking it later makes the SDK fetch
        // widgets again.
        app.server.setup("{\"metricEvents\":[\"refresh\"]}");
        initWithWidgets(app, String.format(widgets, "Old"));
        // The server now returns the New version; nothing changes locally until refresh is
        // tracked.
        app.server.setup("{\"widgets\":" + String.format(widgets, "New") + "}");
        Map<String, Object> args = new HashMap<>();
        args.put("eventName", "refresh");
        app.dart.dartInvoke("plotline", "track", args);
        // Passes only once both the stored row and the first active widget hold New.
        assertTrue(InAppApp.waitFor(() -> stored().stream().anyMatch(w -> w.widgetData.contains("New"))
                && CoreManager.getInstance().activeWidgets.get(0).widgetData.contains("New")));
    }

    @Test
    public void widgetTextShowsTheUserAttributeAndFollowsIdentify() throws Exception {
        String widgetStep = step("s1", "{\"type\":\"TEXT\",\"source\":\"Plan: {{ user.plan }}\",\"width\":200,\"height\":40}");
        // replaceFirst on "}$" inserts userProperties just before the step's final brace, so the
        // step carries plan free for the {{ user.plan }} placeholder.
        initWithWidgets(app, "[{\"widgetId\":\"w1\",\"clientElementId\":\"home\",\"widgetType\":\"DEFAULT\",\"widgetStep\":"
                + widgetStep.replaceFirst("}$", ",\"userProperties\":{\"plan\":\"free\"}}") + "}]");
        WidgetView view = showWidget(app, "home");
        assertTrue(InAppApp.waitFor(() -> FlowTest.findText(view, "Plan: free") != null));
        Map<String, Object> args = new HashMap<>();
        args.put("attributes", java.util.Collections.singletonMap("plan", "pro"));
        // identify with plan pro must re-render the text already on screen as Plan: pro.
        app.dart.dartInvoke("plotline", "identify", args);
        assertTrue(InAppApp.waitFor(() -> FlowTest.findText(view, "Plan: pro") != null));
    }

    @Test
    public void widgetsAddedOnTheServerComeBackWithAMetricEventAndAreStored() throws Exception {
        // The format takes the widget id, then the client element id.
        String widget = "{\"widgetId\":\"%s\",\"clientElementId\":\"%s\",\"widgetType\":\"DEFAULT\",\"widgetStep\":"
                + step("s1", "{\"type\":\"TEXT\",\"source\":\"Hi\",\"width\":200,\"height\":40}") + "}";
        app.server.setup("{\"metricEvents\":[\"refresh\"]}");
        initWithWidgets(app, "[" + String.format(widget, "w1", "home") + "]");
        // The fetch now returns w1 and w2 on home and w3 on promo.
        app.server.setup("{\"widgets\":[" + String.format(widget, "w1", "home") + "," + String.format(widget, "w2", "home") + "," + String.format(widget, "w3", "promo") + "]}");
        Map<String, Object> args = new HashMap<>();
        args.put("eventName", "refresh");
        app.dart.dartInvoke("plotline", "track", args);
        // Expects one row per client element: three widgets give two rows, and home's row holds
        // w2's data.
        assertTrue(InAppApp.waitFor(() -> stored().size() == 2
                && stored().stream().anyMatch(w -> w.clientElementId.equals("home") && w.widgetData.contains("\"w2\""))));
    }
}
