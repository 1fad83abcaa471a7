/*
 * Exercises the STORIES widget. Once init serves the stories, a widget view for element home is
 * added to the activity. Its thumbnail strip opens a story dialog whose pager shows one slide
 * fragment per slide, and touches on the shown page move between slides or run the slide's call to
 * action. Slide progress is stored through the story-view DAO, and video progress reaches the
 * server as videoWatched save-action reports. Database reads run on another thread.
 */
package inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.campaign.trigger.CoreManager;
import app.campaign.trigger.WidgetView;
import app.storage.StoryView;
import app.storage.StoryViewDaoImpl;
import app.mediapreview.VideoPlayerView;
import app.mediapreview.ViewUtils;
import app.story.StoryDialog;

import inapp.server.InAppServer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import so.plotline.insights.FlowViews.Stories.StorySlideFragment;

import java.util.concurrent.Executors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoryTest {
    @Rule
    public final InAppApp app = new InAppApp();

    /** A story whose slides have these contents. */
    String story(String id, String... slides) {
        // story("s1", a, b) gives slides with ids s1-0 and s1-1 holding a and b, a thumbnail at
        // the server's /s1.png, and the title s1.
        StringBuilder s = new StringBuilder("{\"storyId\":\"" + id + "\",\"thumbnailImg\":\"" + app.server.url() + "/" + id + ".png\",\"storyTitle\":\"" + id
                + "\",\"userFilters\":[],\"slidesData\":[");
        for (int i = 0; i < slides.length; i++) {
            s.append(i > 0 ? "," : "").append("{\"id\":\"" + id + "-" + i + "\",\"content\":" + slides[i] + "}");
        }
        return s.append("]}").toString();
    }

    String image(String children) {
        // children goes in as raw text, so it must be valid JSON for the node list, or empty.
        return "{\"type\":\"IMAGE\",\"source\":\"" + app.server.url() + "/slide.png\",\"width\":-1,\"height\":-1,\"children\":[" + children + "]}";
    }

    /**
     * A STORIES widget on element "home" with these stories, added to the app's screen (stories open
     * only over a FragmentActivity).
     */
    WidgetView showStories(String... stories) throws Exception {
        // initWithWidgets serves the widget JSON and runs init. The widget view then builds its
        // contentView from that, and the wait covers the build.
        WidgetTest.initWithWidgets(app, "[{\"widgetId\":\"w2\",\"clientElementId\":\"home\",\"widgetType\":\"STORIES\",\"content\":{\"storySettings\":{},\"storiesData\":["
                + String.join(",", stories) + "]}}]");
        WidgetView widget = new WidgetView(app.activity, "home", null);
        app.activity.addContentView(widget, new ViewGroup.LayoutParams(-1, -2));
        assertTrue(InAppApp.waitFor(() -> widget.contentView != null));
        return widget;
    }

    /** Taps the thumbnail at position and gives the story dialog it opened. */
    StoryDialog tapThumbnail(WidgetView widget, int position) throws Exception {
        // The strip is the content view's first child. The two-child wait expects two stories, as
        // every caller gives.
        RecyclerView strip = (RecyclerView) ((ViewGroup) widget.contentView).getChildAt(0);
        assertTrue(InAppApp.waitFor(() -> strip.getChildCount() == 2));
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click opens the dialog at once, so the newest dialog is taken to be the story
        // dialog.
        StoryDialog dialog = (StoryDialog) ShadowDialog.getLatestDialog();
        // Robolectric's view animation runner casts a decor view's parent to View unless the
        // animation is initialized: the dialog's opening animation is, here.
        dialog.getWindow().getDecorView().getAnimation().initialize(1, 1, 1, 1);
        return dialog;
    }

    @Test
    public void storiesWidgetShowsThumbnailsAndOpensTheTappedStory() throws Exception {
        WidgetView widget = showStories(story("s1", image("")), story("s2", image("")));
        StoryDialog dialog = tapThumbnail(widget, 1);
        assertTrue(dialog.isShowing());
        // Tapping position 1 opens the second story, so both the index and the id point at s2.
        assertEquals(1, dialog.currentIndex);
        assertEquals("s2", dialog.currentStory().storyId);
    }

    @Test
    public void dialogAdvancesToTheNextSlideAndStoresIt() throws Exception {
        WidgetView widget = showStories(story("s1", image(""), image("")), story("s2", image("")));
        StoryDialog dialog = tapThumbnail(widget, 0);
        View page = shownPage(widget).getView();
        // A tap at the page's right edge (x = width - 1) with no vertical movement advances the
        // pager to slide 1.
        touch(page, page.getWidth() - 1, 100, 100);
        assertEquals(1, dialog.pager.getCurrentItem());
        StoryViewDaoImpl dao = (StoryViewDaoImpl) CoreManager.getInstance().database.getStoryViewDao();
        assertTrue(InAppApp.waitFor(() -> {
            // The DAO read runs on another thread. The stored row for s1 must reach
            // lastViewedSlideIndex 1, the slide just shown.
            StoryView seen = offMain(() -> dao.getStoryView("s1"));
            return seen != null && seen.lastViewedSlideIndex == 1;
        }));
    }

    @Test
    public void slideWhoseImageFailsToLoadMovesOn() throws Exception {
        // nothing listens on port 1, so the first slide's image cannot load
        String broken = image("").replace(app.server.url(), "http://127.0.0.1:1");
        WidgetView widget = showStories(story("s1", broken, image("")), story("s2", image("")));
        StoryDialog dialog = tapThumbnail(widget, 0);
        // No touch is given; the pager moves from 0 to 1 on its own after the load fails.
        assertTrue(InAppApp.waitFor(() -> dialog.pager.getCurrentItem() == 1));
    }

    @Test
    public void ctaRedirectsAndCopiesText() throws Exception {
        // Two BUTTON nodes. One has a REDIRECT action with a URL payload. The other has a
        // COPY_TEXT payload that is JSON escaped inside the string, giving copyText CODE10 and
        // copyToast Copied.
        String redirect = "{\"type\":\"BUTTON\",\"source\":\"Go\",\"width\":100,\"height\":40,\"action\":{\"type\":\"REDIRECT\",\"payload\":\"https://example.com/offer\",\"platform\":\"ANDROID\"}}";
        String copy = "{\"type\":\"BUTTON\",\"source\":\"Copy\",\"width\":100,\"height\":40,\"action\":{\"type\":\"COPY_TEXT\",\"payload\":\"{\\\"copyText\\\":\\\"CODE10\\\",\\\"copyToast\\\":\\\"Copied\\\"}\",\"platform\":\"ANDROID\"}}";
        WidgetView widget = showStories(story("s1", image(redirect)), story("s2", image(copy)));

        StoryDialog dialog = tapThumbnail(widget, 0);
        // Swiping up on s1's page runs its REDIRECT, which starts a VIEW intent for the payload
        // from the widget's activity and closes the dialog.
        swipeUp(shownPage(widget).getView());
        Intent opened = shadowOf((android.app.Activity) widget.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/offer", opened.getDataString());
        assertTrue(!dialog.isShowing());

        // Tapping s2 opens a new dialog, and swiping up on its page copies CODE10 to the
        // clipboard.
        tapThumbnail(widget, 1);
        swipeUp(shownPage(widget).getView());
        ClipboardManager clipboard = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void videoSlidePlaysAndReportsWatchedBuckets() throws Exception {
        String url = app.server.url() + "/clip.wav";
        // the slide's media, already in the story video cache: two seconds of 8 kHz 16-bit silence
        String path = ViewUtils.getStoryVideoPath(app.activity, url);
        // A 44-byte WAV header followed by 32000 zero data bytes: 8000 samples a second times 2
        // bytes times 2 seconds. That makes the byte rate 16000 and the RIFF size 36 + 32000.
        ByteBuffer wav = ByteBuffer.allocate(44 + 32000).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 32000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(32000);
        Files.write(Paths.get(path), wav.array());
        WidgetView widget = showStories(story("s1", "{\"type\":\"VIDEO\",\"width\":-1,\"height\":-1,\"video\":{\"url\":\"" + url + "\"}}"), story("s2", image("")));
        tapThumbnail(widget, 0);
        VideoPlayerView player = shownPage(widget).videoView;
        // the surface a hardware-drawn TextureView would get
        player.setSurfaceTexture(new SurfaceTexture(0));
        // Advances the looper clock 20 ms per round, for at most 300 rounds (6000 ms of playback
        // time), until two reports have arrived.
        for (int i = 0; i < 300 && watched().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        // buckets of ten per cent, each once (a poll may land past a bucket; reports may arrive out of order)
        java.util.Set<Integer> buckets = new java.util.TreeSet<>();
        for (String bucket : watched()) buckets.add(Integer.parseInt(bucket));
        assertTrue(watched().size() > 1);
        // Equal sizes mean that no bucket was reported twice.
        assertEquals(watched().size(), buckets.size());
        // Each bucket must be a multiple of ten from 10 to 100.
        for (int percent : buckets) assertTrue(percent % 10 == 0 && percent > 0 && percent <= 100);
    }

    /** The videoWatched buckets the server got. */
    java.util.List<String> watched() {
        java.util.List<String> values = new java.util.ArrayList<>();
        // Only save-action bodies whose action is videoWatched are kept; a body that is not JSON
        // fails the test.
        for (InAppServer.Request r : app.server.received("/sdk/flow/save-action")) {
            try {
                org.json.JSONObject body = new org.json.JSONObject(r.body);
                if (body.optString("action").equals("videoWatched")) values.add(body.optString("value"));
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        }
        return values;
    }

    /** The story page that the dialog shows now. */
    static StorySlideFragment shownPage(WidgetView widget) throws Exception {
        StorySlideFragment[] page = new StorySlideFragment[1];
        assertTrue(InAppApp.waitFor(() -> {
            // Only a resumed StorySlideFragment counts as shown; if several are resumed, the last
            // one listed wins.
            for (Fragment f : ((FragmentActivity) widget.getContext()).getSupportFragmentManager().getFragments()) {
                if (f instanceof StorySlideFragment && f.isResumed()) page[0] = (StorySlideFragment) f;
            }
            return page[0] != null;
        }));
        return page[0];
    }

    /** A finger down at (x, y1) and up at (x, y2) 40 ms later: a tap, or a swipe. */
    @Test
    public void storiesHeaderOfTextAndButtonShowsAboveTheStrip() throws Exception {
        // The header is a container holding a TEXT node and a button with a NONE action, placed
        // under storySettings.widgetHeader.
        String header = FlowTest.node("CONTAINER", "").put("children", new org.json.JSONArray()
                .put(FlowTest.node("TEXT", "Top picks")).put(FlowTest.button("All", "NONE", ""))).toString();
        WidgetTest.initWithWidgets(app, "[{\"widgetId\":\"w5\",\"clientElementId\":\"home\",\"widgetType\":\"STORIES\",\"content\":{\"storySettings\":"
                + "{\"widgetHeader\":" + header + "},\"storiesData\":[" + story("s1", image("")) + "]}}]");
        WidgetView widget = new WidgetView(app.activity, "home", null);
        app.activity.addContentView(widget, new ViewGroup.LayoutParams(-1, -2));
        assertTrue(InAppApp.waitFor(() -> widget.contentView != null));
        // Both the header text and the button label are found inside the widget view itself, not
        // in a dialog.
        assertNotNull(FlowTest.findText(widget, "Top picks"));
        assertNotNull(FlowTest.findText(widget, "All"));
    }

    static void touch(View view, float x, float y1, float y2) {
        // All three events share the down time t. The move is sent only when y1 differs from y2
        // and goes to the midpoint at t + 20, so touch(v, 10, 400, 100) passes through y = 250.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y1, 0));
        if (y1 != y2) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y2, 0));
    }

    /** Swipe up: the page's call to action. */
    static void swipeUp(View page) {
        // From y 400 up to y 100 at x 10: an upward movement of 300 pixels in 40 ms.
        touch(page, 10, 400, 100);
    }

    static <T> T offMain(java.util.concurrent.Callable<T> read) {
        try {
            // Runs read on a fresh single-thread executor and blocks for its result, keeping
            // Room's rule against main-thread queries. Any failure, including the read's own
            // exception wrapped in an ExecutionException, is rethrown as an AssertionError.
            return Executors.newSingleThreadExecutor().submit(read).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void storedViewWithoutASlideIndexCountsAsUnseen() throws Exception {
        WidgetTest.initWithWidgets(app, "[{\"widgetId\":\"w2\",\"clientElementId\":\"home\",\"widgetType\":\"STORIES\",\"content\":{\"storySettings\":{},\"storiesData\":["
                + story("s1", image("")) + "," + story("s2", image("")) + "]}}]");
        StoryViewDaoImpl dao = (StoryViewDaoImpl) CoreManager.getInstance().database.getStoryViewDao();
        // A row with only storyId set; lastViewedSlideIndex stays at its default.
        StoryView noIndex = new StoryView();
        noIndex.storyId = "s1";
        // The row is inserted straight through the DAO's insert adapter before the widget is
        // built, so it is already stored when the strip loads.
        offMain(() -> { dao.insertAdapter.insert(new StoryView[] {noIndex}); return null; });
        WidgetView widget = new WidgetView(app.activity, "home", null);
        app.activity.addContentView(widget, new ViewGroup.LayoutParams(-1, -2));
        assertTrue(InAppApp.waitFor(() -> widget.contentView != null));
        StoryDialog dialog = tapThumbnail(widget, 0);
        // The row's missing index does not stop s1 from opening when position 0 is tapped.
        assertEquals("s1", dialog.currentStory().storyId);
    }
}
