/*
 * Builds the notification-center list from SessionStore.notificationList and hands it either to a
 * registered OnCenterDataListener as a JSON response object or to
 * SessionStore.deliverNotificationList as a plain JSONArray. execute() initialises the session,
 * then load() reads device identifiers from shared preferences and either starts a fetch, guarded
 * by the "hitNotificationsApi" flag, or builds the list at once from the stored list; once load()
 * returns, resetPushList() clears the stored push list. When a fetch is started, results come back
 * through the static callback into deliverList with this controller. Both paths then pick the
 * listener list, the built-in list, or a "no notification" reply.
 */
package app.messaging;

import session.SessionStore;

import serialization.ObjectSerializer;

import app.notifications.NotificationCenterFetcher;

import logging.ErrorLogger;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welmetix.welmetix.center.NotificationsListDetails;
import com.welmetix.welmetix.interfaces.OnCenterDataListener;
import com.welmetix.welmetix.internal.logs.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import listeners.ListListener;

public final class NotificationListController {
   /**
    * Assigned by load() just before a fetch starts; it forwards the received list to deliverList
    * with the controller that set it, so each later fetch replaces the controller the previous
    * callback pointed at.
    */
   public static ListListener callback;
   private SharedPreferences prefs;
   private SharedPreferences.Editor prefsEditor;
   /**
    * This and the next four fields are read in load() and passed to the fetcher; bid defaults to 0
    * and bidEncrypted to null when absent, the other three to "".
    */
   private int bid;
   private String bidEncrypted;
   private String gcmRegistrationId;
   private String androidId;
   private String userId;
   private ArrayList items = new ArrayList();
   /**
    * Held per controller and only ever appended to, so each "no notification" reply on the same
    * controller adds another "No Notification" element before being delivered.
    */
   private JSONArray noNotificationArray = new JSONArray();
   /**
    * Reused for every reply from this controller; each put replaces the "message" and
    * "notifications" keys, so only the latest result is kept.
    */
   private JSONObject responseData = new JSONObject();
   private Context context;
   private Intent intent;

   /**
    * The context is needed for shared preferences and SessionStore.initialize; the intent may be
    * null, which execute() checks.
    */
   public NotificationListController(Context context, Intent intent) {
      this.context = context;
      this.intent = intent;
   }

   /**
    * The list argument only decides the branch; both builders read SessionStore.notificationList,
    * not the argument. A null controller throws NullPointerException before any work is done.
    */
   public static void deliverList(NotificationListController controller, ArrayList list) {
      Objects.requireNonNull(controller);
      if (list != null && !list.isEmpty()) {
         if (SessionStore.centerDataListener != null) {
            controller.buildList();
         } else {
            controller.buildLegacyList();
         }
      } else {
         // A null or empty list sends {"message":"no notification(s)","notifications":[]} to the
         // listener if one is registered, and then always sends the "No Notification" array to
         // SessionStore as well.
         if (SessionStore.centerDataListener != null) {
            try {
               controller.responseData.put("message", "no notification(s)");
               controller.responseData.put("notifications", new JSONArray());
            } catch (JSONException e) {
               // A failed put is only logged; getData still runs with whatever keys were set.
               Logger.d(Logger.LogLevel.ERROR, "NV-NLC", "Error9 = ", 0);
            }

            SessionStore.centerDataListener.getData(controller.responseData);
         }

         controller.noNotificationArray.put("No Notification");
         SessionStore.deliverNotificationList(controller.noNotificationArray);
      }
   }

