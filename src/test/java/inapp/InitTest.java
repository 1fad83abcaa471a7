/*
 * Checks init against the local server. The first init posts to /sdk/init and stores the reply in
 * the database. A second init inside the stored TTL reads that row instead of asking again. A user
 * listed under pageCaptureUsers gets page capture and a popup.
 */
package inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.campaign.trigger.CoreManager;
import app.feedback.ui.SurveyPopupDialog;
import app.storage.InitData;
import app.storage.InitDataFetchTask;

import java.util.concurrent.CompletableFuture;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    /**
     * 600000 is the TTL that the first test expects to find in the stored row.
     */
    static final String SETTINGS = "{\"initCacheTTL\":600000,\"shouldInitializeWebView\":false}";

    @Rule
    public final InAppApp app = new InAppApp();

    @Before
    public void setUp() throws Exception {
        app.server.setup(SETTINGS);
    }

    /** The stored init row, read off the main thread as Room wants. */
    static InitData storedRow() {
        // Runs the fetch on a common-pool thread and blocks for its result, because Room refuses
        // database queries on the main thread.
        return CompletableFuture.supplyAsync(InitDataFetchTask::fetchInitData).join();
    }

    @Test
    public void initPostsToTheServerAndStoresTheReply() throws Exception {
        app.init();
        assertEquals(1, app.server.await("/sdk/init", 1, 5000).size());
        assertTrue(InAppApp.waitFor(() -> CoreManager.getInstance().isInitialized));
        InitData row = storedRow();
        assertEquals(600000L, (long) row.ttl);
        assertTrue(row.initData.contains("\"initCacheTTL\""));
    }

    @Test
    public void secondInitWithinTheTtlUsesTheStoredRow() throws Exception {
        app.init();
        assertTrue(InAppApp.waitFor(() -> CoreManager.getInstance().isInitialized));
        // Waits for the stored row itself, not only for the initialized flag, before the restart.
        assertTrue(InAppApp.waitFor(() -> storedRow() != null));
        CoreManager.instance = null; // the app starts again
        app.init();
        assertTrue(InAppApp.waitFor(() -> CoreManager.getInstance().isInitialized));
        // Both inits finished, yet the server saw only one request, so the second init used the
        // row stored by the first.
        assertEquals(1, app.server.received("/sdk/init").size());
    }

    @Test
    public void pageCaptureUserSwitchesPageCaptureOn() throws Exception {
        // Replaces the default settings, so this test runs without the 600000 TTL. The key user-1
        // matches the userId that init sends.
        app.server.setup("{\"pageCaptureUsers\":{\"user-1\":\"token-1\"}}");
        app.init();
        assertTrue(InAppApp.waitFor(() -> CoreManager.getInstance().pushEnabled));
        assertEquals("token-1", CoreManager.getInstance().pendingScreen);
        assertTrue(InAppApp.waitFor(() -> SurveyPopupDialog.currentDialog != null && SurveyPopupDialog.currentDialog.isShowing()));
        assertTrue(CoreManager.getInstance().overlayTextUpdater != null); // the popup shows the screen name
    }
}
