/*
 * Drives the KYC SDK's Flutter plugin the way Dart does: it invokes methods on the plugin's
 * channel on the launched MainActivity's engine and waits for the answer on the main looper. Every
 * test starts from an initialized SDK. call() turns error and not-implemented replies into
 * AssertionErrors, so failures surface with their code. In the network tests a loopback HttpServer
 * answers the plugin's requests and records what they carry, so headers, multipart parts and
 * parameters can be checked. @After resets the server, the session and initialization for the next
 * test.
 */
package co.belrabex.hypersnapsdk.hypersnapsdk_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import app.main.MainActivity;
import com.sun.net.httpserver.HttpServer;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Dart's calls on "hyperSnapSDK_flutter", played on the started MainActivity's engine. */
@RunWith(RobolectricTestRunner.class)
public class HypersnapsdkFlutterPluginTest {
    private MainActivity activity;
    private DartExecutor dart;
    private HttpServer server;

    @Before
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("app.main", MainActivity.class.getName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        // Each test begins with a successful initialize, so tests that need an uninitialised SDK
        // undo it themselves.
        assertEquals("Initialized", call("initialize", Map.of("appId", "app", "appKey", "key", "region", "India")));
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        // The SDK's state outlives the test in Robolectric's shared sandbox: leave it as a new app finds it.
        call("endUserSession", null);
        // An empty token leaves the SDK uninitialised, as the first test shows.
        call("initializeWithToken", Map.of("appId", "app", "accessToken", "", "region", "India"));
    }

    @Test
    public void initializeMakesTheSdkInitialised() {
        call("initializeWithToken", Map.of("appId", "app", "accessToken", "", "region", "India"));
        assertEquals(false, call("isInitialised", null));
        // Lowercase "india" is rejected. The error reply arrives as an AssertionError whose
        // message starts with the error code "error", and the SDK stays uninitialised.
        assertTrue(assertThrows(AssertionError.class, () -> call("initialize", Map.of("appId", "app", "appKey", "key", "region", "india"))).getMessage().startsWith("error: "));
        assertEquals(false, call("isInitialised", null));
        call("initialize", Map.of("appId", "app", "appKey", "key", "region", "India"));
        assertEquals(true, call("isInitialised", null));
        // Initializing again with a token and another region keeps the SDK initialised.
        call("initializeWithToken", Map.of("appId", "app", "accessToken", "token", "region", "UnitedStates"));
        assertEquals(true, call("isInitialised", null));
    }

    @Test
    public void userSessionStartsOnceUntilEnded() {
        assertEquals(true, call("startUserSession", Map.of("userId", "u1")));
        // A second start while a session is open is refused with false.
        assertEquals(false, call("startUserSession", Map.of("userId", "u2")));
        assertEquals("user session ended", call("endUserSession", null));
        // Once the session has ended, a new one starts even with an empty user id.
        assertEquals(true, call("startUserSession", Map.of("userId", "")));
        call("endUserSession", null);
    }