   // Builds the list handed to the registered OnCenterDataListener.
   private void buildList() {
      // Collects one entry per shown notification; if the loop aborts, entries gathered so far are
      // still sent.
      JSONArray notifications = new JSONArray();

      try {
         JSONObject parameters = null;
         // Element i is fetched and cast again for every field; an element that is not
         // NotificationsListDetails throws ClassCastException, caught by the outer handler, which
         // ends the whole loop.
         for (int i = 0; i < SessionStore.notificationList.size(); ++i) {
            String type = ((NotificationsListDetails) SessionStore.notificationList.get(i)).footerText;
            // Type "11" entries are left out entirely; a null type throws NullPointerException
            // here and stops the loop for all later entries.
            if (type.equals("11")) {
               continue;
            }

            // Group the key/value pairs by their "ap" name
            try {
               // Reset to an empty object before anything can throw, so if actionsJson is null the
               // entry still gets "parameters": {}.
               parameters = new JSONObject();
               JSONArray pairs = ((NotificationsListDetails) SessionStore.notificationList.get(i)).actionsJson;

               // For pairs [{ap:"a",k:"x",v:"1"},{k:"y",v:"2"},{ap:"a",k:"z",v:"3"}] this builds
               // {"a":{"x":"1","z":"3"},"default":{"y":"2"}}; pairs without "ap" fall into
               // "default".
               for (int pairIndex = 0; pairIndex < pairs.length(); ++pairIndex) {
                  JSONObject group = new JSONObject();
                  JSONObject pair = pairs.getJSONObject(pairIndex);
                  String groupName;
                  if (pair.has("ap")) {
                     groupName = pair.getString("ap");
                  } else {
                     groupName = "default";
                  }

                  // Only the first pair of each group scans the whole array; later pairs of a
                  // group already present skip the scan.
                  if (!parameters.has(groupName)) {
                     for (int otherIndex = 0; otherIndex < pairs.length(); ++otherIndex) {
                        JSONObject other = pairs.getJSONObject(otherIndex);
                        String otherGroup;
                        if (other.has("ap")) {
                           otherGroup = other.getString("ap");
                        } else {
                           otherGroup = "default";
                        }

                        if (groupName.equals(otherGroup)) {
                           String key;
                           if (other.has("k")) {
                              key = other.getString("k");
                           } else {
                              key = "";
                           }

                           String value;
                           if (other.has("v")) {
                              value = other.getString("v");
                           } else {
                              value = "";
                           }

                           // A pair missing "k" or "v", or with an empty one, is dropped; a
                           // repeated key within a group keeps the last value.
                           if (!key.equals("") && !value.equals("")) {
                              group.put(key, value);
                           }
                        }
                     }

                     // The group is added even when empty, e.g. a group whose pairs all lack "v"
                     // appears as {}.
                     parameters.put(groupName, group);
                  }
               }
            } catch (Exception e) {
               // A grouping failure keeps the groups built so far; the entry is still built and
               // added below.
               Logger.d(Logger.LogLevel.ERROR, "NV-NLC", "Error10 = " + e, 0);
            }

            JSONObject entry = new JSONObject();
            try {
               entry.put("title", ((NotificationsListDetails) SessionStore.notificationList.get(i)).nid);
               entry.put("message", ((NotificationsListDetails) SessionStore.notificationList.get(i)).titleText);
               entry.put("summary", ((NotificationsListDetails) SessionStore.notificationList.get(i)).bodyText);
               String pushType;
               // Maps the type code to a label for the listener; any code not listed, e.g. "4",
               // gives an empty pushType.
               switch (type) {
                  case "1":
                     pushType = "standard";
                     break;
                  case "2":
                     pushType = "rich";
                     break;
                  case "3":
                     pushType = "horizontal crousel";
                     break;
                  case "5":
                     pushType = "gif";
                     break;
                  case "6":
                     pushType = "vertical crousel";
                     break;
                  case "13":
                     pushType = "timer";
                     break;
                  default:
                     pushType = "";
                     break;
               }

               entry.put("pushType", pushType);
               entry.put("icon", ((NotificationsListDetails) SessionStore.notificationList.get(i)).subtitleText);
               entry.put("target", ((NotificationsListDetails) SessionStore.notificationList.get(i)).buttonOneText);
               entry.put("url", ((NotificationsListDetails) SessionStore.notificationList.get(i)).sentTime);
               entry.put("btnTitleOne", ((NotificationsListDetails) SessionStore.notificationList.get(i)).buttonOneLink);
               entry.put("btnUrlOne", ((NotificationsListDetails) SessionStore.notificationList.get(i)).buttonTwoText);
               entry.put("btnTargetOne", ((NotificationsListDetails) SessionStore.notificationList.get(i)).buttonThreeLink);
               entry.put("btnTitleTwo", ((NotificationsListDetails) SessionStore.notificationList.get(i)).buttonTwoLink);
               entry.put("btnUrlTwo", ((NotificationsListDetails) SessionStore.notificationList.get(i)).buttonThreeText);
               entry.put("btnTargetTwo", ((NotificationsListDetails) SessionStore.notificationList.get(i)).extraText);
               // time and sendTime carry the same category value.
               entry.put("time", ((NotificationsListDetails) SessionStore.notificationList.get(i)).category);
               entry.put("sendTime", ((NotificationsListDetails) SessionStore.notificationList.get(i)).category);
               entry.put("notificationId", ((NotificationsListDetails) SessionStore.notificationList.get(i)).nidValue);
               entry.put("richImageUrl", ((NotificationsListDetails) SessionStore.notificationList.get(i)).deepLink);
               if (parameters != null) {
                  entry.put("parameters", parameters);
               }

               entry.put("tag", ((NotificationsListDetails) SessionStore.notificationList.get(i)).templateName);
               entry.put("campaignLabel", ((NotificationsListDetails) SessionStore.notificationList.get(i)).templateId);

               try {
                  ArrayList images;
                  ArrayList targets;
                  ArrayList targetValues;
                  // Only types "3", "5" and "6" get a "crousel" array; type "5" has images only,
                  // with no target fields.
                  switch (type) {
                     case "6":
                        images = ((NotificationsListDetails) SessionStore.notificationList.get(i)).secondStringList;
                        targets = ((NotificationsListDetails) SessionStore.notificationList.get(i)).thirdStringList;
                        targetValues = ((NotificationsListDetails) SessionStore.notificationList.get(i)).fourthStringList;
                        break;
                     case "5":
                        images = ((NotificationsListDetails) SessionStore.notificationList.get(i)).firstStringList;
                        targets = null;
                        targetValues = null;
                        break;
                     case "3":
                        images = ((NotificationsListDetails) SessionStore.notificationList.get(i)).fifthStringList;
                        targets = ((NotificationsListDetails) SessionStore.notificationList.get(i)).sixthStringList;
                        targetValues = ((NotificationsListDetails) SessionStore.notificationList.get(i)).seventhStringList;
                        break;
                     default:
                        images = null;
                        targets = null;
                        targetValues = null;
                        break;
                  }

                  if (images != null) {
                     JSONArray carousel = new JSONArray();

                     // targets and targetValues are read at the image index, so a shorter list
                     // throws IndexOutOfBoundsException and the carousel for this entry is
                     // dropped.
                     for (int imageIndex = 0; imageIndex < images.size(); ++imageIndex) {
                        JSONObject image = new JSONObject();
                        image.put("imageUrl", images.get(imageIndex).toString());
                        if (targets != null) {
                           image.put("imageTarget", targets.get(imageIndex).toString());
                        }

                        if (targetValues != null) {
                           image.put("imageTargetVal", targetValues.get(imageIndex).toString());
                        }

                        carousel.put(image);
                     }

                     entry.put("crousel", carousel);
                  }
               } catch (Exception e) {
                  // Carousel errors are caught here so the entry keeps its other keys and is still
                  // added.
                  Logger.d(Logger.LogLevel.ERROR, "NV-NLC", "Error11 = " + e, 0);
               }
            } catch (JSONException e) {
               // A failed put leaves the entry with the keys set so far; it is still appended
               // below.
               Logger.d(Logger.LogLevel.ERROR, "NV-NLC", "Error12 = " + e, 0);
            }

            notifications.put(entry);
         }
      } catch (Exception e) {
         // Reached for errors outside the inner handlers, such as a null or non-list
         // notificationList; the response is still built from what was collected.
         ErrorLogger.logException("Error13 = ", e, Logger.LogLevel.ERROR, "NV-NLC", 1);
      }

      try {
         // A listener sees "notification(s) found" even if every entry was type "11" and the array
         // is empty.
         this.responseData.put("message", "notification(s) found");
         this.responseData.put("notifications", notifications);
      } catch (JSONException e) {
         Logger.d(Logger.LogLevel.DEBUG, "NV-NLC", "Error7 = ", 0);
      }

      // The static listener is read once into a local so the null check and the call use the same
      // reference.
      OnCenterDataListener listener = SessionStore.centerDataListener;
      if (listener != null) {
         listener.getData(this.responseData);
      }
   }

