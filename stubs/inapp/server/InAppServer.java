// Stand-in for the in-app SDK's server (the host CoreManager.baseUrl names): a small HTTP server on
// loopback that answers from what it holds. A test gives it the project's setup, the init data
// (events, attributes, studies with their questions, flows with their steps, widgets, feature flags,
// page-capture users, journeys with their flows); /sdk/init answers that setup, /sdk/campaign/trigger
// the held study or flow (a journey's own flows too) whose id the request names, or for a named
// journey its first flow as the next one, /sdk/page/get-upload-url a URL on this server whose PUT
// keeps the bytes. Registered events and attributes join the setup, a skipped page-capture user leaves it,
// widgets set after an init go back as updatedWidgets with the next events. Every request is kept
// (method, path, headers, body, gunzipped when the SDK compressed it) for tests to read.
package inapp.server;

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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class InAppServer {
    /** One request as received. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    /** The init data; the four lists the SDK requires start empty. */
    private final JSONObject setup = new JSONObject();
    private boolean widgetsChanged;

    public InAppServer() throws IOException {
        try {
            for (String list : new String[] {"events", "attributes", "studies", "compositeCodeEvents"}) setup.put(list, new JSONArray());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The base URL to give the SDK. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Sets the setup's top-level keys to those of json (an object of init data). */
    public synchronized InAppServer setup(String json) throws JSONException {
        JSONObject given = new JSONObject(json);
        for (Iterator<String> keys = given.keys(); keys.hasNext(); ) {
            String key = keys.next();
            setup.put(key, given.get(key));
            widgetsChanged |= key.equals("widgets") && !received("/sdk/init").isEmpty();
        }
        return this;
    }

    /** The requests received for path so far, oldest first. */
    public synchronized List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) if (r.path.equals(path)) list.add(r);
        return list;
    }

    /** Waits up to timeoutMs until count requests for path have arrived, and returns them. */
    public synchronized List<Request> await(String path, int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (received(path).size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return received(path);
    }

    public void stop() {
        server.stop(0);
    }

    /** The reply's "data" for request r, from what is held. */
    private JSONObject answer(Request r) throws JSONException {
        JSONObject body = r.body.startsWith("{") ? new JSONObject(r.body) : new JSONObject();
        JSONObject data = new JSONObject();
        switch (r.path) {
            case "/sdk/init":
                widgetsChanged = false;
                return setup;
            case "/sdk/campaign/trigger":
                JSONArray ids = body.getJSONArray("campaignIds");
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject study = find("studies", "studyId", ids.getString(i));
                    if (study != null) return data.put("campaignType", "STUDY").put("studyData", study);
                    JSONObject flow = find("flows", "flowId", ids.getString(i));
                    if (flow == null) flow = journeyFlow("flowId", ids.getString(i));
                    if (flow != null) return data.put("campaignType", "FLOW").put("flowData", flow);
                    JSONObject next = journeyFlow("journeyId", ids.getString(i));
                    if (next != null) return data.put("campaignType", "JOURNEY").put("journeyData", new JSONObject().put("nextFlow", next));
                }
                return data.put("campaignType", "NONE");
            case "/sdk/page/get-upload-url":
                String key = "pages/" + requests.size() + ".png";
                return data.put("url", url() + "/upload/" + key).put("key", key);
            case "/sdk/event/register":
                add("events", body.getString("eventName"));
                return data;
            case "/sdk/attribute/register":
                for (int i = 0; i < body.getJSONArray("attributes").length(); i++) add("attributes", body.getJSONArray("attributes").getString(i));
                return data;
            case "/sdk/page/remove-page-capture-user":
                if (setup.has("pageCaptureUsers")) setup.getJSONObject("pageCaptureUsers").remove(r.headers.get("userid"));
                return data;
            case "/sdk/event/track":
                if (widgetsChanged) data.put("updatedWidgets", setup.get("widgets"));
                widgetsChanged = false;
                return data;
            default:
                return data;
        }
    }

    private JSONObject find(String list, String idKey, String id) throws JSONException {
        JSONArray all = setup.optJSONArray(list);
        for (int i = 0; all != null && i < all.length(); i++) {
            if (id.equals(all.getJSONObject(i).optString(idKey))) return all.getJSONObject(i);
        }
        return null;
    }

    /** The first flow held in a journey whose key is id (the flow's own id, or the journey's), with its journeyId. */
    private JSONObject journeyFlow(String key, String id) throws JSONException {
        JSONArray journeys = setup.optJSONArray("journeys");
        for (int i = 0; journeys != null && i < journeys.length(); i++) {
            JSONObject journey = journeys.getJSONObject(i);
            JSONArray flows = journey.optJSONArray("flows");
            for (int j = 0; flows != null && j < flows.length(); j++) {
                JSONObject flow = flows.getJSONObject(j);
                if (id.equals(key.equals("flowId") ? flow.optString("flowId") : journey.optString("journeyId"))) {
                    return new JSONObject(flow.toString()).put("journeyId", journey.getString("journeyId"));
                }
            }
        }
        return null;
    }

    private void add(String list, String name) throws JSONException {
        JSONArray names = setup.getJSONArray(list);
        for (int i = 0; i < names.length(); i++) if (name.equals(names.getString(i))) return;
        names.put(name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("content-encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), headers,
                bytes.toString(StandardCharsets.UTF_8.name()));
        String reply;
        synchronized (this) {
            requests.add(request);
            try {
                reply = new JSONObject().put("data", answer(request)).toString();
            } catch (JSONException e) {
                reply = null;
            }
            notifyAll();
        }
        byte[] out = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 400 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
