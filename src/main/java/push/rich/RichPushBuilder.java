/*
 * Turns push data carried in an Intent's extras into a big-picture notification, or hands the push
 * to StandardPushSender when no big image can be obtained. handleIntent checks the extras and
 * parseRichPush reads them through PushPayload. loadBigImage then gets the big image from a local
 * folder or by download, loadIconAndBuild fetches the large icon, and bindPayload copies the
 * payload into fields that buildNotification and postNotification read. Later steps run from
 * download callbacks, so they depend on instance fields written by earlier steps, and bindPayload
 * and fallbackToStandard lock on the builder.
 */
package push.rich;

import app.callbacks.BitmapCallback;
import app.carousel.ImageDownloadTask;

import app.autostart.NotificationBuilderFactory;
import app.autostart.PushPayload;

import logging.ErrorLogger;

import utils.AppIconProvider;
import device.DeviceInfo;

import standard.StandardPushSender;

import com.welmetix.welmetix.internal.logs.Logger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

/**
 * Each call to handleIntent overwrites the stored intent and extras, and the later steps read
 * those fields, so one push should finish its chain before the next call on the same instance.
 */
public final class RichPushBuilder {
   Context context;
   AppIconProvider iconProvider;
   /**
    * Resolves carousel images from a named folder into a Bitmap, used instead of a network
    * download.
    */
   DeviceInfo carouselHelper;
   NotificationBuilderFactory richHelper;
   private Intent intent;
   private Bundle extras;

   /**
    * Used as the notification id through Integer.parseInt in postNotification, so a non-numeric
    * value means nothing is posted.
    */
   private String nid;
   private String tag;
   private String message;
   private String title;
   private String summary;
   /**
    * Despite the name, this holds payload.getIcon(), the URL of the large icon downloaded in
    * loadIconAndBuild, not the big picture URL.
    */
   private String bigImageUrl;
   /**
    * Holds payload.getSound() and is used only to pick the notification sound URI.
    */
   private String accentColor;
   private String button1Text;
   private String button1Url;
   private String button2Text;
   private String button2Url;
   private Bitmap appIcon;
   private PendingIntent contentIntent;
   private PendingIntent button1Intent;
   private PendingIntent button2Intent;
   private Notification notification;
   /**
    * Set only to true, in parseRichPush, so an instance that has handled a carousel push keeps
    * taking the folder path.
    */
   private boolean carousel = false;

   public RichPushBuilder(Context context) {
      Logger.log(Logger.LogLevel.INFO, "NV-DRP", "Rich-1", 2);
      this.context = context;
      this.iconProvider = new AppIconProvider(context);
      this.carouselHelper = new DeviceInfo(context);
      this.richHelper = new NotificationBuilderFactory();
   }

   public final void handleIntent(Intent intent) {
      Logger.log(Logger.LogLevel.INFO, "NV-DRP", "Rich-2", 2);
      // Stored before the null check because fallbackToStandard later edits and resends this same
      // Intent.
      this.intent = intent;

      try {
         if (intent != null) {
            this.extras = intent.getExtras();
            if (this.extras != null && !this.extras.isEmpty()) {
               // A null or empty extras bundle only logs and shows nothing, not even a standard
               // push.
               this.parseRichPush();
            } else {
               Logger.log(Logger.LogLevel.ERROR, "NV-DRP", "Error1 = Data in Intent found NULL/Empty.", 0);
            }
         } else {
            Logger.log(Logger.LogLevel.ERROR, "NV-DRP", "Error2 = Intent found NULL/Empty.", 0);
         }
      } catch (Exception e) {
         ErrorLogger.logError("Error3 = ", e, Logger.LogLevel.ERROR, "NV-DRP", 0);
      }
   }

