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
import so.plotline.insights.Database.PreferenceStore;

public final class UserIdentity {
       public String userId;
       public String deviceId;
       public String fcmToken;

       public UserIdentity() {
           userId      = "";
           deviceId    = "";
           fcmToken    = "";
       }

       /**
        * An empty id keeps the stored user id. Afterwards deviceId is always non-empty, because it
        * is reloaded from storage and created if missing.
        */
       public void setUserId(Context context, String id) {
           String existingUserId = PreferenceStore.getString(context, "userId", "");

           if (id.isEmpty()) {
               userId = existingUserId;
           } else {
               this.userId = id;
               PreferenceStore.putString(context, "userId", this.userId);

               // A different user gets a fresh device id.
               if ((!existingUserId.isEmpty()) && (!existingUserId.equals(id))) {
                   deviceId = ViewFinder.generateRandomId();
                   PreferenceStore.putString(context, "deviceId", deviceId);
               }
           }

           // Reload so a device id written just above is the one kept.
           this.deviceId = PreferenceStore.getString(context, "deviceId", "");
           if (this.deviceId.isEmpty()) {
               this.deviceId = ViewFinder.generateRandomId();
               PreferenceStore.putString(context, "deviceId", deviceId);
           }

           String locale = PreferenceStore.getString(context, "locale", "");
           if (!locale.isEmpty()) {
               CoreManager.setLocale(context, locale);
           }
       }

       /**
        * Registers the in-memory fcmToken. It returns early when the token is empty or equals the
        * stored token.
        */
       public void registerFcmToken(Context context) {
           String storedFcmToken = PreferenceStore.getString(context, "fcmToken", "");
           if (fcmToken.isEmpty() || (!storedFcmToken.isEmpty() && storedFcmToken.equals(fcmToken))) {
               return;
           }

           final String token = fcmToken;
           CoreManager.getInstance().userIdentity.fcmToken = token;

           PushPermissions.getInstance();
           CoreManager coreManager = CoreManager.getInstance();
           // Reloads the stored user and device ids so the skip check below compares against
           // persisted values.
           coreManager.userIdentity.setUserId(context, "");

           String endpoint       = PreferenceStore.getString(context, "endpoint", "");
           String lastKnownFcmId = PreferenceStore.getString(context, "lastKnownUserIdfcm", "");
           // Without a stored endpoint nothing is sent, but permissions are still refreshed below.
           if (!endpoint.isEmpty()) {
               CoreManager.getInstance().baseUrl = endpoint;
               // Skip registration when this token is already known for the current user or device.
               if (PreferenceStore.getString(context, "fcmToken", "").equals(token) &&
                       lastKnownFcmId != null && (lastKnownFcmId.equals(coreManager.userIdentity.userId) || lastKnownFcmId.equals(coreManager.userIdentity.deviceId))) {
                   PushPermissions.refreshPermission(context);
                   return;
               }

               JSONObject tokenBody = new JSONObject();
               try {
                   tokenBody.put("token", token);
                   tokenBody.put("platform", "fcm");
               } catch (JSONException jsonException) {
                   jsonException.printStackTrace();
               }

               SdkApi api = ServiceLocator.getInstance().create(SdkApi.class);
               // The token is not written to storage in this method. It is handed to ApiCallback
               // along with the context.
               api.registerPushToken(ApiEndpoints.getEndpoint(context), tokenBody.toString()).enqueue(new ApiCallback(context, token, coreManager));
           }

           PushPermissions.refreshPermission(context);
       }
}
