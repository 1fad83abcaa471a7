/*
 * Forwards OCR and face match calls to HVNetworkHelper, converting the parameter and header maps
 * to JSONObject on the way. Every other argument passes through unchanged, and the result comes
 * back only through the callback.
 */
package co.belrabex.hypersnapsdk.hypersnapsdk_flutter;

import android.app.Activity;

import co.belrabex.hypersnapsdk.HVNetworkHelper;
import co.belrabex.hypersnapsdk.listeners.APICompletionCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns Dart's parameter and header maps into JSON and hands the call to the SDK's network
 * helper, which answers through the callback.
 */
public class FLHVNetworkHelper {

    public void makeOCRCall(Activity activity, String endpoint, String documentUri, Map<String, Object> parameters, Map<String, Object> headers, APICompletionCallback callback) {
        HVNetworkHelper.makeOCRCall(activity, endpoint, documentUri, toJson(parameters), toJson(headers), callback);
    }

    public void makeFaceMatchCall(Activity activity, String endpoint, String faceUri, String documentUri, String faceMatchMode, Map<String, Object> parameters, Map<String, Object> headers, APICompletionCallback callback) {
        HVNetworkHelper.makeFaceMatchCall(activity, endpoint, faceUri, documentUri, faceMatchMode, toJson(parameters), toJson(headers), callback);
    }

    private static JSONObject toJson(Map<String, Object> map) {
        // A null map becomes a null JSONObject, not an empty one.
        if (map == null) {
            return null;
        }
        try {
            return FLHVUtils.convertMapToJson(map);
        } catch (JSONException e) {
            // Wrapped in an unchecked exception so the public methods need no throws clause; a map
            // that cannot be converted fails before HVNetworkHelper is called.
            throw new IllegalArgumentException(e);
        }
    }
}
