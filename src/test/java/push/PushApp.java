/*
 * Builds each Robolectric test's app around a fresh PushServer: before() starts the server, points
 * SessionStore.serverUrl at it and opens the SDK's shared preferences. The stored-run constructor
 * also registers brand 7 on the server and writes the account, its key, the device id and the mode
 * into those preferences. Tests may read server, app and prefs only after the rule's before() has
 * run. waitFor lets a test keep the main looper turning while background work reaches the server.
 */
package push;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import push.server.PushServer;
import session.SessionStore;

/**
 * The app with its push SDK pointed at a local push server replacement; as a test rule it starts the server
 * before each test and stops it after it.
 */
final class PushApp extends org.junit.rules.ExternalResource {
    PushServer server;
    PushServer.Brand brand;
    Application app;
    SharedPreferences prefs;
    private final boolean stored;
    private final String mode;

    /** A new install: nothing stored, no brand on the server. */
    PushApp() {
        stored = false;
        mode = null;
    }

    /** What the SDK's init stored on an earlier run: the account, its mode (null: none) and the device; the server knows the brand. */
    PushApp(String mode) {
        stored = true;
        this.mode = mode;
    }

    @Override
    protected void before() throws Exception {
        server = new PushServer();
        SessionStore.serverUrl = server.url();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("WelmeTix", 0);
        // A new install returns here, so prefs stay empty and brand stays null.
        if (!stored) return;
        brand = server.brand(7, "e7");
        SharedPreferences.Editor ids = prefs.edit().putInt("bid", 7).putString("bid_e", "e7").putString("ANDROID_ID", "dev-1");
        if (mode != null) ids.putString("mode", mode);
        // commit() writes synchronously, so the values are in place before any SDK code in the
        // test reads them.
        ids.commit();
    }

    @Override
    protected void after() {
        server.stop();
        // serverUrl stays on the stopped server: a start request still on its way fails here, never reaching the hosts the code names.
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass runs the main looper's queued tasks and then sleeps 10 ms, so work posted from
        // other threads is picked up on a later pass.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
