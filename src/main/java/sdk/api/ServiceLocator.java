/*
 * Caches two Retrofit clients for CoreManager's baseUrl in static fields under a class lock.
 * getClient rebuilds both whenever baseUrl differs from the URL they were built for.
 * getUploadClient goes through getClient first, so its client exists and matches that URL.
 * getService and its aliases create a fresh API proxy from the current client on every call.
 */
package sdk.api;

import java.util.concurrent.TimeUnit;

import app.campaign.trigger.CoreManager;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the Retrofit client for CoreManager.baseUrl. Request bodies are gzipped; a new client is
 * made when baseUrl changes.
 */
public final class ServiceLocator {
    private static ServiceLocator instance;
    private static Retrofit client;
    private static Retrofit uploadClient;
    private static String clientUrl;

    /**
     * Created lazily; the instance holds no state of its own, since all of it is static.
     */
    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    /** The API client: JSON string bodies, gzipped. */
    public static synchronized Retrofit getClient() {
        String baseUrl = CoreManager.getInstance().baseUrl;
        // Both clients are rebuilt together, so the upload client never points at an older URL
        // than the API client.
        if (client == null || !baseUrl.equals(clientUrl)) {
            // The API client gzips request bodies and allows 30 seconds each to connect and to
            // read. The upload client has no gzip step and a 60-second read timeout.
            OkHttpClient http = new OkHttpClient.Builder()
                    .addInterceptor(new GzipRequestInterceptor())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            client = build(baseUrl, http);
            uploadClient = build(baseUrl, new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build());
            clientUrl = baseUrl;
        }
        return client;
    }

    /** A client without the gzip step, for file uploads (page capture). */
    public static synchronized Retrofit getUploadClient() {
        getClient();
        return uploadClient;
    }

    private static Retrofit build(String baseUrl, OkHttpClient http) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(http)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }

    public <T> T getService(Class<T> service) {
        return getClient().create(service);
    }

    public <T> T get(Class<T> service) {
        return getService(service);
    }

    public <T> T create(Class<T> service) {
        return getService(service);
    }
}
