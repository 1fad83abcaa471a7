/*
 * Stand-in for the vendor KYC SDK (not served): a capture's or API call's response with the
 * responses of earlier attempts that were retaken.
 */
package co.belrabex.hypersnapsdk.objects;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class HVResponse extends HVBaseResponse {
    private final List<HVBaseResponse> retakeAttemptResponses = new ArrayList<>();

    public HVResponse(String imageURI, String fullImageURI, JSONObject apiResult, JSONObject apiHeaders) {
        super(imageURI, fullImageURI, apiResult, apiHeaders);
    }

    public List<HVBaseResponse> getRetakeAttemptResponses() {
        return retakeAttemptResponses;
    }
}