   private void parseRichPush() {
      Logger.log(Logger.LogLevel.INFO, "NV-DRP", "Rich-3", 2);

      try {
         // When parseBundle returns false the push is dropped after logging, with no standard
         // fallback.
         PushPayload payload = new PushPayload(this.context, this.extras);
         if (payload.parseBundle()) {
            this.nid = payload.getNid();
            this.bigImageUrl = payload.getIcon();

            String imgUrl;
            // The mere presence of the bigImgBitmap key switches to carousel mode, and its value
            // is the name looked up in the carousel folder.
            if (this.extras.containsKey("bigImgBitmap")) {
               this.carousel = true;
               imgUrl = this.extras.getString("bigImgBitmap");
            } else {
               imgUrl = payload.getBigUrl();
            }

            this.loadBigImage(payload, imgUrl);
         } else {
            Logger.log(Logger.LogLevel.ERROR, "NV-DRP", "Error4 = Rich Push data parsing failed.", 0);
         }
      } catch (Exception e) {
         ErrorLogger.logError("Error5 = ", e, Logger.LogLevel.ERROR, "NV-DRP", 0);
      }

   }

   /**
    * invalidUrl stays true when the URL is null or empty or when starting the lookup throws, and
    * only then does the standard fallback run from here.
    */
   private void loadBigImage(final PushPayload payload, final String bigImgUrl) {
      Logger.log(Logger.LogLevel.INFO, "NV-DRP", "Rich-4 -> NID = " + this.nid, 2);
      boolean invalidUrl = true;

      try {
         if (bigImgUrl == null || bigImgUrl.isEmpty()) {
            Logger.log(Logger.LogLevel.ERROR, "NV-DRP", "Error7 = No RichImage URL is found for NID = " + this.nid + ".", 2);
         } else {
            try {
               if (this.carousel) {
                  // In carousel mode the image is resolved synchronously, so continueWithBigImage
                  // finishes before invalidUrl is cleared below.
                  Bitmap carouselPath = this.carouselHelper.resolveFolderPath(bigImgUrl, "CrouselFolder");
                  this.continueWithBigImage(carouselPath, payload);
               } else {
                  // For a download, continueWithBigImage runs later from the callback, and this
                  // method returns right after starting the task.
                  new ImageDownloadTask(new BitmapCallback() {
                     @Override
                     public final void onBitmapLoaded(Bitmap bitmap) {
                        RichPushBuilder.this.continueWithBigImage(bitmap, payload);
                     }
                  }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{bigImgUrl});
               }

               // Reached once the image was handed over or its download started, after which a
               // failed image is handled by continueWithBigImage, not here.
               invalidUrl = false;
            } catch (Exception e) {
               Logger.log(Logger.LogLevel.ERROR, "NV-DRP", "Error6 = " + String.valueOf(e), 0);
            }
         }
      } catch (Exception e) {
         ErrorLogger.logError("Error8 = ", e, Logger.LogLevel.ERROR, "NV-DRP", 0);
      }

      if (invalidUrl) {
         // no big image could be requested: show a standard push instead
         this.fallbackToStandard();
      }
   }

   /**
    * A null image, from a failed download or folder lookup, leads to the standard fallback, while
    * an exception from the build chain is only logged.
    */
   private void continueWithBigImage(Bitmap bigImage, PushPayload payload) {
      Logger.log(Logger.LogLevel.INFO, "NV-DRP", "Rich-8 -> NID = " + this.nid, 2);
      boolean failed = false;

      try {
         if (bigImage != null) {
            this.loadIconAndBuild(payload, bigImage);
         } else {
            failed = true;
            Logger.log(Logger.LogLevel.ERROR, "NV-DRP", "Error17 = RichImage downloading failed for NID = " + this.nid + ".", 2);
         }
      } catch (Exception e) {
         ErrorLogger.logError("Error18 = ", e, Logger.LogLevel.ERROR, "NV-DRP", 0);
      }

      if (failed) {
         this.fallbackToStandard();
      }
   }

