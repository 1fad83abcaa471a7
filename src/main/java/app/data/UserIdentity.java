/*
 * Keeps the user id, device id and FCM token, and persists them in PrefsStore. initialize(context,
 * id) runs setUserId, which loads or stores the user id, keeps or regenerates the device id and
 * applies a saved locale. initialize(context) calls registerFcmToken, which sends the in-memory
 * token to the push registration endpoint when it differs from the stored token and an endpoint is
 * saved.
 */
package app.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.campaign.trigger.CoreManager;
import app.campaign.trigger.PushPermissions;
import app.fonts.ViewFinder;
import sdk.api.ApiCallback;
import sdk.api.ApiEndpoints;
import sdk.api.SdkApi;
import sdk.api.ServiceLocator;
import so.plotline.insights.Database.PrefsStore;

public final class UserIdentity {
       public String userId;
       public String deviceId;
       /**
        * Callers set this in memory; registerFcmToken compares it with the stored token.
        */
       public String fcmToken;

       /** The user id the SDK was started with (empty when the host gave none). */
       public String identifier = "";

       public UserIdentity() {
           userId      = "";
           deviceId    = "";
           fcmToken    = "";
       }

       /**
        * An empty id reuses the stored user id. Example: stored a and id b stores b and a new
        * device id; stored empty and id b keeps the device id, and one is generated only if none
        * is stored.
        */
       public void setUserId(Context context, String id) {
           String existingUserId = PrefsStore.get(context, "userId", "");

           if (id.isEmpty()) {
               userId = existingUserId;
           } else {
               this.userId = id;
               PrefsStore.put(context, "userId", this.userId);

               // A different user gets a fresh device id.
               if ((!existingUserId.isEmpty()) && (!existingUserId.equals(id))) {
                   deviceId = ViewFinder.generateRandomId();
                   PrefsStore.put(context, "deviceId", deviceId);
               }
           }

           // The device id is always reread from storage, so a device id generated above is the
           // one kept.
           this.deviceId = PrefsStore.get(context, "deviceId", "");
           if (this.deviceId.isEmpty()) {
               this.deviceId = ViewFinder.generateRandomId();
               PrefsStore.put(context, "deviceId", deviceId);
           }

           String locale = PrefsStore.get(context, "locale", "");
           if (!locale.isEmpty()) {
               CoreManager.setLocale(context, locale);
           }
       }

       /** Loads the stored user and device ids, taking id as the user id when it is non-empty. */
       public void initialize(Context context, String id) {
           setUserId(context, id == null ? "" : id);
           identifier = userId;
       }

       /** Once the SDK is set up: registers the FCM token if one is known. */
       public void initialize(Context context) {
           registerFcmToken(context);
       }

       public void registerFcmToken(Context context) {
           String storedFcmToken = PrefsStore.get(context, "fcmToken", "");
           // With no token, or the same token already stored, there is nothing to register.
           if (fcmToken.isEmpty() || (!storedFcmToken.isEmpty() && storedFcmToken.equals(fcmToken))) {
               return;
           }

           final String token = fcmToken;
           CoreManager.getInstance().userIdentity.fcmToken = token;

           PushPermissions.getInstance();
           CoreManager coreManager = CoreManager.getInstance();
           // Reloads the stored user and device ids so that the checks below and the request use
           // them.
           coreManager.userIdentity.setUserId(context, "");

           String endpoint       = PrefsStore.get(context, "endpoint", "");
           String lastKnownFcmId = PrefsStore.get(context, "lastKnownUserIdfcm", "");
           // Without a saved endpoint no request is made, but permissions are still refreshed at
           // the end.
           if (!endpoint.isEmpty()) {
               CoreManager.getInstance().baseUrl = endpoint;
               // Skip registration when this token is already known for the current user or device.
               if (PrefsStore.get(context, "fcmToken", "").equals(token) &&
                       lastKnownFcmId != null && (lastKnownFcmId.equals(coreManager.userIdentity.userId) || lastKnownFcmId.equals(coreManager.userIdentity.deviceId))) {
                   PushPermissions.refreshPermission(context);
                   return;
               }

               // The request body carries the token with platform fcm; ApiCallback receives the
               // token and CoreManager for the response.
               JSONObject tokenBody = new JSONObject();
               try {
                   tokenBody.put("token", token);
                   tokenBody.put("platform", "fcm");
               } catch (JSONException jsonException) {
                   jsonException.printStackTrace();
               }

               SdkApi api = ServiceLocator.getInstance().create(SdkApi.class);
               api.registerPushToken(ApiEndpoints.getEndpoint(context), tokenBody.toString()).enqueue(new ApiCallback(context, token, coreManager));
           }

           PushPermissions.refreshPermission(context);
       }
}