   // Builds the list for the built-in notification center when no listener is registered.
   private void buildLegacyList() {
      // Same steps as buildList, but the keys follow the built-in center format: the raw "type"
      // code instead of pushType, "send_time", "notificationID", two extra btnResource keys, and
      // snake_case carousel keys. The array is always delivered, even after an aborted loop.
      JSONArray notifications = new JSONArray();

      try {
         for (int i = 0; i < SessionStore.notificationList.size(); ++i) {
            String type = ((NotificationsListDetails) SessionStore.notificationList.get(i)).footerText;
            // Type "11" entries are skipped here too; a null type aborts the loop via the outer
            // handler.
            if (type.equals("11")) {
               continue;
            }

            // Group the key/value pairs by their "ap" name
            JSONObject parameters = new JSONObject();
            // A null actionsJson throws on length() and leaves an empty parameters object for this
            // entry.
            try {
               JSONArray pairs = ((NotificationsListDetails) SessionStore.notificationList.get(i)).actionsJson;

               for (int pairIndex = 0; pairIndex < pairs.length(); ++pairIndex) {
                  JSONObject group = new JSONObject();
                  JSONObject pair = pairs.getJSONObject(pairIndex);
                  String groupName;
                  if (pair.has("ap")) {
                     groupName = pair.getString("ap");
                  } else {
                     groupName = "default";
                  }

                  if (!parameters.has(groupName)) {
                     for (int otherIndex = 0; otherIndex < pairs.length(); ++otherIndex) {
                        JSONObject other = pairs.getJSONObject(otherIndex);
                        String otherGroup;
                        if (other.has("ap")) {
                           otherGroup = other.getString("ap");
                        } else {
                           otherGroup = "default";
                        }

                        if (groupName.equals(otherGroup)) {
                           String key;
                           if (other.has("k")) {
                              key = other.getString("k");
                           } else {
                              key = "";
                           }

                           String value;
                           if (other.has("v")) {
                              value = other.getString("v");
                           } else {
                              value = "";
                           }

                           // Same rule as buildList: pairs with a missing or empty key or value
                           // are dropped, and the last duplicate key wins.
                           if (!key.equals("") && !value.equals("")) {
                              group.put(key, value);
                           }
                        }
                     }

                     parameters.put(groupName, group);
                  }
               }
            } catch (Exception e) {
               Logger.d(Logger.LogLevel.ERROR, "NV-NLC", "Error3 = " + e, 0);
            }

            JSONObject entry = new JSONObject();
            try {
               entry.put("title", ((NotificationsListDetails) SessionStore.notificationList.get(i)).nid);
               entry.put("message", ((NotificationsListDetails) SessionStore.notificationList.get(i)).titleText);
               entry.put("summary", ((NotificationsListDetails) SessionStore.notificationList.get(i)).bodyText);
               entry.put("type", type);
               entry.put("icon", ((NotificationsListDetails) SessionStore.notificationList.get(i)).subtitleText);
               entry.put("target", ((NotificationsListDetails) SessionStore.notificationList.get(i)).buttonOneText);
               entry.put("url", ((NotificationsListDetails) SessionStore.notificationList.get(i)).sentTime);
               entry.put("btnTitleOne", ((NotificationsListDetails) SessionStore.notificationList.get(i)).buttonOneLink);
               entry.put("btnUrlOne", ((NotificationsListDetails) SessionStore.notificationList.get(i)).buttonTwoText);
               entry.put("btnTargetOne", ((NotificationsListDetails) SessionStore.notificationList.get(i)).buttonThreeLink);
               entry.put("btnResourceOne", ((NotificationsListDetails) SessionStore.notificationList.get(i)).extraLink);
               entry.put("btnTitleTwo", ((NotificationsListDetails) SessionStore.notificationList.get(i)).buttonTwoLink);
               entry.put("btnUrlTwo", ((NotificationsListDetails) SessionStore.notificationList.get(i)).buttonThreeText);
               entry.put("btnTargetTwo", ((NotificationsListDetails) SessionStore.notificationList.get(i)).extraText);
               entry.put("btnResourceTwo", ((NotificationsListDetails) SessionStore.notificationList.get(i)).extraTitle);
               entry.put("time", ((NotificationsListDetails) SessionStore.notificationList.get(i)).category);
               entry.put("send_time", ((NotificationsListDetails) SessionStore.notificationList.get(i)).category);
               entry.put("notificationID", ((NotificationsListDetails) SessionStore.notificationList.get(i)).nidValue);
               entry.put("richImageUrl", ((NotificationsListDetails) SessionStore.notificationList.get(i)).deepLink);
               if (parameters != null) {
                  entry.put("parameters", parameters);
               }

               entry.put("tag", ((NotificationsListDetails) SessionStore.notificationList.get(i)).templateName);
               entry.put("campaignLabel", ((NotificationsListDetails) SessionStore.notificationList.get(i)).templateId);

               try {
                  ArrayList images;
                  ArrayList targets;
                  ArrayList targetValues;
                  // Chooses the same source lists per type as buildList, so both outputs show the
                  // same images.
                  switch (type) {
                     case "6":
                        images = ((NotificationsListDetails) SessionStore.notificationList.get(i)).secondStringList;
                        targets = ((NotificationsListDetails) SessionStore.notificationList.get(i)).thirdStringList;
                        targetValues = ((NotificationsListDetails) SessionStore.notificationList.get(i)).fourthStringList;
                        break;
                     case "5":
                        images = ((NotificationsListDetails) SessionStore.notificationList.get(i)).firstStringList;
                        targets = null;
                        targetValues = null;
                        break;
                     case "3":
                        images = ((NotificationsListDetails) SessionStore.notificationList.get(i)).fifthStringList;
                        targets = ((NotificationsListDetails) SessionStore.notificationList.get(i)).sixthStringList;
                        targetValues = ((NotificationsListDetails) SessionStore.notificationList.get(i)).seventhStringList;
                        break;
                     default:
                        images = null;
                        targets = null;
                        targetValues = null;
                        break;
                  }

                  if (images != null) {
                     JSONArray carousel = new JSONArray();

                     // A targets or targetValues list shorter than images throws, and the carousel
                     // for this entry is dropped.
                     for (int imageIndex = 0; imageIndex < images.size(); ++imageIndex) {
                        JSONObject image = new JSONObject();
                        image.put("image_url", images.get(imageIndex).toString());
                        if (targets != null) {
                           image.put("image_target", targets.get(imageIndex).toString());
                        }

                        if (targetValues != null) {
                           image.put("image_target_val", targetValues.get(imageIndex).toString());
                        }

                        carousel.put(image);
                     }

                     entry.put("crousel", carousel);
                  }
               } catch (Exception e) {
                  Logger.d(Logger.LogLevel.ERROR, "NV-NLC", "Error4 = " + e, 0);
               }
            } catch (JSONException e) {
               Logger.d(Logger.LogLevel.ERROR, "NV-NLC", "Error5 = " + e, 0);
            }

            notifications.put(entry);
         }
      } catch (Exception e) {
         // Errors outside the inner handlers end the loop; entries collected so far are still
         // delivered below.
         ErrorLogger.logException("Error6 = ", e, Logger.LogLevel.ERROR, "NV-NLC", 1);
      }

      SessionStore.deliverNotificationList(notifications);
   }