   private void loadIconAndBuild(final PushPayload payload, final Bitmap bigImage) {
      Logger.log(Logger.LogLevel.INFO, "NV-DRP", "Rich-5 -> NID = " + this.nid, 2);
      // Set to false just before the icon download starts, so only a null or empty icon URL makes
      // this method build at once without an icon.
      boolean[] triggerFallback = new boolean[]{true};

      try {
         if (bigImageUrl == null || bigImageUrl.isEmpty()) {
            Logger.log(Logger.LogLevel.ERROR, "NV-DRP", "Error9 = Push Icon not found for NID = " + this.nid, 0);
         } else {
            triggerFallback[0] = false;
            new ImageDownloadTask(new BitmapCallback() {
               @Override
               public final void onBitmapLoaded(Bitmap icon) {
                  // The callback may deliver a null icon, in which case buildNotification uses the
                  // app icon as the large icon.
                  RichPushBuilder.this.bindPayload(payload, bigImage, icon);
               }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{bigImageUrl});
         }
      } catch (Exception e) {
         ErrorLogger.logError("Error10 = ", e, Logger.LogLevel.ERROR, "NV-DRP", 0);
      }

      if (triggerFallback[0]) {
         this.bindPayload(payload, bigImage, null);
      }
   }

   /**
    * Fills the fields that buildNotification reads, holding the builder's lock so two chains on
    * one instance do not interleave their writes.
    */
   private synchronized void bindPayload(PushPayload payload, Bitmap bigImage, Bitmap smallIcon) {
      Logger.log(Logger.LogLevel.INFO, "NV-DRP", "Rich-6 -> NID = " + this.nid, 2);

      try {
         this.title = payload.getTitle();
         this.tag = payload.getTag();
         this.message = payload.getMessage();
         this.summary = payload.getSummary();
         this.accentColor = payload.getSound();
         this.button1Text = payload.getButtonTitleOne();
         this.button1Url = payload.getButtonUrlOne();
         this.button2Text = payload.getButtonTitleTwo();
         this.button2Url = payload.getButtonUrlTwo();
         this.appIcon = this.iconProvider.getAppIcon(this.context.getPackageManager(), this.context.getPackageName());
         // All three pending intents are built even when a button has no text or URL, and
         // buildNotification decides whether to attach the buttons.
         this.contentIntent = payload.buildPendingIntent("default", true);
         this.button1Intent = payload.buildPendingIntent("button1", true);
         this.button2Intent = payload.buildPendingIntent("button2", true);
         this.buildNotification(bigImage, smallIcon);
      } catch (Exception e) {
         Logger.log(Logger.LogLevel.ERROR, "NV-DRP", "Error11 = " + String.valueOf(e), 0);
      }

   }

   /**
    * Builds the notification twice, first after style, icons and sound, and again after the
    * content intent and buttons are added, then posts the second result.
    */
   private void buildNotification(Bitmap bigImage, Bitmap smallIcon) {
      Logger.log(Logger.LogLevel.INFO, "NV-DRP", "Rich-7 -> NID = " + this.nid, 2);

      try {
         String channel = "";

         try {
            // Bundle.getString returns null when the key is absent, so createBuilder may receive a
            // null channel.
            channel = this.extras.getString("channel");
         } catch (Exception e) {
            Logger.log(Logger.LogLevel.ERROR, "NV-DRP", "Error21 = " + String.valueOf(e), 0);
         }

         NotificationCompat.Builder builder = this.richHelper.createBuilder(this.context, channel, "");

         builder.setContentTitle(this.title);
         builder.setContentText(this.message);
         // This fixed resource id gives the builder a small icon even when both lookups below find
         // nothing.
         int smallIconRes = 2131231121;
         builder.setSmallIcon(smallIconRes);
         builder.setAutoCancel(true);
         builder.setPriority(1);
         builder.setVisibility(1);
         builder.setShowWhen(true);
         builder.setColor(this.richHelper.getDefaultColor(this.context));
         // For example, when the icon URL was empty, smallIcon is null and the app icon from
         // bindPayload is shown as the large icon.
         if (smallIcon != null) {
            builder.setLargeIcon(smallIcon);
         } else {
            builder.setLargeIcon(this.appIcon);
         }

         if (this.summary != null && !this.summary.isEmpty()) {
            builder.setSubText(this.summary);
         }

         try {
            NotificationCompat.BigPictureStyle bigNotStyle = new NotificationCompat.BigPictureStyle();
            // The message is repeated as the summary line of the expanded picture view, shown when
            // the notification is expanded.
            if (this.message != null && !this.message.isEmpty()) {
               bigNotStyle.setSummaryText(this.message);
            }

            bigNotStyle.bigPicture(bigImage);
            builder.setStyle(bigNotStyle);
         } catch (Exception e) {
            Logger.log(Logger.LogLevel.ERROR, "NV-DRP", "Error12 = " + String.valueOf(e), 0);
         }

         try {
            Boolean isFallBackNeeded = false;
            // Small icon order: the drawable named by the nv_monoImageName string resource, else
            // the sm_push_logo drawable, else the fixed id above, since getIdentifier returns 0
            // when nothing is found.
            int resId = this.context.getResources().getIdentifier("nv_monoImageName", "string", this.context.getPackageName());
            if (resId != 0) {
               String monoImgName = this.context.getString(resId);
               int monoIconRes = this.context.getResources().getIdentifier(monoImgName, "drawable", this.context.getPackageName());
               if (monoIconRes != 0) {
                  builder.setSmallIcon(monoIconRes);
               } else {
                  isFallBackNeeded = true;
               }
            } else {
               isFallBackNeeded = true;
            }

            if (isFallBackNeeded == true) {
               int fallbackRes = this.context.getResources().getIdentifier("sm_push_logo", "drawable", this.context.getPackageName());
               if (fallbackRes != 0) {
                  builder.setSmallIcon(fallbackRes);
               }
            }
         } catch (Exception e) {
            Logger.log(Logger.LogLevel.ERROR, "NV-DRP", "Error13 = " + String.valueOf(e), 0);
         }

         this.richHelper.applyPayload(this.context, builder, this.extras);
         builder.setSound(this.richHelper.getSoundUri(this.context, this.accentColor));
         // This first result is replaced at the second build, so it lacks the content intent and
         // actions added below.
         this.notification = builder.build();

         try {
            builder.setContentIntent(this.contentIntent);
         } catch (Exception e) {
            Logger.log(Logger.LogLevel.ERROR, "NV-DRP", "Error14 = " + String.valueOf(e), 0);
         }

         try {
            // A button appears only when both its text and its URL are non-null and non-empty, and
            // it is added with icon 0.
            if (this.button1Text != null && this.button1Url != null && !this.button1Text.isEmpty() && !this.button1Url.isEmpty()) {
               builder.addAction(0, this.button1Text, this.button1Intent);
            }

            if (this.button2Text != null && this.button2Url != null && !this.button2Text.isEmpty() && !this.button2Url.isEmpty()) {
               builder.addAction(0, this.button2Text, this.button2Intent);
            }
         } catch (Exception e) {
            Logger.log(Logger.LogLevel.ERROR, "NV-DRP", "Error15 = " + String.valueOf(e), 0);
         }

         // The rebuild is needed so that the posted notification includes the content intent and
         // buttons.
         this.notification = builder.build();
         this.postNotification();
      } catch (Exception e) {
         ErrorLogger.logError("Error16 = ", e, Logger.LogLevel.ERROR, "NV-DRP", 0);
      }

   }

   /**
    * A non-empty tag is posted with the id, so equal nids with different tags coexist while the
    * same tag and nid replace each other.
    */
   private void postNotification() {
      Logger.log(Logger.LogLevel.INFO, "NV-DRP", "Rich-10 -> NID = " + this.nid, 2);

      try {
         // "notification" is the value of Context.NOTIFICATION_SERVICE.
         NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
         if (notificationManager != null) {
            if (this.tag != null && !this.tag.isEmpty()) {
               notificationManager.notify(this.tag, Integer.parseInt(this.nid), this.notification);
            } else {
               notificationManager.notify(Integer.parseInt(this.nid), this.notification);
            }
         }
      } catch (Exception e) {
         ErrorLogger.logError("Error20 = ", e, Logger.LogLevel.ERROR, "NV-DRP", 0);
      }

   }

   /**
    * Empties both image keys and sets type to "1" on the original Intent, so the standard sender
    * gets the same push data without a big image.
    */
   private synchronized void fallbackToStandard() {
      Logger.log(Logger.LogLevel.INFO, "NV-DRP", "Rich-9 -> NID = " + this.nid, 2);

      try {
         Logger.log(Logger.LogLevel.INFO, "NV-DRP", "Go for Standard.. for NID = " + this.nid, 0);
         this.intent.putExtra("bigImgBitmap", "");
         this.intent.putExtra("bigUrl", "");
         this.intent.putExtra("type", "1");
         (new StandardPushSender(this.context)).send(this.intent);
      } catch (Exception e) {
         Logger.log(Logger.LogLevel.ERROR, "NV-DRP", "Error19 = " + String.valueOf(e), 0);
      }

   }
}
