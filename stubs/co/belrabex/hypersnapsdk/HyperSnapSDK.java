/*
 * Stand-in for the vendor KYC SDK's entry class (the SDK is not served). It holds what init,
 * the config calls and the user session set; the capture screens and the network helper of this
 * stand-in read it. It signs no request and returns replies as they come, and HttpURLConnection
 * has no write timeout: those three settings are only held.
 */
package co.belrabex.hypersnapsdk;

import android.content.Context;
import co.belrabex.hypersnapsdk.model.UIConfig;
import co.belrabex.hypersnapsdk.objects.HyperSnapParams;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import java.util.TreeMap;
import java.util.UUID;

public final class HyperSnapSDK {
    private static final HyperSnapSDK INSTANCE = new HyperSnapSDK();

    static String appId;
    static String appKey;
    static String accessToken;
    static HyperSnapParams.Region region;
    static boolean shouldEnableSSLPinning;
    static boolean shouldUseSignature;
    static boolean shouldReturnRawResponse;
    static int connectTimeout = 30;
    static int readTimeout = 30;
    static int writeTimeout = 30;
    static String userSessionId;
    private UIConfig uiConfig;

    private HyperSnapSDK() {}

    public static HyperSnapSDK getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appId, String appKey, HyperSnapParams.Region region) {
        HyperSnapSDK.appId = appId;
        HyperSnapSDK.appKey = appKey;
        HyperSnapSDK.accessToken = null;
        HyperSnapSDK.region = region;
    }

    public static void initWithToken(Context context, String appId, String accessToken, HyperSnapParams.Region region) {
        HyperSnapSDK.appId = appId;
        HyperSnapSDK.appKey = null;
        HyperSnapSDK.accessToken = accessToken;
        HyperSnapSDK.region = region;
    }

    /** Initialised once an app id and a key or token are given. */
    public static boolean isInitialised() {
        return appId != null && !appId.isEmpty() && region != null
                && ((appKey != null && !appKey.isEmpty()) || (accessToken != null && !accessToken.isEmpty()));
    }

    public static void setShouldEnableSSLPinning(boolean enable) {
        shouldEnableSSLPinning = enable;
    }

    public static void setShouldUseSignature(boolean use) {
        shouldUseSignature = use;
    }

    public static void setShouldReturnRawResponse(boolean raw) {
        shouldReturnRawResponse = raw;
    }

    /** Timeouts in seconds for the network helper's requests. */
    public static void setHttpTimeoutValues(int connect, int read, int write) {
        connectTimeout = connect;
        readTimeout = read;
        writeTimeout = write;
    }

    public void setUiConfig(Context context, UIConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

    /** A session needs an initialised SDK and no session already running. */
    public static UserSessionResult startUserSession() {
        return startUserSession(UUID.randomUUID().toString());
    }

    public static UserSessionResult startUserSession(String userSessionId) {
        if (!isInitialised() || HyperSnapSDK.userSessionId != null) {
            return new UserSessionResult(false);
        }
        HyperSnapSDK.userSessionId = userSessionId;
        return new UserSessionResult(true);
    }

    public static void endUserSession() {
        userSessionId = null;
    }

    /** JSON of the map with the keys of every nested map in alphabetical order. */
    public static String sortJSONKeysAlphabetically(TreeMap<String, Object> map) {
        try {
            return new ObjectMapper().configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true).writeValueAsString(map);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static final class UserSessionResult {
        private final boolean success;

        UserSessionResult(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
