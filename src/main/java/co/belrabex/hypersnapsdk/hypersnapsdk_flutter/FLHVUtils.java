/*
 * Turns the SDK's callback results into plain maps and lists that a Flutter method channel can
 * carry back to Dart. Each of the three onResult helpers builds a two-element list, with the error
 * map first and the result map second, and the plugin unpacks it by index 0 and 1. Both maps start
 * empty and stay empty when their source is null. Result maps keep only string fields that are
 * set, and the API result and headers travel as JSON text rather than nested maps.
 * getMapsFromOnResult also nests every retake attempt, which getFailedResponsesList converts
 * through convertHVResponseToMap.
 */
package co.belrabex.hypersnapsdk.hypersnapsdk_flutter;

import android.util.Log;

import co.belrabex.hypersnapsdk.objects.HVBaseResponse;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FLHVUtils {

    /**
     * Log tag used by every catch block in this class.
     */
    public static final String TAG = "FLHVUtils";

    /**
     * Copies one response's fields into the caller's resultMap and returns that same map, so
     * existing entries are kept and keys with the same name are overwritten. resultObj must be
     * non-null. Strings and the gesture-liveness map are skipped when null or empty. The getters
     * run before the try block, so an exception from one of them reaches the caller; only failures
     * while filling the map are logged.
     */
    public static HashMap<String, Object> convertHVResponseToMap(HVBaseResponse resultObj, HashMap<String, Object> resultMap) {
        JSONObject retObj = resultObj.getApiResult();
        JSONObject headersObj = resultObj.getApiHeaders();
        String imageURI = resultObj.getImageURI();
        String fullImageURI = resultObj.getFullImageURI();
        String action = resultObj.getAction();
        String retakeMessage = resultObj.getRetakeMessage();
        String videoUri = resultObj.getVideoUri();
        Map<String, Object> gestureLivenessUrls = resultObj.getGestureLivenessImageUrls();
        String rawBarcode = resultObj.getRawBarcode();

        try {
            if (imageURI != null && !imageURI.isEmpty())
                resultMap.put("imageUri", imageURI);
            if (fullImageURI != null && !fullImageURI.isEmpty())
                resultMap.put("fullImageUri", fullImageURI);
            if (retakeMessage != null && !retakeMessage.isEmpty())
                resultMap.put("retakeMessage", retakeMessage);
            if (action != null && !action.isEmpty())
                resultMap.put("action", action);
            if (videoUri != null && !videoUri.isEmpty())
                resultMap.put("videoUri", videoUri);
            if (gestureLivenessUrls != null && !gestureLivenessUrls.isEmpty())
                resultMap.put("gestureLivenessUrls", gestureLivenessUrls);
            // Unlike the other strings, rawBarcode is put even when empty; only null is skipped,
            // so Dart can receive an empty barcode string.
            if (rawBarcode != null)
                resultMap.put("rawBarcode", rawBarcode);

            // API result and headers are sent as JSON strings
            if (retObj != null)
                resultMap.put("apiResult", retObj.toString());
            if (headersObj != null)
                resultMap.put("apiHeaders", headersObj.toString());
        } catch (Exception e) {
            // String.valueOf logs the text "null" for an exception with no message, and the map is
            // still returned with the keys put before the failure.
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        return resultMap;
    }

    /**
     * Round-trips the JSONObject through its text form so Jackson can rebuild it as nested Maps,
     * Lists and boxed values. jsonObject must be non-null, because toString runs outside the try.
     * On a parse failure the empty HashMap is returned, the same result as for {}.
     */
    public static Map<String, Object> convertJsonToMap(JSONObject jsonObject) {
        ObjectMapper mapper = new ObjectMapper();
        String jsonStr = jsonObject.toString();

        Map<String, Object> out = new HashMap<>();
        try {
            // The anonymous TypeReference subclass carries the generic Map<String, Object> type at
            // runtime, so Jackson builds a map rather than some other type.
            out = mapper.readValue(jsonStr, new TypeReference<Map<String, Object>>() {
            });
            return out;
        } catch (IOException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        return out;
    }


    /**
     * Serialises the map with Jackson and reparses the text with org.json, giving a JSONObject
     * with the same nested structure. A Jackson serialisation failure is logged and yields an
     * empty JSONObject. A JSONException from the reparse is not caught and reaches the caller.
     */
    public static JSONObject convertMapToJson(Map<String, Object> map) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        ObjectMapper mapper = new ObjectMapper();
        try {
            String json = mapper.writeValueAsString(map);
            jsonObject = new JSONObject(json);
        } catch (JsonProcessingException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        return jsonObject;
    }

    /**
     * Builds the QR callback's two-element list. Index 0 holds errorCode and errorMessage when
     * error is set; index 1 holds the scan JSON converted to a map. Both positions are always
     * filled, with empty maps for null inputs, so callers can read index 0 and 1 without checks.
     */
    public static List<Map<String, Object>> getALFromOnResultQRScan(HVError error, JSONObject resultObj) {
        Map<String, Object> errorObj = new HashMap<>();
        Map<String, Object> retObj = new HashMap<>();
        try {
            if (error != null) {
                errorObj.put("errorCode", error.getErrorCode());
                errorObj.put("errorMessage", error.getErrorMessage());
            }
            if (resultObj != null) {
                retObj = convertJsonToMap(resultObj);
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        ArrayList<Map<String, Object>> mapArrayList = new ArrayList<>();
        mapArrayList.add(errorObj);
        mapArrayList.add(retObj);

        return mapArrayList;
    }

    /**
     * Uses the same two-element layout as the QR helper, for document and face capture. The result
     * map collects the capture's string fields, gesture-liveness URLs, raw barcode, retake
     * attempts, and the API result and headers as JSON text. If something inside the try throws,
     * the result map keeps the keys put before the failure and is still returned at index 1.
     */
    public static List<Map<String, Object>> getMapsFromOnResult(HVError error, HVResponse resultObj) {
        Map<String, Object> errorObj = new HashMap<>();
        Map<String, Object> retObj = new HashMap<>();
        try {
            if (error != null) {
                errorObj.put("errorCode", error.getErrorCode());
                errorObj.put("errorMessage", error.getErrorMessage());
            }
            if (resultObj != null) {
                JSONObject retJSONObj = resultObj.getApiResult();
                JSONObject headersObj = resultObj.getApiHeaders();
                String imageURI = resultObj.getImageURI();
                String fullImageURI = resultObj.getFullImageURI();
                String action = resultObj.getAction();
                String retakeMessage = resultObj.getRetakeMessage();
                String videoUri = resultObj.getVideoUri();
                Map<String, Object> gestureLivenessUrls = resultObj.getGestureLivenessImageUrls();
                String rawBarcode = resultObj.getRawBarcode();
                List<HVBaseResponse> retakeAttemptResponses = resultObj.getRetakeAttemptResponses();
                // Each earlier attempt becomes its own map, with the keys that
                // convertHVResponseToMap writes. A null list yields an empty one, and the isEmpty
                // check below then leaves the key out of retObj.
                ArrayList<Map<String, Object>> retakeAttemptResponseList = getFailedResponsesList(retakeAttemptResponses);

                if (imageURI != null && !imageURI.isEmpty())
                    retObj.put("imageUri", imageURI);
                if (videoUri != null && !videoUri.isEmpty())
                    retObj.put("videoUri", videoUri);
                if (fullImageURI != null && !fullImageURI.isEmpty())
                    retObj.put("fullImageUri", fullImageURI);
                if (retakeMessage != null && !retakeMessage.isEmpty())
                    retObj.put("retakeMessage", retakeMessage);
                if (action != null && !action.isEmpty())
                    retObj.put("action", action);
                if (gestureLivenessUrls != null && !gestureLivenessUrls.isEmpty())
                    retObj.put("gestureLivenessUrls", gestureLivenessUrls);
                if (rawBarcode != null)
                    retObj.put("rawBarcode", rawBarcode);
                if (!retakeAttemptResponseList.isEmpty())
                    retObj.put("retakeAttemptResponses", retakeAttemptResponseList);

                // API result and headers are sent as JSON strings
                if (retJSONObj != null)
                    retObj.put("apiResult", retJSONObj.toString());
                if (headersObj != null)
                    retObj.put("apiHeaders", headersObj.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        ArrayList<Map<String, Object>> mapArrayList = new ArrayList<>();
        mapArrayList.add(errorObj);
        mapArrayList.add(retObj);

        return mapArrayList;
    }

    /**
     * Gives each response a fresh map, so entries from one attempt never mix into another. For
     * example, three attempts in give three maps out, in the same order. If converting one element
     * throws, the loop stops and only the maps added before it are returned.
     */
    public static ArrayList<Map<String, Object>> getFailedResponsesList(List<HVBaseResponse> failedResponses) {
        ArrayList<Map<String, Object>> responseList = new ArrayList<>();
        try {
            if (failedResponses != null) {
                Map<String, Object> resultMap;

                for (HVBaseResponse failedResponse : failedResponses) {
                    resultMap = new HashMap<>();
                    // The cast holds because resultMap was created as a HashMap on the line above.
                    responseList.add(FLHVUtils.convertHVResponseToMap(failedResponse, (HashMap<String, Object>) resultMap));
                }

            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        return responseList;
    }

    /**
     * Two-element list for the OCR and face-match network calls. Index 1 carries only the image
     * URIs, retake message, action, and the API result and headers as JSON text. It leaves out the
     * video, gesture-liveness, barcode and retake-attempt fields that getMapsFromOnResult adds.
     */
    public static List<Map<String, Object>> getArrayListFromOnResultNetworkHelper(HVError error, HVResponse resultObj) {
        Map<String, Object> errorObj = new HashMap<>();
        Map<String, Object> retObj = new HashMap<>();
        try {
            if (error != null) {
                errorObj.put("errorCode", error.getErrorCode());
                errorObj.put("errorMessage", error.getErrorMessage());
            }
            if (resultObj != null) {
                JSONObject retJSONObj = resultObj.getApiResult();
                JSONObject headersObj = resultObj.getApiHeaders();
                String imageURI = resultObj.getImageURI();
                String fullImageURI = resultObj.getFullImageURI();
                String action = resultObj.getAction();
                String retakeMessage = resultObj.getRetakeMessage();

                if (imageURI != null && !imageURI.isEmpty())
                    retObj.put("imageUri", imageURI);
                if (fullImageURI != null && !fullImageURI.isEmpty())
                    retObj.put("fullImageUri", fullImageURI);
                if (retakeMessage != null && !retakeMessage.isEmpty())
                    retObj.put("retakeMessage", retakeMessage);
                if (action != null && !action.isEmpty())
                    retObj.put("action", action);

                // API result and headers are sent as JSON strings
                if (retJSONObj != null)
                    retObj.put("apiResult", retJSONObj.toString());
                if (headersObj != null)
                    retObj.put("apiHeaders", headersObj.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        ArrayList<Map<String, Object>> mapArrayList = new ArrayList<>();
        mapArrayList.add(errorObj);
        mapArrayList.add(retObj);

        return mapArrayList;
    }

}
