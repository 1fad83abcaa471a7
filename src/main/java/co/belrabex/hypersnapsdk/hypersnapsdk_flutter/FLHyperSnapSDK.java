/*
 * Thin wrapper that turns channel arguments into calls on the HyperSnapSDK class. A region name
 * becomes a HyperSnapParams.Region constant, config flags are applied only when supplied, and a UI
 * config JSON string is parsed with Gson. It has no instance fields; every method forwards to the
 * SDK.
 */
package co.belrabex.hypersnapsdk.hypersnapsdk_flutter;

import android.content.Context;
import android.util.Log;

import co.belrabex.hypersnapsdk.HyperSnapSDK;
import co.belrabex.hypersnapsdk.model.UIConfig;
import co.belrabex.hypersnapsdk.objects.HyperSnapParams;

import com.google.gson.Gson;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class FLHyperSnapSDK {

    private static final String TAG = "FLHyperSnapSDK";

    /**
     * Region.valueOf needs the exact constant name. An unknown name throws
     * IllegalArgumentException and null throws NullPointerException, both before the SDK is
     * called.
     */
    public void initialize(Context context, String appId, String appKey, String region) {
        HyperSnapParams.Region regionEnum = HyperSnapParams.Region.valueOf(region);
        HyperSnapSDK.init(context, appId, appKey, regionEnum);
    }

    public void initializeWithToken(Context context, String appId, String accessToken, String region) {
        HyperSnapParams.Region regionEnum = HyperSnapParams.Region.valueOf(region);
        HyperSnapSDK.initWithToken(context, appId, accessToken, regionEnum);
    }

    /**
     * Each Boolean is applied only when non-null, so an unset flag leaves the SDK's current
     * setting in place. The three timeouts are sent together, and only readTimeout decides whether
     * they are sent. A malformed uiConfigMap is logged and ignored after the other settings have
     * been applied.
     */
    public void setHyperSnapConfig(Context context, Boolean shouldEnableSSLPinning, Boolean shouldUseSignature, Boolean shouldReturnRawResponse, Integer connectTimeout, Integer readTimeout, Integer writeTimeout, String uiConfigMap) {
        if (shouldEnableSSLPinning != null) {
            HyperSnapSDK.setShouldEnableSSLPinning(shouldEnableSSLPinning);
        }
        if (shouldUseSignature != null) {
            HyperSnapSDK.setShouldUseSignature(shouldUseSignature);
        }
        if (shouldReturnRawResponse != null) {
            HyperSnapSDK.setShouldReturnRawResponse(shouldReturnRawResponse);
        }
        if (readTimeout != null) {
            HyperSnapSDK.setHttpTimeoutValues(connectTimeout, readTimeout, writeTimeout);
        }
        if (uiConfigMap != null && !uiConfigMap.isEmpty()) {
            try {
                Gson gson = new Gson();
                UIConfig uiConfig = gson.fromJson(uiConfigMap, UIConfig.class);
                HyperSnapSDK.getInstance().setUiConfig(context, uiConfig);
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * A null userId returns false without calling the SDK. An empty string starts a session with
     * no id, and any other value is passed on. The return value is the success flag of the SDK's
     * session result.
     */
    public boolean startUserSession(String userId) {
        if (userId != null) {
            if (userId.isEmpty()) {
                return HyperSnapSDK.startUserSession().isSuccess();
            } else {
                return HyperSnapSDK.startUserSession(userId).isSuccess();
            }
        } else {
            return false;
        }
    }

    /**
     * Copies the entries into a TreeMap so keys iterate in natural order; for example, {b=1, a=2}
     * becomes {a=2, b=1}.
     */
    public static <K, V> SortedMap<K, V> convertToTreeMap(Map<K, V> map) {
        return new TreeMap<>(map);
    }

    public void endUserSession() {
        HyperSnapSDK.endUserSession();
    }

    public boolean isInitialised() {
        return HyperSnapSDK.isInitialised();
    }

    public String sortJSONKeysAlphabetically(Map<String, Object> dataToBeSorted) {

        // The cast holds because convertToTreeMap always builds a TreeMap.
        TreeMap<String, Object> treeMap = (TreeMap<String, Object>) convertToTreeMap(dataToBeSorted);
        return HyperSnapSDK.sortJSONKeysAlphabetically(treeMap);
    }
}
