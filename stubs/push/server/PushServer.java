/*
 * Stand-in for the push SDK's servers (settings, subscribe, stats): a small HTTP server on
 * loopback. It keeps the brands its console side registers (push on or off, sender id, geofences,
 * banners, default events, log settings) and the campaign images it is given (served under
 * /media/), stores every request it receives, keeps each device's session and subscription, and
 * answers each request from what it holds.
 */
package push.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PushServer {
    /** A brand (account) as its console sets it. */
    public static final class Brand {
        public final String bidE;
        public String pushEnabled = "1";
        public String senderId = "";
        public JSONArray geofences = new JSONArray();
        public JSONArray banners = new JSONArray();
        public JSONObject defaultEvents = new JSONObject();
        public JSONObject logs = new JSONObject();
        /** The inbox (notification center) entries the brand's devices are served. */
        public JSONArray inbox = new JSONArray();

        Brand(String bidE) {
            this.bidE = bidE;
        }
    }

    /** One request received: its path and form fields. */
    public static final class Request {
        public final String path;
        public final Map<String, String> form;

        Request(String path, Map<String, String> form) {
            this.path = path;
            this.form = form;
        }
    }

    final HttpServer http;
    final Map<Integer, Brand> brands = new HashMap<>();
    final Map<String, String> deviceUids = new HashMap<>();
    /** Device id to push token, of the subscribed devices. */
    public final Map<String, String> subscriptions = new HashMap<>();
    public final List<Request> received = new ArrayList<>();
    /** The campaigns' images, by name: GET /media/<name>. */
    public final Map<String, byte[]> media = new HashMap<>();

    public PushServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized Brand brand(int bid, String bidE) {
        return brands.computeIfAbsent(bid, k -> new Brand(bidE));
    }

    public synchronized List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : received) if (r.path.equals(path)) list.add(r);
        return list;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/media/")) {
            byte[] image;
            synchronized (this) {
                image = media.get(path.substring(7));
            }
            exchange.sendResponseHeaders(image != null ? 200 : 404, image != null ? image.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (image != null) out.write(image);
            }
            return;
        }
        // Like a server that parses by content type, only a body sent as a form gives form fields.
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = parseForm(type == null || type.startsWith("application/x-www-form-urlencoded") ? readBody(exchange.getRequestBody()) : "");
        if (exchange.getRequestURI().getRawQuery() != null) form.putAll(parseForm(exchange.getRequestURI().getRawQuery()));
        String reply;
        int status = 200;
        synchronized (this) {
            received.add(new Request(path, form));
            try {
                Brand brand = authenticate(form);
                switch (path) {
                    case "/mobile/api_v2/settings": reply = settings(brand, form).toString(); break;
                    case "/mobile/api/android_subscribe": reply = subscribe(brand, form).toString(); break;
                    case "/mobile/api/stats": reply = new JSONObject().put("Authentication", auth(brand)).toString(); break;
                    case "/mobile/api/notification_center": reply = inbox(brand).toString(); break;
                    default: status = 404; reply = "";
                }
            } catch (JSONException e) {
                status = 500;
                reply = "";
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    Brand authenticate(Map<String, String> form) {
        try {
            Brand brand = brands.get(Integer.parseInt(form.getOrDefault("bid", "0")));
            return brand != null && brand.bidE.equals(form.get("bid_e")) ? brand : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String auth(Brand brand) {
        return brand != null ? "success" : "fail";
    }

    JSONObject settings(Brand brand, Map<String, String> form) throws JSONException {
        JSONObject reply = new JSONObject();
        JSONObject events = new JSONObject().put("Authentication", auth(brand));
        JSONObject banner = new JSONObject().put("Authentication", auth(brand));
        JSONObject push = new JSONObject().put("Authentication", auth(brand));
        if (brand != null) {
            events.put("status", "1").put("defaultEvents", brand.defaultEvents.toString());
            banner.put("notifications", brand.banners);
            push.put("push_details", new JSONObject().put("android_gcm_id", brand.senderId)
                    .put("android", brand.pushEnabled).put("geofence", brand.geofences));
            // A device without a session cookie starts a new session; its uid stays the same.
            String device = form.getOrDefault("deviceID", "");
            boolean newDevice = !deviceUids.containsKey(device);
            if (newDevice) deviceUids.put(device, UUID.randomUUID().toString());
            String uid = deviceUids.get(device);
            String cookieData = form.getOrDefault("cookieData", "");
            reply.put("campaignCookie", new JSONObject()
                    .put("cookies", new JSONObject().put("_nv_uid", uid).put("_nv_sess", UUID.randomUUID().toString()))
                    .put("expires", new JSONObject().put("_nv_uid", "525600").put("_nv_sess", "30"))
                    .put("uuid", uid).put("newSess", !cookieData.contains("_nv_sess")).toString());
            JSONObject logs = new JSONObject(brand.logs.toString()).put("first_launch", "1".equals(form.get("first_launch")) ? 1 : 0);
            reply.put("logs", logs.toString());
        }
        reply.put("events", new JSONObject().put("data", events).toString());
        reply.put("banner", new JSONObject().put("data", banner).toString());
        reply.put("push", new JSONObject().put("data", push).toString());
        return reply;
    }

    JSONObject subscribe(Brand brand, Map<String, String> form) throws JSONException {
        if (brand != null) {
            String device = form.getOrDefault("device_id", "");
            if (form.containsKey("unsubscribe")) subscriptions.remove(device);
            else subscriptions.put(device, form.get("subscriptionId"));
        }
        return new JSONObject().put("Authentication", auth(brand));
    }

    static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    JSONObject inbox(Brand brand) throws JSONException {
        JSONObject reply = new JSONObject().put("Authentication", auth(brand));
        return brand != null ? reply.put("notifications", brand.inbox) : reply;
    }
}