   /**
    * Loads identifiers and decides whether to fetch or to answer from the list already held in
    * SessionStore.
    */
   private void load() {
      // Mode 0 is Context.MODE_PRIVATE; resetPushList opens the same file.
      this.prefs = this.context.getSharedPreferences("WelmeTix", 0);
      this.prefsEditor = this.prefs.edit();
      this.bid = this.prefs.getInt("bid", 0);
      this.bidEncrypted = this.prefs.getString("bid_e", (String)null);
      this.gcmRegistrationId = this.prefs.getString("GCM_Registration_ID", "");
      this.androidId = this.prefs.getString("ANDROID_ID", "");
      this.userId = this.prefs.getString("userID", "");
      // The flag defaults to true, so the first run, or any run after the key is cleared, starts a
      // fetch; later runs answer from SessionStore.notificationList.
      if (this.prefs.getBoolean("hitNotificationsApi", true)) {
         // Assigned before activate() runs, so the callback already points at this controller when
         // the fetch starts.
         callback = new ListListener() {
            public void receiveList(ArrayList list) {
               NotificationListController.deliverList(NotificationListController.this, list);
            }
         };
         (new NotificationCenterFetcher(SessionStore.appContext, this.bid, this.bidEncrypted, this.gcmRegistrationId, this.androidId, this.userId)).activate();
         // The flag is cleared right after activate() returns, whatever the fetch outcome; apply()
         // writes it asynchronously.
         this.prefsEditor.putBoolean("hitNotificationsApi", false);
         this.prefsEditor.apply();
      } else {
         // Same three-way choice as deliverList, but the emptiness test here reads
         // SessionStore.notificationList itself.
         ArrayList notificationList = SessionStore.notificationList;
         if (notificationList != null && !notificationList.isEmpty()) {
            if (SessionStore.centerDataListener != null) {
               this.buildList();
            } else {
               this.buildLegacyList();
            }
         } else {
            if (SessionStore.centerDataListener != null) {
               try {
                  this.responseData.put("message", "no notification(s)");
                  this.responseData.put("notifications", new JSONArray());
               } catch (JSONException e) {
                  Logger.d(Logger.LogLevel.ERROR, "NV-NLC", "Error8 = ", 0);
               }

               SessionStore.centerDataListener.getData(this.responseData);
            }

            this.noNotificationArray.put("No Notification");
            SessionStore.deliverNotificationList(this.noNotificationArray);
         }
      }

   }

