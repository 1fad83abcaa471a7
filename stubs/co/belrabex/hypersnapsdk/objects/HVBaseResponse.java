/*
 * Stand-in for the vendor KYC SDK (not served): what one capture or API call gave back. Its
 * screens record no video, gestures or barcodes and ask for no retakes: those getters give null.
 */
package co.belrabex.hypersnapsdk.objects;

import java.util.Map;
import org.json.JSONObject;

public class HVBaseResponse {
    private final JSONObject apiResult;
    private final JSONObject apiHeaders;
    private final String imageURI;
    private final String fullImageURI;

    public HVBaseResponse(String imageURI, String fullImageURI, JSONObject apiResult, JSONObject apiHeaders) {
        this.imageURI = imageURI;
        this.fullImageURI = fullImageURI;
        this.apiResult = apiResult;
        this.apiHeaders = apiHeaders;
    }

    public JSONObject getApiResult() {
        return apiResult;
    }

    public JSONObject getApiHeaders() {
        return apiHeaders;
    }

    public String getImageURI() {
        return imageURI;
    }

    public String getFullImageURI() {
        return fullImageURI;
    }

    public String getAction() {
        return null;
    }

    public String getRetakeMessage() {
        return null;
    }

    public String getVideoUri() {
        return null;
    }

    public Map<String, Object> getGestureLivenessImageUrls() {
        return null;
    }

    public String getRawBarcode() {
        return null;
    }
}
