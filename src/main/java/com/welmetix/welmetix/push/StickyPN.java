/*
 * Builds and posts an ongoing notification with a custom layout from a push payload. loadImages
 * records the notification id and starts two background downloads: one for the logo image and one
 * for up to four icon images. When the icon download finishes, its main-thread completion step
 * calls buildNotification. That method fills a RemoteViews with the bitmaps, click intents, labels
 * and a close button, tinting PNGs with colors that host-app resources can override, and posts the
 * result. The close button starts StickyPushCloseReceiver, which cancels the notification by the
 * same static id. The download tasks write instance fields that buildNotification later reads, and
 * it does not wait for the logo task.
 */
package com.welmetix.welmetix.push;

import app.autostart.NotificationBuilderFactory;
import app.autostart.PushPayload;

import device.DeviceInfo;

import com.welmetix.welmetix.R;
import com.welmetix.welmetix.internal.logs.Logger;
import com.welmetix.welmetix.internal.logs.Logger.LogLevel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public final class StickyPN {

    /**
     * Static so the close service, which the system creates separately, can cancel the same
     * notification. Each loadImages call overwrites it, so a newer payload replaces the id the
     * service will cancel.
     */
    static int notificationId;
    Context context;
    PushPayload pushData;
    /**
     * Written by ImageLoadTask on its worker thread and read by buildNotification. It stays null
     * when the logo is absent, fails to download or cannot be decoded.
     */
    private Bitmap mainBitmap;
    private String mainImageExtension;
    /**
     * Slots 1 to 4 hold the bitmap and the URL extension for image list positions 0 to 3.
     * buildNotification hides a slot whose bitmap is still null.
     */
    private Bitmap icon1Bitmap;
    private String icon1Extension;
    private Bitmap icon2Bitmap;
    private String icon2Extension;
    private Bitmap icon3Bitmap;
    private String icon3Extension;
    private Bitmap icon4Bitmap;
    private String icon4Extension;
    /**
     * Holds each icon the loop tried to decode, in order, skipping "noImage" and failed downloads,
     * so its indices need not match imageUrls.
     */
    ArrayList bitmaps;
    ArrayList imageUrls;
    /**
     * 1 or more shows the icon labels; 0 or less hides all four. It is set from a resource during
     * buildNotification.
     */
    private int iconTextVisibility;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    NotificationBuilderFactory notificationHelper;
    /**
     * Shared scratch variable for the resource lookups in the color and size getters.
     */
    private int resourceId;
    private int logoColorFilter ;
    private int closeButtonColorFilter ;
    private int iconsColorFilter ;
    private int iconTextColor;
    private int iconsTextSize;
    Notification notification;

    /**
     * Only stores its arguments; nothing is read or downloaded until loadImages runs.
     */
    public StickyPN(Context context, PushPayload pushData) {

        this.context = context;
        this.pushData = pushData;


    }

    /**
     * Entry point after construction. The notification is posted only from IconsLoadTask, so when
     * the image list is null or empty nothing is shown and only an error is logged.
     */
    final void loadImages() {

        String icon = null;

        // Store Notification ID to cancel sticky push
        String nidString = pushData.getNid();
        // A nid of "42" gives id 42, and a null or empty nid gives 0. A non-numeric nid makes
        // parseInt throw NumberFormatException, which this method does not catch.
        if (nidString != null && !nidString.isEmpty())
            notificationId = Integer.parseInt(nidString);
        else
            notificationId = 0;

        // Main Icon
        icon = pushData.getIcon();
        if (icon != null && !icon.equals("")) {
            // Starts the logo download without waiting for it; buildNotification uses whatever
            // mainBitmap holds when it runs.
            new ImageLoadTask(icon).execute();
        }

        // Kept as a field because buildNotification reads positions 0 to 3 of this list to decide
        // which icon slots to fill.
        imageUrls = pushData.getImages();
        // Icons

        if (imageUrls != null && imageUrls.size() > 0) {
            new IconsLoadTask(imageUrls).execute();

        } else {

            Logger.log(context, LogLevel.ERROR, "NV-StickyPN", "Error25 = Error in icons List", 0);
        }
    }

    /**
     * Downloads the logo and stores the bitmap and its extension in the outer fields; the returned
     * value is not used by onPostExecute.
     */
    private final class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
        HttpURLConnection connection = null;
        String url;

        ImageLoadTask(String url) {
            this.url = url;
        }

        final protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The stored string is turned into a URL by DeviceInfo.getUrl. An IOException is logged
         * and leaves mainBitmap as it was, null for a fresh instance.
         */
        final protected Bitmap doInBackground(Void... params) {
            try {
                DeviceInfo di = new DeviceInfo(context);
                URL url_value = di.getUrl(url);
                connection = (HttpURLConnection) url_value.openConnection();
                connection.connect();
                InputStream inputStream = connection.getInputStream();

                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

                //RECEIVE IMAGE EXTENSION EX. .png, .jpg etc

                mainImageExtension = this.url.substring(this.url.lastIndexOf("."));
                // decodeStream returns null for data it cannot decode, which buildNotification
                // treats as no logo.
                mainBitmap = BitmapFactory.decodeStream(bufferedInputStream);

            } catch (IOException e) {
                Logger.log(context, LogLevel.ERROR, "NV-StickyPN", "Error26 = " + e, 0);


            }
            return mainBitmap;
        }

        final protected void onPostExecute(Bitmap bmp) {
            super.onPostExecute(bmp);
        }
    }

    /**
     * Downloads the icon images one at a time on a worker thread, then builds the notification on
     * the main thread.
     */
    private final class IconsLoadTask extends AsyncTask<Void, Void, ArrayList> {


        int count;
        ArrayList urls;
        HttpURLConnection connection = null;

        IconsLoadTask(ArrayList urls) {
            this.urls = urls;
        }

        final protected void onPreExecute() {
            super.onPreExecute();
            // The count is taken on the main thread before doInBackground runs, and the loop runs
            // that many times.
            count = urls.size();

        }

        final protected ArrayList doInBackground(Void... params) {
            // Recreated on each run so icons from an earlier run are not kept.
            bitmaps = new ArrayList();
            for (int i = 0; i < count; i++) {

                final String url = urls.get(i).toString();

                // "noImage" marks an empty position. No download is made, and that slot's bitmap
                // and extension stay unset.
                if (!url.equals("noImage")) {

                    DeviceInfo di = new DeviceInfo(context);
                    URL url_value = di.getUrl(url);
                    try {
                        connection = (HttpURLConnection) url_value.openConnection();
                        connection.connect();
                        InputStream inputStream = connection.getInputStream();

                        final BufferedInputStream bufferedInputStream =
                                new BufferedInputStream(inputStream);

                        Bitmap theicon = BitmapFactory.decodeStream(bufferedInputStream);

                        // Same extension rule as the logo: the text after the last "." in the URL.
                        final String iconExtension = url.substring(url.lastIndexOf("."));

                        // Maps positions to slots. For ["a.png", "noImage", "c.jpg"], slot 1 gets
                        // a.png with ".png", slot 2 stays null, and slot 3 gets c.jpg with ".jpg".
                        // Positions past 3 are decoded and added to bitmaps but fill no slot.
                        if (i == 0) {
                            icon1Bitmap = theicon;
                            icon1Extension = iconExtension;
                        }

                        if (i == 1) {
                            icon2Bitmap = theicon;
                            icon2Extension = iconExtension;
                        }

                        if (i == 2) {
                            icon3Bitmap = theicon;
                            icon3Extension = iconExtension;
                        }

                        if (i == 3) {
                            icon4Bitmap = theicon;
                            icon4Extension = iconExtension;
                        }

                        // A null bitmap from a failed decode is still added, so the list keeps one
                        // entry per successful download.
                        bitmaps.add(theicon);
                    } catch (IOException e) {

                        // A failed download only logs; the loop goes on with the next position.
                        Logger.log(context, LogLevel.ERROR, "NV-StickyPN", "Error27 = " + e, 0);

                    }
                }
            }
            return bitmaps;
        }

        final protected void onPostExecute(ArrayList al) {
            super.onPostExecute(al);

            // This is the only call to buildNotification here, so the notification is built after
            // every icon download has been tried.
            buildNotification(StickyPN.this);


        }
    }

    /**
     * SRC_IN keeps the source's alpha and replaces its colors with the given color, so a
     * transparent PNG becomes a one-color silhouette. The output is one pixel smaller in width and
     * height, and a 1-pixel-wide input makes createBitmap throw; every caller wraps this in a try.
     */
    private Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth() - 1, bitmap.getHeight() - 1, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Canvas canvas = new Canvas(bitmapResult);
        canvas.drawBitmap(bitmap, 0, 0, p);
        return bitmapResult;
    }


    /**
     * Runs on the main thread after the icon download. It sets the logo, icons, labels, slot
     * visibility and close button in order, then builds and posts the notification.
     */
    static void buildNotification(StickyPN st) {
        String iconText1 = st.pushData.getImage1Title();
        String iconText2 = st.pushData.getImage2Title();

        String iconText3 = st.pushData.getImage3Title();
        String iconText4 = st.pushData.getImage4Title();

        // The layout is referenced by a literal resource id; its child views are addressed through
        // the R.id constants below.
        RemoteViews stickyPNContentView = new RemoteViews(st.context.getPackageName(), 2131558599);

        // Setting Main Icon
        stickyPNContentView.setViewVisibility(R.id.push_logo_wrap, View.VISIBLE);
        if (st.mainBitmap != null) {
            try {

                // Only ".png" or ".PNG" is tinted, so ".Png" is not. Tinting an opaque JPEG with
                // SRC_IN would flatten it into a solid block, so other formats are shown as they
                // are.
                if (st.mainImageExtension.equals(".png") || st.mainImageExtension.equals(".PNG")) {
                    stickyPNContentView.setImageViewBitmap(R.id.nusnap_push_logo, st.tintBitmap(st.mainBitmap, st.getLogoColorFilter()));
                } else {
                    stickyPNContentView.setImageViewBitmap(R.id.nusnap_push_logo, st.mainBitmap);
                }


            } catch (Exception e) {
                Logger.log(st.context, LogLevel.ERROR, "NV-StickyPN", "Error28 = " + e, 0);

            }
        }

        // A slot is set up only when its URL is not "noImage". A failed download leaves the
        // extension null, so equals throws, the error is logged, and the click intent below is
        // still attached.
        if (!st.imageUrls.get(0).equals("noImage")) {
            // Setting Icon 1
            try {

                if (st.icon1Extension.equals(".png") || st.icon1Extension.equals(".PNG")) {
                    stickyPNContentView.setImageViewBitmap(R.id.push_icon1, st.tintBitmap(st.icon1Bitmap, st.getIconsColorFilter()));
                } else {
                    stickyPNContentView.setImageViewBitmap(R.id.push_icon1, st.icon1Bitmap);
                }


            } catch (Exception e) {
                Logger.log(st.context, LogLevel.ERROR, "NV-StickyPN", "Error29 = " + e, 0);

            }

            try {
                // Each slot gets a pending intent from the payload keyed "image1" to "image4". The
                // separate try blocks keep one failing slot from stopping the others.
                stickyPNContentView.setOnClickPendingIntent(R.id.push_icon1_wrap, st.pushData.buildPendingIntent("image1", false));
            } catch (Exception e) {
                Logger.log(st.context, LogLevel.ERROR, "NV-StickyPN", "Error30 = " + e, 0);

            }
        } else {
            Logger.log(st.context, LogLevel.ERROR, "NV-StickyPN", "Image url for Icon 1 is empty!!", 0);


        }
        // Setting Icon 2

        if (!st.imageUrls.get(1).equals("noImage")) {

            // Slot 2 follows the same tint and intent steps as slot 1, with its own keys and log
            // codes.
            try {
                if (st.icon2Extension.equals(".png") || st.icon2Extension.equals(".PNG")) {
                    stickyPNContentView.setImageViewBitmap(R.id.push_icon2, st.tintBitmap(st.icon2Bitmap, st.getIconsColorFilter()));
                } else {
                    stickyPNContentView.setImageViewBitmap(R.id.push_icon2, st.icon2Bitmap);
                }


            } catch (Exception e) {
                Logger.log(st.context, LogLevel.ERROR, "NV-StickyPN", "Error31 = " + e, 0);

            }
            try {
                stickyPNContentView.setOnClickPendingIntent(R.id.push_icon2_wrap, st.pushData.buildPendingIntent("image2", false));
            } catch (Exception e) {
                Logger.log(st.context, LogLevel.ERROR, "NV-StickyPN", "Error32 = " + e, 0);

            }
        }

        // Setting Icon 3
        if (!st.imageUrls.get(2).equals("noImage")) {

            // Slot 3 follows the same tint and intent steps, using the icons tint color.
            try {
                if (st.icon3Extension.equals(".png") || st.icon3Extension.equals(".PNG")) {
                    stickyPNContentView.setImageViewBitmap(R.id.push_icon3, st.tintBitmap(st.icon3Bitmap, st.getIconsColorFilter()));
                } else {
                    stickyPNContentView.setImageViewBitmap(R.id.push_icon3, st.icon3Bitmap);
                }


            } catch (Exception e) {
                Logger.log(st.context, LogLevel.ERROR, "NV-StickyPN", "Error33 = " + e, 0);

            }

            try {
                stickyPNContentView.setOnClickPendingIntent(R.id.push_icon3_wrap, st.pushData.buildPendingIntent("image3", false));
            } catch (Exception e) {
                Logger.log(st.context, LogLevel.ERROR, "NV-StickyPN", "Error34 = " + e, 0);

            }
        }

        // Setting Icon 4
        if (!st.imageUrls.get(3).equals("noImage")) {


            // Slot 4 follows the same tint and intent steps, using the icons tint color.
            try {
                if (st.icon4Extension.equals(".png") || st.icon4Extension.equals(".PNG")) {
                    stickyPNContentView.setImageViewBitmap(R.id.push_icon4, st.tintBitmap(st.icon4Bitmap, st.getIconsColorFilter()));
                } else {
                    stickyPNContentView.setImageViewBitmap(R.id.push_icon4, st.icon4Bitmap);
                }


            } catch (Exception e) {
                Logger.log(st.context, LogLevel.ERROR, "NV-StickyPN", "Error35 = " + e, 0);

            }
            try {
                stickyPNContentView.setOnClickPendingIntent(R.id.push_icon4_wrap, st.pushData.buildPendingIntent("image4", false));
            } catch (Exception e) {
                Logger.log(st.context, LogLevel.ERROR, "NV-StickyPN", "Error36 = " + e, 0);

            }
        }

        // Controlling Icon Text Visibility
        try {
            // Looking the resource up by name lets the host app override the setting without a
            // compile-time reference. A missing resource gives id 0, and the labels then default
            // to visible.
            int id = st.context.getResources().getIdentifier("isIconTextVisible", "integer", st.context.getPackageName());
            if (id != 0)
                st.iconTextVisibility = st.context.getResources().getInteger(id);
            else
                st.iconTextVisibility = 1;
        } catch (Exception e) {
            Logger.log(st.context, LogLevel.ERROR, "NV-StickyPN", "Error37 = " + e, 0);

        }

        // Both tests reduce to a value above 0; for example, 0 or -1 hides all four labels.
        if (st.iconTextVisibility == 1 || st.iconTextVisibility > 0) {

            stickyPNContentView.setTextViewText(R.id.push_icon1_text, iconText1);
            // Size in sp and color come from the getters, which repeat the resource lookup on each
            // call.
            stickyPNContentView.setTextViewTextSize(R.id.push_icon1_text, TypedValue.COMPLEX_UNIT_SP, st.getIconsTextSize());
            stickyPNContentView.setTextColor(R.id.push_icon1_text, st.getIconTextColor() );

            stickyPNContentView.setTextViewText(R.id.push_icon2_text, iconText2);
            stickyPNContentView.setTextViewTextSize(R.id.push_icon2_text, TypedValue.COMPLEX_UNIT_SP, st.getIconsTextSize());
            stickyPNContentView.setTextColor(R.id.push_icon2_text, st.getIconTextColor() );

            stickyPNContentView.setTextViewText(R.id.push_icon3_text, iconText3);
            stickyPNContentView.setTextViewTextSize(R.id.push_icon3_text, TypedValue.COMPLEX_UNIT_SP, st.getIconsTextSize());
            stickyPNContentView.setTextColor(R.id.push_icon3_text, st.getIconTextColor() );

            stickyPNContentView.setTextViewText(R.id.push_icon4_text, iconText4);
            stickyPNContentView.setTextViewTextSize(R.id.push_icon4_text, TypedValue.COMPLEX_UNIT_SP, st.getIconsTextSize());
            stickyPNContentView.setTextColor(R.id.push_icon4_text, st.getIconTextColor());

        } else {
            stickyPNContentView.setViewVisibility(R.id.push_icon1_text, View.GONE);
            stickyPNContentView.setViewVisibility(R.id.push_icon2_text, View.GONE);
            stickyPNContentView.setViewVisibility(R.id.push_icon3_text, View.GONE);
            stickyPNContentView.setViewVisibility(R.id.push_icon4_text, View.GONE);
        }

        // These checks run after the visibility block, so an empty title hides its label even when
        // labels are turned on.
        if (iconText1.equals("")) {
            stickyPNContentView.setViewVisibility(R.id.push_icon1_text, View.GONE);
        }
        if (iconText2.equals("")) {
            stickyPNContentView.setViewVisibility(R.id.push_icon2_text, View.GONE);
        }
        if (iconText3.equals("")) {
            stickyPNContentView.setViewVisibility(R.id.push_icon3_text, View.GONE);
        }
        if (iconText4.equals("")) {
            stickyPNContentView.setViewVisibility(R.id.push_icon4_text, View.GONE);
        }

        // Line visibility after icons is read but not applied
        try {
            int id = st.context.getResources().getIdentifier("isLineVisibleAfterIcon", "integer", st.context.getPackageName());
            if (id != 0)
                st.context.getResources().getInteger(id);
        } catch (Exception e) {
            Logger.log(st.context, LogLevel.ERROR, "NV-StickyPN", "Error38 = " + e, 0);
        }

        // IMAGE1

        String imageOneRedirection = st.pushData.getImage1Value();
        String imageTwoRedirection = st.pushData.getImage2Value();
        String imageThreeRedirection = st.pushData.getImage3Value();
        String imageFourRedirection = st.pushData.getImage4Value();


        // Hides the whole slot, including its click target, when the bitmap is missing or the
        // redirection value is empty. This overrides the setup above, so an icon that downloaded
        // but has an empty value is still hidden.
        if (st.icon1Bitmap == null || imageOneRedirection.equals("")) {
            stickyPNContentView.setViewVisibility(R.id.push_icon1_wrap, View.GONE);
        }

        // IMAGE2
        if (st.icon2Bitmap == null || imageTwoRedirection.equals("")) {
            stickyPNContentView.setViewVisibility(R.id.push_icon2_wrap, View.GONE);
        }

        // IMAGE3
        if (st.icon3Bitmap == null || imageThreeRedirection.equals("")) {
            stickyPNContentView.setViewVisibility(R.id.push_icon3_wrap, View.GONE);
        }

        // IMAGE4
        if (st.icon4Bitmap == null || imageFourRedirection.equals("")) {
            stickyPNContentView.setViewVisibility(R.id.push_icon4_wrap, View.GONE);
        }

        // Cross Button
        Resources res = st.context.getResources();
        // The close drawable is fetched by a literal id, and the cast requires that resource to be
        // a BitmapDrawable.
        Bitmap crossButton = ((BitmapDrawable) ResourcesCompat.getDrawable(res, 2131230855, null)).getBitmap();

        try {
            // The close icon gets the close-button tint whatever its file type, unlike the logo
            // and icons.
            stickyPNContentView.setImageViewBitmap(R.id.close_sticky_pn, st.tintBitmap(crossButton, st.getCloseButtonColor() ));
        } catch (Exception e) {
            Logger.log(st.context, LogLevel.ERROR, "NV-StickyPN", "Error39 = " + e, 0);

        }

        // A payload value of "0" hides the close button; any other value shows it.
        if (st.pushData.getCrossButton().equals("0")) {
            stickyPNContentView.setViewVisibility(R.id.close_sticky_push_wrap, View.GONE);
        } else {
            stickyPNContentView.setViewVisibility(R.id.close_sticky_push_wrap, View.VISIBLE);
        }

        st.notificationManager = (NotificationManager) st.context.getSystemService(Context.NOTIFICATION_SERVICE);
        st.notificationHelper = new NotificationBuilderFactory();
        // Falls back to an empty channel id when the payload throws while reading it.
        String channelId = "";
        try {
            channelId = st.pushData.getChannel();
        } catch (Exception e) {
            Logger.log(st.context, LogLevel.ERROR, "NV-StickyPN", "Error40 = " + e, 0);
        }
        st.notificationBuilder = st.notificationHelper.createBuilder(st.context, channelId, "");
        st.notificationBuilder.setSmallIcon(2131231121);
        st.notificationBuilder.setCustomContentView(stickyPNContentView);
        // Ongoing and not auto-cancelled, so tapping does not clear it and the user cannot swipe
        // it away. It stays until cancelled by id, as the close service does.
        st.notificationBuilder.setAutoCancel(false);
        st.notificationBuilder.setOngoing(true);
        // The sound URI is resolved from the payload's sound value by the builder factory.
        st.notificationBuilder.setSound(st.notificationHelper.getSoundUri(st.context, st.pushData.getSound()));
        st.notificationBuilder.setColor(Color.WHITE);
        st.notificationBuilder.setLargeIcon(st.notificationHelper.getLargeIcon(st.context));

        st.notification = st.notificationBuilder.build();

        Intent shareIntent = new Intent(st.context, StickyPushCloseReceiver.class);

        // Tapping the close button starts the close service. FLAG_IMMUTABLE is required on newer
        // Android targets, and FLAG_CANCEL_CURRENT replaces any earlier pending intent that used
        // request code 0.
        stickyPNContentView.setOnClickPendingIntent(R.id.close_sticky_push_wrap,
                PendingIntent.getService(st.context, 0, shareIntent, PendingIntent.FLAG_IMMUTABLE |
                        PendingIntent.FLAG_CANCEL_CURRENT));

        // Posting with an id already in use replaces that notification instead of adding a second
        // one.
        st.notificationManager.notify(notificationId, st.notification);
    }

    /**
     * Started by the close button's pending intent; onBind returns null, so it is only started,
     * never bound.
     */
    public static class StickyPushCloseReceiver extends Service {

        public StickyPushCloseReceiver() {

        }

        @Override
        public final IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public final int onStartCommand(Intent intent, int flags, int startId) {
            try {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null)
                    notificationManager.cancel(notificationId);


            } catch (Exception e) {
                Logger.log(this, LogLevel.ERROR, "NV_StickyPush", "Error46 = " + e, 0);

            }
            // Returns the default start mode from Service; the service does not stop itself here.
            return super.onStartCommand(intent, flags, startId);
        }


    }

    /**
     * Looks up an optional color resource by name and falls back to black. If the lookup throws,
     * the field keeps its previous value, initially 0.
     */
    private Integer getCloseButtonColor() {
        try {
            resourceId = 0;
            resourceId = context.getResources().getIdentifier("nvStickyCloseBtnColorFilter",
                    "color", context.getPackageName());
            if (resourceId != 0) {
                closeButtonColorFilter = context.getResources().getColor(resourceId);
            }else closeButtonColorFilter = Color.parseColor("#000000");
        } catch (Exception e) {
            Logger.log(context, LogLevel.ERROR, "NV-StickyPN", "Error44 = " + e, 0);
        }
        return closeButtonColorFilter;
    }
    /**
     * Same lookup pattern as the close color, with a dark grey default when the resource is
     * missing.
     */
    private Integer getIconTextColor() {
        try {
            resourceId = 0;
            resourceId = context.getResources().getIdentifier("nvStickyIconTextColor",
                    "color", context.getPackageName());
            if (resourceId != 0) {
                iconTextColor = context.getResources().getColor(resourceId);
            }else iconTextColor = Color.parseColor("#424242");
        } catch (Exception e) {
            Logger.log(context, LogLevel.ERROR, "NV-StickyPN", "Error45 = " + e, 0);
        }
        return iconTextColor;
    }

    private Integer getIconsColorFilter() {
        try {
            // The host app must define a color with exactly this name for the icons tint to change
            // from black.
            resourceId = context.getResources().getIdentifier("nvStickyIconsColorFiler", "color",
                    context.getPackageName());
            if (resourceId != 0) {
                iconsColorFilter = context.getResources().getColor(resourceId);
            }else iconsColorFilter = Color.parseColor("#000000");
        } catch (Exception e) {
            Logger.log(context, LogLevel.ERROR, "NV-StickyPN", "Error41 = " + e, 0);
        }
        return iconsColorFilter;
    }

    /**
     * Color used to tint a PNG logo, black when the host app defines none.
     */
    private Integer getLogoColorFilter() {
        try {
            resourceId = 0;
            resourceId = context.getResources().getIdentifier("nvStickyLogoColorFilter",
                    "color", context.getPackageName());
            if (resourceId != 0)
                logoColorFilter = context.getResources().getColor(resourceId);
            else logoColorFilter = Color.parseColor("#000000");
        } catch (Exception e) {
            Logger.log(context, LogLevel.ERROR, "NV-StickyPN", "Error43 = " + e, 0);
        }
        return logoColorFilter;
    }

    private Integer getIconsTextSize() {
        try {
            resourceId = 0;
            resourceId = context.getResources().getIdentifier("nvStickyIconsTextSize",
                    "integer", context.getPackageName());
            if (resourceId != 0) {
                iconsTextSize = context.getResources().getInteger(resourceId);
                // Only sizes from 6 to 14 sp are accepted, so 16 falls back to 10 while 8 is kept.
                // A missing resource also gives 10.
                if(iconsTextSize < 6 || iconsTextSize > 14 ) {
                    iconsTextSize = 10;
                }
            }else iconsTextSize = 10;
        } catch (Exception e) {
            Logger.log(context, LogLevel.ERROR, "NV-StickyPN", "Error42 = " + e, 0);
        }
        return iconsTextSize;
    }
}
