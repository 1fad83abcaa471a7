/*
 * Starts the launcher activity under Robolectric with a fresh in-process server, and clears the
 * core manager's static instance both before and after, so no state from one test reaches the
 * next. Tests then drive the SDK through the activity's Dart executor, call init to point it at
 * the server, and use waitFor to let queued main-thread work run until a condition holds.
 */
package inapp;

import android.content.Intent;
import android.os.Looper;

import app.campaign.trigger.CoreManager;
import app.main.MainActivity;

import inapp.server.InAppServer;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as started from its launcher, with the in-app SDK pointed at a local server replacement;
 * as a test rule it starts before each test and stops after it.
 */
final class InAppApp extends org.junit.rules.ExternalResource {
    InAppServer server;
    MainActivity activity;
    DartExecutor dart;

    @Override
    protected void before() throws Exception {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    InAppApp start() throws Exception {
        // Clearing the static instance drops the previous test's core manager before the app
        // starts.
        CoreManager.instance = null;
        server = new InAppServer();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("app.main", MainActivity.class.getName());
        // setup takes the activity through its lifecycle to resumed, so its Flutter engine exists
        // by the next line.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        return this;
    }

    /** Dart's "init" with the local server as endpoint. */
    InAppApp init() {
        Map<String, Object> args = new HashMap<>();
        args.put("apiKey", "project-1");
        args.put("userId", "user-1");
        args.put("endpoint", server.url());
        dart.dartInvoke("plotline", "init", args);
        return this;
    }

    /** Runs the main looper until the condition holds or 5 s pass. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Each round first runs the tasks queued on the main looper, because posted
            // main-thread work runs only when the test idles it. The 20 ms sleep gives background
            // threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    void stop() {
        server.stop();
        CoreManager.instance = null;
    }
}