   /**
    * Overwrites the stored push list with a serialised empty list and records the reset time in
    * local time as "yyyy-MM-dd HH:mm:ss".
    */
   private void resetPushList() {
      ArrayList emptyList = new ArrayList();
      Calendar now = Calendar.getInstance();
      // Locale.ENGLISH keeps the digits and format the same regardless of device locale.
      String resetTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)).format(now.getTime());
      SharedPreferences.Editor editor = this.context.getSharedPreferences("WelmeTix", 0).edit();

      try {
         // If serialisation throws, the timestamp put is skipped too; apply() below then commits
         // only what was put.
         editor.putString("PushNotificationLists", ObjectSerializer.serialize(emptyList));
         editor.putString("nv_ReadPushResetTime", resetTime);
      } catch (Exception e) {
         ErrorLogger.logException("Error2 = ", e, Logger.LogLevel.ERROR, "NV-NLC", 0);
      }

      editor.apply();
   }

   /**
    * Public entry point; SessionStore.initialize runs outside the try, so an exception from it is
    * not logged here.
    */
   public final void execute() {
      SessionStore.initialize(this.context);

      try {
         Intent launchIntent = this.intent;
         if (launchIntent != null) {
            launchIntent.getIntExtra("dismiss", 0);
         }

         // load() runs before resetPushList(); an exception in load() skips the reset.
         this.load();
         this.resetPushList();
      } catch (Exception e) {
         ErrorLogger.logException("Error1 = ", e, Logger.LogLevel.ERROR, "NV-NLC", 0);
      }

   }

   /**
    * Leaves context and intent null; execute() on such an instance passes null to
    * SessionStore.initialize and cannot open shared preferences.
    */
   public NotificationListController() {
   }
}
