/*
 * Retrofit service description for the SDK's backend. Each method returns a Call<ResponseBody>
 * that the caller enqueues or executes, and callbacks such as InitCallback parse the raw body
 * themselves. Most calls take caller-built headers through @HeaderMap and send a String body. The
 * paths start with "/", so Retrofit resolves them against the base URL's host and drops any path
 * in the base URL.
 */
package sdk.api;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface SdkApi {
    /**
     * No fixed Content-Type header is declared here, unlike most calls in this interface.
     */
    @POST("/sdk/init")
    retrofit2.Call<ResponseBody> init(@HeaderMap Map<String, String> headers, @Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("/sdk/save-response")
    retrofit2.Call<ResponseBody> saveResponse(@HeaderMap Map<String, String> headers, @Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("/sdk/page/register")
    retrofit2.Call<ResponseBody> registerPage(@HeaderMap Map<String, String> headers, @Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("/sdk/page/get-upload-url")
    retrofit2.Call<ResponseBody> getUploadUrl(@HeaderMap Map<String, String> headers, @Header("test-user-token") String testUserToken, @Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("/sdk/flow/save-action")
    retrofit2.Call<ResponseBody> saveFlowAction(@HeaderMap Map<String, String> headers, @Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("/sdk/campaign/trigger")
    retrofit2.Call<ResponseBody> triggerCampaign(@HeaderMap Map<String, String> headers, @Body String body);

    @PUT
    retrofit2.Call<ResponseBody> uploadFile(@Url String url, @Body RequestBody file);

    @Headers({"Content-Type: application/json"})
    @POST("/sdk/push/save-action")
    retrofit2.Call<ResponseBody> saveAction(@HeaderMap Map<String, String> headers, @Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("/sdk/push/token/register")
    retrofit2.Call<ResponseBody> registerPushToken(@HeaderMap Map<String, String> headers, @Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("/sdk/push/save-permission")
    retrofit2.Call<ResponseBody> savePermission(@HeaderMap Map<String, String> headers, @Body String body);

    /**
     * Like init, this call declares no fixed Content-Type header.
     */
    @POST("/sdk/page/remove-page-capture-user")
    retrofit2.Call<ResponseBody> removePageCaptureUser(@HeaderMap Map<String, String> headers, @Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("/sdk/attribute/register")
    retrofit2.Call<ResponseBody> registerAttribute(@HeaderMap Map<String, String> headers, @Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("/sdk/event/register")
    retrofit2.Call<ResponseBody> registerEvent(@HeaderMap Map<String, String> headers, @Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("/sdk/event/track")
    retrofit2.Call<ResponseBody> trackEvent(@HeaderMap Map<String, String> headers, @Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("/sdk/feature-flag/save-action")
    retrofit2.Call<ResponseBody> saveFeatureFlagAction(@HeaderMap Map<String, String> headers, @Body String body);
}