    @Test
    public void captureNeedsCameraAndWritesTheImages() {
        // Without the CAMERA permission, the reply carries only an errorObj and an empty
        // resultObj.
        Map<?, ?> denied = (Map<?, ?>) call("startDocCapture", Map.of("hvDocConfig", Map.of()));
        Map<?, ?> error = (Map<?, ?>) denied.get("errorObj");
        assertEquals(4, error.get("errorCode"));
        assertEquals("Camera permission denied", error.get("errorMessage"));
        assertTrue(((Map<?, ?>) denied.get("resultObj")).isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Map<?, ?> doc = result(call("startDocCapture", Map.of("hvDocConfig", Map.of("documentType", "A4"))));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the stored image's dimensions, without decoding its pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile((String) doc.get("imageUri"), size);
        assertTrue("an A4 page is upright", size.outHeight > size.outWidth);

        Map<?, ?> face = result(call("startFaceCapture", Map.of("hvFaceConfig", Map.of("shouldReturnFullImageUrl", true))));
        assertTrue(new File((String) face.get("imageUri")).isFile());
        assertTrue(new File((String) face.get("fullImageUri")).isFile());

        Map<?, ?> qr = (Map<?, ?>) call("qrScanCaptureStart", Map.of("hvQRConfig", Map.of("scanTimeout", 0)));
        // A scan timeout of 0 ends in an error with code 31 rather than an image.
        assertEquals(31, ((Map<?, ?>) qr.get("errorObj")).get("errorCode"));
    }

    @Test
    public void configAppliesPinningAndTimeouts() throws Exception {
        // The 2000 ms reply delay is what lets the short read timeout fire below.
        String endpoint = serve("{\"status\":\"success\"}", 2000, new AtomicReference<>());
        Map<String, Object> config = new HashMap<>(Map.of("shouldEnableSSLPinning", true, "shouldUseSignature", false,
                "shouldReturnRawResponse", false, "connectTimeout", 5, "readTimeout", 30, "writeTimeout", 5));
        assertEquals("sdk config set", call("hyperSnapSDKConfig", config));
        // With pinning on, the call to the plain-http loopback endpoint comes back with error code
        // 13.
        assertEquals(13, ((Map<?, ?>) ocr(endpoint).get("errorObj")).get("errorCode"));

        config.put("shouldEnableSSLPinning", false);
        config.put("readTimeout", 1);
        call("hyperSnapSDKConfig", config);
        Map<?, ?> timedOut = (Map<?, ?>) ocr(endpoint).get("errorObj");
        // The long timeout is restored before the assertions, so a failing assertion can't leave
        // the short read timeout in the SDK state that later tests share.
        config.put("readTimeout", 30);
        call("hyperSnapSDKConfig", config);
        assertEquals(12, timedOut.get("errorCode"));
        assertTrue(String.valueOf(timedOut.get("errorMessage")).contains("timed out"));
    }

    @Test
    public void ocrCallSendsTheDocumentAndAnswersTheReply() throws Exception {
        AtomicReference<String> received = new AtomicReference<>();
        // No delay here; received holds the last request the server saw.
        String endpoint = serve("{\"status\":\"success\",\"result\":{\"name\":\"A\"}}", 0, received);
        Map<?, ?> reply = ocr(endpoint);
        assertTrue(((Map<?, ?>) reply.get("errorObj")).isEmpty());
        Map<?, ?> result = (Map<?, ?>) reply.get("resultObj");
        // The server's body comes back as raw JSON text in apiResult.
        assertEquals("A", new JSONObject((String) result.get("apiResult")).getJSONObject("result").getString("name"));
        // HttpServer's Headers keep names with only the first letter capitalised, so X-Request-Id
        // is sent as X-request-id.
        assertEquals("r1", new JSONObject((String) result.get("apiHeaders")).getString("X-request-id"));
        String request = received.get();
        // appKey comes from the initialize call in start(), and X-Test from this call's headers.
        assertTrue(request.contains("appKey=key") && request.contains("X-Test=1"));
        assertTrue(request.contains("name=\"image\"") && request.contains("DOCUMENT-BYTES"));
        // The blank line right after the disposition header shows docType is sent as a plain form
        // field, with no other part headers.
        assertTrue(request.contains("name=\"docType\"\r\n\r\ncard"));

        File face = new File(activity.getFilesDir(), "face.jpg");
        Files.write(face.toPath(), "FACE-BYTES".getBytes(StandardCharsets.UTF_8));
        Map<?, ?> match = (Map<?, ?>) call("networkHelperMakeFaceMatchCall", Map.of("endpoint", endpoint, "faceUri", face.getPath(),
                "documentUri", ocrDocument().getPath(), "faceMatchMode", "FACE_ID", "parameters", Map.of("type", "selfie"), "headers", Map.of("X-Test", "2")));
        assertEquals(face.getPath(), ((Map<?, ?>) match.get("resultObj")).get("imageUri"));
        // (?s) lets .* cross line breaks. The expected order is the face part named selfie, then
        // the document part named id, then the FACE_ID mode.
        assertTrue(received.get().matches("(?s).*name=\"selfie\".*FACE-BYTES.*name=\"id\".*DOCUMENT-BYTES.*FACE_ID.*"));
        assertTrue(received.get().contains("X-Test=2") && received.get().contains("name=\"type\"\r\n\r\nselfie"));
    }

    @Test
    public void sortJsonKeysAlphabetically() {
        Map<String, Object> map = Map.of("b", 1, "a", Map.of("d", 2, "c", "x"));
        // Nested maps are sorted too, and the JSON is written without spaces.
        assertEquals("{\"a\":{\"c\":\"x\",\"d\":2},\"b\":1}", call("sortJSONKeysAlphabetically", Map.of("map", map)));
    }

    /** A loopback server that records each request's headers and body and answers json after delayMs. */
    private String serve(String json, long delayMs, AtomicReference<String> received) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the endpoint
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ocr", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                // Header lookups ignore case, so getFirst("appKey") finds the header however the
                // plugin spelled it.
                received.set("appKey=" + exchange.getRequestHeaders().getFirst("appKey") + " X-Test="
                        + exchange.getRequestHeaders().getFirst("X-Test") + "\n" + body.toString(StandardCharsets.UTF_8));
                Thread.sleep(delayMs);
                byte[] answer = json.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("X-Request-Id", "r1");
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            } catch (InterruptedException e) {
                // An interrupted sleep closes the exchange without sending an answer.
                exchange.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ocr";
    }

    private File ocrDocument() throws Exception {
        // Written again on every call, so each request sends the same known bytes.
        File document = new File(activity.getFilesDir(), "document.jpg");
        Files.write(document.toPath(), "DOCUMENT-BYTES".getBytes(StandardCharsets.UTF_8));
        return document;
    }

    private Map<?, ?> ocr(String endpoint) throws Exception {
        return (Map<?, ?>) call("networkHelperMakeOCRCall", Map.of("endpoint", endpoint, "documentUri", ocrDocument().getPath(),
                "parameters", Map.of("docType", "card"), "headers", Map.of("X-Test", "1")));
    }

    private static Map<?, ?> result(Object reply) {
        // Also asserts that the reported image file exists before handing back the result map.
        Map<?, ?> result = (Map<?, ?>) ((Map<?, ?>) reply).get("resultObj");
        assertTrue(new File((String) result.get("imageUri")).isFile());
        return result;
    }

    /** Calls the plugin as Dart does and runs the main looper until it answers. */
    private Object call(String method, Object arguments) {
        // The reply is wrapped in a one-element array, so a success with a null result can be told
        // apart from no answer yet.
        AtomicReference<Object[]> answer = new AtomicReference<>();
        dart.dartInvoke("hyperSnapSDK_flutter", method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer.set(new Object[] {result});
            }

            @Override
            public void error(String code, String message, Object details) {
                answer.set(new Object[] {new AssertionError(code + ": " + message)});
            }

            @Override
            public void notImplemented() {
                answer.set(new Object[] {new AssertionError(method + " not implemented")});
            }
        });
        // Replies may be posted to the main thread from other threads. So the looper is idled
        // again and again for up to 10 s, and yield gives those threads time to run.
        long end = System.currentTimeMillis() + 10_000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertNotNull("no answer to " + method, answer.get());
        if (answer.get()[0] instanceof AssertionError) {
            // Rethrown on the test thread, so assertThrows in the tests can catch plugin errors.
            throw (AssertionError) answer.get()[0];
        }
        return answer.get()[0];
    }
}
