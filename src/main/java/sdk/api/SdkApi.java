package sdk.api;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import tb.a_2;
import tb.i_2;
import tb.j_2;
import tb.k;
import tb.o_2;
import tb.p_2;
import tb.y;

/**
 * Each method builds one call to an SDK endpoint. The caller supplies the header map and an
 * already serialized string body.
 */
public interface SdkApi {
    /**
     * Unlike most endpoints here, this one has no k annotation with a JSON Content-Type. The same
     * holds for removePageCaptureUser.
     */
    @o_2("/sdk/init")
    qb.b_2<ResponseBody> init(@j_2 Map<String, String> headers, @a_2 String body);

    @k({"Content-Type: application/json"})
    @o_2("/sdk/save-response")
    qb.b_2<ResponseBody> saveResponse(@j_2 Map<String, String> headers, @a_2 String body);

    @k({"Content-Type: application/json"})
    @o_2("/sdk/page/register")
    qb.b_2<ResponseBody> registerPage(@j_2 Map<String, String> headers, @a_2 String body);

    /**
     * The only endpoint that takes a "test-user-token" value separately from the header map.
     */
    @k({"Content-Type: application/json"})
    @o_2("/sdk/page/get-upload-url")
    qb.b_2<ResponseBody> getUploadUrl(@j_2 Map<String, String> headers, @i_2("test-user-token") String testUserToken, @a_2 String body);

    @k({"Content-Type: application/json"})
    @o_2("/sdk/flow/save-action")
    qb.b_2<ResponseBody> saveFlowAction(@j_2 Map<String, String> headers, @a_2 String body);

    @k({"Content-Type: application/json"})
    @o_2("/sdk/campaign/trigger")
    qb.b_2<ResponseBody> triggerCampaign(@j_2 Map<String, String> headers, @a_2 String body);

    /**
     * Takes a full URL rather than a fixed path. ScreenshotUploadCallback passes the "url" value
     * from the earlier response here.
     */
    @p_2
    qb.b_2<ResponseBody> uploadFile(@y String url, @a_2 RequestBody file);

    @k({"Content-Type: application/json"})
    @o_2("/sdk/push/save-action")
    qb.b_2<ResponseBody> saveAction(@j_2 Map<String, String> headers, @a_2 String body);

    @k({"Content-Type: application/json"})
    @o_2("/sdk/push/token/register")
    qb.b_2<ResponseBody> registerPushToken(@j_2 Map<String, String> headers, @a_2 String body);

    @k({"Content-Type: application/json"})
    @o_2("/sdk/push/save-permission")
    qb.b_2<ResponseBody> savePermission(@j_2 Map<String, String> headers, @a_2 String body);

    @o_2("/sdk/page/remove-page-capture-user")
    qb.b_2<ResponseBody> removePageCaptureUser(@j_2 Map<String, String> headers, @a_2 String body);

    @k({"Content-Type: application/json"})
    @o_2("/sdk/attribute/register")
    qb.b_2<ResponseBody> registerAttribute(@j_2 Map<String, String> headers, @a_2 String body);

    @k({"Content-Type: application/json"})
    @o_2("/sdk/event/register")
    qb.b_2<ResponseBody> registerEvent(@j_2 Map<String, String> headers, @a_2 String body);

    @k({"Content-Type: application/json"})
    @o_2("/sdk/event/track")
    qb.b_2<ResponseBody> trackEvent(@j_2 Map<String, String> headers, @a_2 String body);

    @k({"Content-Type: application/json"})
    @o_2("/sdk/feature-flag/save-action")
    qb.b_2<ResponseBody> saveFeatureFlagAction(@j_2 Map<String, String> headers, @a_2 String body);
}
