/*
 * Turns geofence enter and exit events into local notifications built from push payloads stored in
 * an app-private JSON file. onHandleIntent first applies a global cool-down kept in preferences.
 * It then reads the stored payload array, retrying for up to about twenty seconds. Next it matches
 * each triggering geofence's request-id prefix against a payload's "nid" and skips any nid shown
 * within the last two hours. handlePayload picks a standard, big-picture or carousel presentation
 * from the payload's "type", records when the nid was shown and sends a "views" stat;
 * showNotification builds the notification, its click intents and its buttons. The fields type,
 * tag and carousel are shared state: handlePayload sets them before calling the short
 * showNotification overload, and BitmapDownloadTask copies them when it is constructed.
 */
package com.welmetix.welmetix.geofence;

import app.notifications.StatsSender;

import app.session.PayloadDecoder;

import prefs.PreferenceStore;

import app.autostart.NotificationBuilderFactory;
import app.autostart.PushPayload;

import utils.AppIconProvider;

import util.DateUtils;

import device.DeviceInfo;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.welmetix.welmetix.R;
import com.welmetix.welmetix.internal.NVClickHandler;
import com.welmetix.welmetix.internal.logs.Logger;
import com.welmetix.welmetix.push.NVNotificationBuilder;

import static com.welmetix.welmetix.internal.logs.Logger.LogLevel.ERROR;
import static com.welmetix.welmetix.internal.logs.Logger.LogLevel.INFO;
import static com.welmetix.welmetix.internal.logs.Logger.LogLevel.VERBOSE;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService runs onHandleIntent on one worker thread, one intent at a time, and stops itself
 * when its queue is empty. The AsyncTasks started from here deliver their results later, on the
 * main thread.
 */
public class GeofenceTransitionsIntentService extends IntentService {
    public GeofenceTransitionsIntentService()
    {
        // The name given to the superclass names the worker thread that runs onHandleIntent.
        super("GeofenceTransitionsIntentService");
    }
    /**
     * tag, type and carousel are set by handlePayload and read later by showNotification and the
     * download tasks. The download tasks keep their own payload's values, since by then another
     * payload may have overwritten these.
     */
    String fileName,tag;
    /**
     * Set to this at the start of each intent; handlePayload, showNotification and both download
     * tasks use it as their Context.
     */
    GeofenceTransitionsIntentService service;
    PreferenceStore prefs;
    /**
     * Read from the "bid" preference with default 0, and used only to build the payload file name,
     * so with no stored value the file read is nv_geofence_0.txt.
     */
    int bid;
    /**
     * A raw list of the triggering geofences' request-id Strings, rebuilt for every enter or exit
     * event.
     */
    ArrayList triggeringIds;
    /**
     * Array of {"nv_nid", "nv_time"} objects that handlePayload rebuilds from the
     * nv_GeofenceNidAndTime preference and writes back after a payload is shown.
     */
    JSONArray nidTimes;
    String type=null;
    /**
     * Starts as an empty array and is replaced only when a type "3" payload is handled, so it
     * keeps the last carousel seen by this instance.
     */
    JSONArray carousel=new JSONArray();
    /**
     * Recreated for each intent; it gathers Geo-PUSH-NID and Geo-Payload so that later log calls
     * taking extras carry them.
     */
    JSONObject logExtras;
    /**
     * Holds the payload array parsed from the file, or null when every read attempt failed.
     */
    JSONArray storedPayloads=null;
    /**
     * Runs the whole flow for one intent: set up context and file name, validate the event, apply
     * the hour-based cool-down, load the payload file, then for each triggering geofence apply the
     * per-nid two-hour check and hand the first matching payload to handlePayload.
     */
    @Override
    protected final void onHandleIntent(Intent intent)
    {
        // Assigned before anything else because every later method and both tasks read service
        // instead of this.
        service=this;

        Logger.log(this,INFO, "NV-GTIS","InGeoService!!!!!",0);

        // A fresh PreferenceStore per intent, over the same preferences that handlePayload later
        // writes nid times into.
        prefs=new PreferenceStore(service);
        bid=prefs.getPreferences().getInt("bid",0);
        if(bid==0)
        {
            bid=prefs.getPreferences().getInt("bid",0);
        }


        // For example, a bid of 42 makes the file nv_geofence_42.txt in the app's private files
        // directory.
        fileName="nv_geofence_"+bid+".txt";
        // Reset for each intent so extras from an earlier event do not reach this event's logs.
        logExtras=new JSONObject();
        // Retrieve the geofencing event
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // An intent carrying no geofencing event is dropped without logging.
        if ( geofencingEvent == null ) {
            return;
        }

        // Handling errors
        if ( geofencingEvent.hasError() ) {
            // An event that reports an error is logged with the extras gathered so far, which is
            // none at this point, and nothing is shown.
            Logger.logWithExtras(this,ERROR, "NV-GTIS","////---------Geofence Error--------////",1, logExtras);
            return;
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Only ENTER and EXIT go on; a DWELL transition or any other value ends the method without
        // a notification.
        if ( geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            geofencingEvent.getTriggeringGeofences();

           // The date of the last geo event, stored as text; the empty default means no cool-down
           // check is made.
           String lastGeoDate = prefs.getPreferences().getString("nv_GeoTransactionalEventStoredDate", "");
            Logger.log(this,INFO, "NV-GTIS","EventStoredLastDate = "+lastGeoDate,2);

            // The flag stays true unless the stored date parses and fewer minutes have passed than
            // the block value; a parse error also leaves it true.
            boolean canSendGeoPush = true;
            if (lastGeoDate != null && !lastGeoDate.isEmpty())
            {
                if (prefs.getPreferences().contains("nv_blockGeofencePushForHours"))
                {
                    // The stored long is compared below directly with the elapsed minutes, and
                    // divided by 60 only for the hour figure shown in the log.
                    long sendGeofencePushAfterMinutes = prefs.getPreferences().getLong("nv_blockGeofencePushForHours", 0);
                    Logger.log(this,INFO, "NV-GTIS","Geo Push blocked for "+sendGeofencePushAfterMinutes+" hrs.",0);
                    if (sendGeofencePushAfterMinutes > 0)
                    {
                        // The stored date decides the pattern, so the current time is formatted
                        // and parsed with the same pattern as the stored value.
                        String pattern = DateUtils.detectPattern(lastGeoDate);
                        Logger.log(this,INFO, "NV-GTIS","Geo-DateFormat-Style = "+pattern,0);

                        try {
                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
                            // Formatting now and parsing it back cuts the current time down to the
                            // pattern's precision; for example, with a pattern that has no
                            // seconds, both dates are whole minutes and the difference cannot be
                            // off by a partial minute.
                            String date=simpleDateFormat.format(calendar.getTime());
                            Date d1 = simpleDateFormat.parse(lastGeoDate);
                            Date d2 = simpleDateFormat.parse(date);
                            long diff = d2.getTime() - d1.getTime();
                            // toMinutes truncates, so a difference of 119 minutes 59 seconds
                            // counts as 119.
                            long minDiff = TimeUnit.MILLISECONDS.toMinutes(diff);
                            Logger.log(this,INFO, "NV-GTIS","difference = "+diff+"     minDiff = "+minDiff,2);
                            // Example: block value 120 and last event 90 minutes ago gives minDiff
                            // 90, below 120, so the push is blocked and the remaining time is 30.
                            if (minDiff >= sendGeofencePushAfterMinutes)
                            {
                                //send push. Do nothing here.
                            }
                            else
                            {
                                canSendGeoPush = false;
                                // Worked case: block value 600 and 100 minutes elapsed gives 500;
                                // since 500 is over 60 it is shown as 500 / 60 = 8 hour(s) by
                                // integer division, and the total as 600 / 60 = 10 hours.
                                long sendInMin = sendGeofencePushAfterMinutes - minDiff;
                                String InHora;
                                if (sendInMin > 60)
                                {
                                    InHora = " hour(s)";
                                    sendInMin = sendInMin / 60;
                                }
                                else
                                {
                                    InHora = " min(s)";
                                }

                                long after = sendGeofencePushAfterMinutes/60;
                                Logger.log(this,INFO, "NV-GTIS","Geofence push has been stopped for "+after+" hour(s). It will be resumed in "+sendInMin+InHora,1);
                            }
                        }
                        catch (ParseException e)
                        {
                            // A stored date that does not match its detected pattern only logs
                            // here; canSendGeoPush stays true and the push goes ahead.
                            Logger.log(this,ERROR, "NV-GTIS","Error69 = "+e,0);
                        }
                    }
                }
            }

            if(canSendGeoPush)
            {
                // Up to 20 read attempts, with a one-second sleep after each failed one, so a
                // missing or not-yet-valid file delays the event by about twenty seconds before
                // giving up.
                for(int k = 0;k<20;k++)
                {
                    JSONArray array = null;
                    try
                    {
                        // openFileInput reads from the app's private files directory; a missing
                        // file throws FileNotFoundException, which lands in the first catch below.
                        InputStream inputStream = service.openFileInput(fileName);

                        if ( inputStream != null )
                        {
                            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                            String receiveString = "";
                            StringBuilder stringBuilder = new StringBuilder();

                            // Lines are joined without separators, so the whole file must form a
                            // single JSON array.
                            while ( (receiveString = bufferedReader.readLine()) != null ) {
                                stringBuilder.append(receiveString);
                            }

                            inputStream.close();
                            String responsee = stringBuilder.toString();
                            // The file must hold a JSON array; a top-level object or malformed
                            // text throws JSONException and counts as a failed attempt.
                            array = new JSONArray(responsee);

                        }
                    }
                    catch (FileNotFoundException e)
                    {
                        Logger.log(this,ERROR, "NV-GTIS","Error63 = "+e,0);
                    }
                    catch (IOException e)
                    {
                        Logger.log(this,ERROR, "NV-GTIS","Error64 = "+e,0);
                    }
                    catch (JSONException e)
                    {
                        Logger.log(this,ERROR, "NV-GTIS","Error65 = "+e,0);
                    } catch (Exception e)
                    {
                        Logger.log(this, ERROR, "NV-GTIS","Error66 = "+e,0);
                    }catch (StackOverflowError error)
                    {
                        Logger.log(this,ERROR, "NV-GTIS","Error67 = "+error,0);
                    }catch (Throwable throwable)
                    {
                        Logger.log(this,ERROR, "NV-GTIS","Error68 = "+throwable,0);
                    }

                    // Each attempt replaces storedPayloads with its own result, so the loop ends
                    // on the first attempt that parses.
                    storedPayloads = array;
                    if (storedPayloads != null) {
                        Logger.log(service,VERBOSE, "NV-GTIS","Data fetched from file.",0);
                        break;
                    } else {
                        try {
                            // The sleep runs only after a failed attempt; an interrupt is logged
                            // and the next attempt starts at once.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Logger.log(service,ERROR, "NV-GTIS","Error1 = "+e,0);
                        }
                    }
                }

                // When all 20 attempts failed, the event ends here without a notification.
                if(storedPayloads!=null)
                {
                    JSONObject payload = null;
                    // Several geofences can trigger in one event; each is handled in turn and can
                    // produce its own notification.
                    List<Geofence> geofencemens = geofencingEvent.getTriggeringGeofences();
                    triggeringIds = new ArrayList();
                    Iterator iterator = geofencemens.iterator();
                    final String nv_Sharedpreference_GeofenceNidAndTime = "nv_GeofenceNidAndTime";
                    while(iterator.hasNext())
                    {
                        triggeringIds.add(((Geofence) iterator.next()).getRequestId());
                    }
                    for (int ii = 0; ii < triggeringIds.size(); ii++)
                    {
                        String gId = (String) triggeringIds.get(ii);
                        // The nid is the text before the first '-': for example, request id
                        // "123-home" gives nid "123". An id with no '-' makes substring throw, and
                        // nothing in this method catches it.
                        String nid = gId.substring(0, gId.indexOf("-"));
                        try{
                            // With several triggering geofences, the last one handled is the nid
                            // left in the log extras.
                            logExtras.put("Geo-PUSH-NID", nid);
                        }
                        catch (JSONException e)
                        {
                            Logger.log(this, ERROR, "NV-GTIS","Error73 = "+e,0);
                        }
                        Boolean stopPush = false;
                        // The stored list of {"nv_nid", "nv_time"} entries that handlePayload
                        // appends to when a payload is shown.
                        String storedNidsWithTime = prefs.getPreferences().getString(nv_Sharedpreference_GeofenceNidAndTime, "");
                        JSONArray updatedNidAndTime = new JSONArray();
                        // The list is rebuilt as it is scanned: entries for other nids are kept,
                        // this nid's entry is kept only while its two hours are still running, and
                        // an expired entry is left out. The result is written back below.
                        if (storedNidsWithTime != null && !storedNidsWithTime.isEmpty())
                        {
                            try
                            {
                                JSONArray storedNidsArray = new JSONArray(storedNidsWithTime);
                                for (int i = 0; i<storedNidsArray.length(); i++)
                                {
                                    JSONObject singleNidValue = storedNidsArray.getJSONObject(i);
                                    if(singleNidValue.getString("nv_nid").equals(nid))
                                    {
                                        // Example: an nid last shown at time t is blocked until t
                                        // + 7,200,000 ms; if it was shown 30 minutes ago, the log
                                        // says push resumes after 90 minutes.
                                        long differenceInMillis = 7200000; //2 hours = 2 * 60 * 60 * 1000
                                        differenceInMillis = differenceInMillis + singleNidValue.getLong("nv_time");
                                        if (differenceInMillis > System.currentTimeMillis())
                                        {
                                            stopPush = true;
                                            updatedNidAndTime.put(singleNidValue);
                                            try
                                            {
                                                // Integer division turns the remaining milliseconds
                                                // into whole minutes, cutting off any partial
                                                // minute.
                                                long diffInMil = (differenceInMillis - System.currentTimeMillis())/1000/60;
                                                Logger.log(service,INFO, "NV-GTIS","Push will resume after "+diffInMil+" minutes",1);
                                            }
                                            catch (Exception e)
                                            {
                                                Logger.log(this, ERROR, "NV-GTIS","Error6 = "+e,0);
                                            }
                                            Logger.log(service,VERBOSE, "NV-GTIS","Geofence ---> 2hr check activated.",0);
                                        }
                                        else
                                        {
                                            // expired entries are dropped from the stored list
                                            stopPush = false;
                                        }
                                    }
                                    else
                                    {
                                        updatedNidAndTime.put(singleNidValue);
                                    }
                                }
                            } catch (JSONException e)
                            {
                                Logger.log(this, ERROR, "NV-GTIS","Error7 = "+e,0);
                            }
                            // Written even after a JSONException. In that case the list holds only
                            // the entries copied before the failure.
                            prefs.putString(nv_Sharedpreference_GeofenceNidAndTime, updatedNidAndTime.toString());
                        }

                        Boolean shouldNidBeRestricted = stopPush;
                        Logger.log(this, INFO, "NV-GTIS","NidRestricted = "+shouldNidBeRestricted,0);
                        // Only an nid that is not under its two-hour block goes on to the payload
                        // search.
                        if ( ! shouldNidBeRestricted)
                        {
                            // Payloads are searched in file order, and only the first one whose
                            // "nid" equals this nid is handled, because of the break below.
                            for (int i = 0; i < storedPayloads.length(); i++)
                            {
                                JSONObject singlePayload = null;
                                try
                                {
                                    singlePayload = storedPayloads.getJSONObject(i);
                                }
                                catch (JSONException e)
                                {
                                    Logger.log(this, ERROR, "NV-GTIS", "Error2 = " + e, 0);
                                }
                                // A payload without an "nid" field keeps this empty string and
                                // does not match the geofence's nid.
                                String sNid = "";
                                try
                                {
                                    sNid = singlePayload.getString("nid");
                                }
                                catch (JSONException e)
                                {
                                    Logger.log(this, ERROR, "NV-GTIS", "Error3 = " + e, 0);
                                }
                                try
                                {
                                    if (sNid.equals(nid))
                                    {
                                        payload = singlePayload;
                                        // handlePayload runs before Geo-Payload is added, so log
                                        // calls inside it carry only the nid in their extras.
                                        handlePayload(payload);
                                        logExtras.put("Geo-Payload", payload);
                                        break;
                                    }
                                }
                                catch (Exception e)
                                {
                                    // Exceptions from handlePayload are caught here, so one
                                    // failing payload does not stop the remaining triggering
                                    // geofences.
                                    Logger.log(this, ERROR, "NV-GTIS", "Error5 = " + e, 0);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Downloads a notification's large icon off the main thread, then sets it on the builder and
     * posts the notification under the id and tag it was given.
     */
    public final class IconDownloadTask extends AsyncTask
    {
        Bitmap bitmap=null;
        NotificationCompat.Builder builder;
        NotificationManager notificationManager;
        int notificationId;
        /**
         * Left null by the constructor; showNotification assigns it before execute, and a null or
         * empty tag posts an untagged notification.
         */
        String tag;
        public IconDownloadTask(NotificationCompat.Builder builder,NotificationManager notificationManager,int notiId)
        {
            this.builder=builder;
            this.notificationManager=notificationManager;
            this.notificationId=notiId;
        }
        /**
         * Returns the decoded bitmap, or null when the download fails or the data is not a
         * decodable image.
         */
        @Override
        protected final Object doInBackground(Object[] p1)
        {
            // execute is passed a one-element String array, and only its first element, the icon
            // URL, is used.
            String[] url=(String[])p1;

            try
            {
                java.net.URL url1 = new java.net.URL(url[0]);
                InputStream in = url1.openStream();
                bitmap = BitmapFactory.decodeStream(in);
            }
            catch (IOException e)
            {
                // On a failed download the bitmap field stays null and is returned as the result.
                Logger.logWithExtras(GeofenceTransitionsIntentService.this,ERROR, "NV-GTIS","Error61 = "+e,0, logExtras);
            }
            return bitmap;
        }
        @Override
        protected final void onPostExecute(Object result)
        {
            Bitmap bm = (Bitmap)result;
            super.onPostExecute(bm);
            try
            {
                builder.setLargeIcon(bm);

                // The notification is posted even when the download failed, and bm is then null.
                // tag is the one showNotification handed to this task.
                if(tag!=null&&!tag.equals("")&&!tag.isEmpty())
                {
                    // The tag and id together identify the notification, so a later notification
                    // for the same nid and tag replaces this one.
                    notificationManager.notify(tag, notificationId, builder.build());
                }
                else
                {
                    notificationManager.notify(notificationId, builder.build());
                }
            }
            catch (Exception e)
            {
                // Any failure while posting is only logged, and the notification is not shown.
                Logger.log(GeofenceTransitionsIntentService.this,ERROR, "NV-GTIS","Error62 = "+e,0);
            }
        }
    }

    /**
     * Reads the payload's common fields, stores type and tag in the shared fields, then chooses
     * the presentation. "1" shows a standard notification, "2" downloads a big picture first, and
     * "3" builds a carousel. After that it records the nid's show time for the two-hour check and
     * sends a "views" stat.
     */
    private void handlePayload(JSONObject payload)
    {
        String actionParams = null;
        try
        {
            actionParams = payload.getString("actionParams");
        }
        catch (Exception e)
        {
            Logger.log(this, ERROR, "NV-GTIS","Error8 = " + e,0);
        }

        try
        {
            // type is a field and is not cleared first, so a payload without "type" keeps the type
            // of the last payload handled by this instance.
            type = payload.getString("type");
        } catch (JSONException e)
        {
            Logger.log(service,ERROR, "NV-GTIS","Error9 = "+e,0);
        }

        String nid = null;
        try
        {
            nid = payload.getString("nid");
        }
        catch (JSONException e)
        {
            Logger.log(service,ERROR, "NV-GTIS","Error10 = "+e,0);
        }

        String sid = null;
        try
        {
            sid = payload.getString("sid");
        }
        catch (JSONException e)
        {
            Logger.log(service,ERROR, "NV-GTIS","Error11 = "+e,0);
        }

        String bigurl_str=null;
        try {
            bigurl_str = payload.getString("bigUrl");
        }catch (JSONException e){
            Logger.log(service,ERROR, "NV-GTIS","Error12 = "+e,0);
        }


        String stats_url = null;
        try
        {
            stats_url = payload.getString("stats_url");
            // The text "null" and the empty string are both turned into a real null, so later code
            // only has to test for null.
            if (stats_url != null)
            {
                if (stats_url.isEmpty() || stats_url.equals("null"))
                {
                    stats_url = null;
                }
            }
        }
        catch (Exception e)
        {
            Logger.log(this,ERROR, "NV-GTIS","Error71 = "+e,0);
        }

        try {
            // Like type, tag is not cleared first, so a payload without "tag" reuses the previous
            // one.
            tag = payload.getString("tag");
        }catch (Exception e){
            Logger.log(service,ERROR, "NV-GTIS","Error13 = "+e,0);
        }

        if(type!=null) {
            // A type other than "1", "2" or "3" matches no case, so no notification is built, but
            // the nid time and the views stat below are still recorded.
            switch (type) {
                case "1":
                    showNotification(service, payload, null, nid, sid, actionParams);

                    break;
                case "2":
                    // A big-picture payload without an image URL falls back to the standard
                    // layout, using the same style-less call as type "1".
                    if (bigurl_str == null || bigurl_str.isEmpty())
                    {
                        Logger.logWithoutContext(INFO, "NV-GTIS","\"bigurl\" is NULL/EMpty. So, push will be shown as Standard.",2, logExtras);
                        showNotification(service, payload, null, nid, sid, actionParams);
                        break;
                    }

                    String title2 = null;
                    String des2 = null;

                    try {
                        title2 = payload.getString("title");
                    } catch (JSONException e) {
                        Logger.log(service, ERROR, "NV-GTIS","Error25 = "+e,0);
                    }

                    try {
                        // bigUrl is read again; a failure here sets it to null instead of keeping
                        // the value read earlier.
                        bigurl_str = payload.getString("bigUrl");

                    } catch (JSONException e) {
                        bigurl_str = null;
                        Logger.log(service, ERROR, "NV-GTIS","Error26 = "+e,0);
                    }

                    try{
                        des2 = payload.getString("message");
                    } catch (JSONException e){
                        Logger.log(service, ERROR, "NV-GTIS","Error27 = "+e,0);
                    }

                    try{
                        payload.getString("summary");
                    } catch (JSONException e){
                        Logger.log(service, ERROR, "NV-GTIS","Error28 = "+e,0);
                    }

                    // The title becomes the expanded title, and the message is used as the summary
                    // only when it is non-empty.
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.setBigContentTitle(title2);
                    if (des2 != null && !des2.isEmpty())
                    {
                        bigPictureStyle.setSummaryText(""+des2);
                    }

                    // The notification is built only after the download finishes; the task copies
                    // type, tag and carousel as it is constructed here, after they were set above.
                    AsyncTask task = new BitmapDownloadTask(bigPictureStyle, service, payload, nid, sid, actionParams);
                    task.execute(new String[]{bigurl_str});

                    break;
                case "3":
                    try {
                        // "crousel" holds a JSON array in string form, each item carrying "k", "v"
                        // and an encoded "d".
                        String crouselStr = payload.getString("crousel");
                        carousel = new JSONArray(crouselStr);

                        String bigurl = null;
                        try {
                            // The first item's decoded "d" is the image shown in the big-picture
                            // notification.
                            bigurl = PayloadDecoder.decode(carousel.getJSONObject(0).getString("d"));
                        }catch (JSONException e){
                            Logger.log(service, ERROR, "NV-GTIS","Error15 = "+e,0);
                        }

                        actionParams = null;
                        try {
                            actionParams = payload.getString("actionParams");
                        } catch (Exception e) {
                            Logger.log(service, ERROR, "NV-GTIS", "Error16 = " + e, 0);
                        }

                        // Each item is replaced with a new object holding "k", "v" and the decoded
                        // "d", and the first item also carries actnPrmsAry. An item that fails
                        // keeps its original object and is logged.
                        for (int k = 0; k < carousel.length(); k++) {
                            try {
                                JSONObject object = new JSONObject();
                                if (k == 0) {
                                    object.put("actnPrmsAry", actionParams);
                                }
                                object.put("k", carousel.getJSONObject(k).getString("k"));
                                object.put("v", carousel.getJSONObject(k).getString("v"));
                                String unDecoded = carousel.getJSONObject(k).getString("d");
                                String data = PayloadDecoder.decode(unDecoded);
                                object.put("d", data);
                                carousel.put(k, object);
                            } catch (Exception e) {
                                Logger.log(this, ERROR, "NV-GTIS", "Error17 = " + e, 0);
                            }

                        }

                        // Kept as the push carousel keeps its items, for UpdateCrouselPN's Next.
                        NVNotificationBuilder.getInstance(service).saveCarousel(nid, new JSONArray(crouselStr));

                        String title3 = null;
                        try {
                            title3 = payload.getString("title");
                        } catch (Exception e) {
                            Logger.log(service, ERROR, "NV-GTIS","Error18 = "+e,0);
                        }

                        String des = null;
                        try {
                            des = payload.getString("message");
                        } catch (Exception e) {
                            Logger.log(service, ERROR, "NV-GTIS","Error19 = "+e,0);
                        }

                        String carouselNid = null;
                        try {
                            carouselNid = payload.getString("nid");
                        } catch (Exception e) {
                            Logger.log(service, ERROR, "NV-GTIS","Error20 = "+e,0);
                        }

                        String carouselSid = null;
                        try {
                            carouselSid = payload.getString("sid");
                        } catch (Exception e) {
                            Logger.log(service, ERROR, "NV-GTIS","Error21 = "+e,0);
                        }

                        // The carousel notification uses the first item's image as a big picture,
                        // with the title and message as its expanded texts.
                        NotificationCompat.BigPictureStyle bigPictureStyle2 = new NotificationCompat.BigPictureStyle();
                        bigPictureStyle2.setBigContentTitle(title3);
                        bigPictureStyle2.setSummaryText(des);

                        // If the first image URL could not be decoded or fetched, the task gets no
                        // bitmap and falls back to the same notification without the big picture.
                        AsyncTask task2 = new GeofenceTransitionsIntentService.BitmapDownloadTask(bigPictureStyle2, service, payload, carouselNid, carouselSid, actionParams);
                        task2.execute(new String[]{bigurl});
                    }
                    catch (Exception e)
                    {
                        // Any failure parsing the carousel string ends type "3" handling with no
                        // notification; the nid time and the stat below are still recorded.
                        Logger.log(service, ERROR, "NV-GTIS", "Error22 = "+e, 0);
                    }
                    break;
            }
        }
        else
        {
            // A payload without a type is shown in the standard layout.
            Logger.logWithoutContext(INFO, "NV-GTIS","\"type\" is NULL. So, push will be shown as Standard.",2, logExtras);
            showNotification(service, payload, null, nid, sid, actionParams);
        }

        // Remember when this nid was shown, used for the two hour repeat check
        try
        {
            JSONObject nidNTime=new JSONObject();
            // The stored list is reread here, after onHandleIntent has already dropped this nid's
            // expired entry from it.
            String nidsWithtime=prefs.getPreferences().getString("nv_GeofenceNidAndTime","");
            boolean dontIgnore=true;
            if(nidsWithtime != null && !nidsWithtime.isEmpty())
            {
                nidTimes=new JSONArray(nidsWithtime);
                for(int i = 0; i< nidTimes.length(); i++)
                {
                    // Example: with [{"nv_nid":"5","nv_time":t}], showing nid "5" leaves the list
                    // and t unchanged, while showing nid "7" appends {"nv_nid":"7","nv_time":now}.
                    if(! nidTimes.getJSONObject(i).getString("nv_nid").equals(nid))
                    {
                        dontIgnore = true;
                    }
                    else
                    {
                        dontIgnore = false;
                        break;
                    }
                }

                if(dontIgnore)
                {
                    nidNTime.put("nv_nid",nid);
                    nidNTime.put("nv_time",System.currentTimeMillis());
                    nidTimes.put(nidNTime);

                }
            }
            else
            {
                // With no stored list, a new one is started holding only this nid and the current
                // time.
                nidTimes =new JSONArray();
                nidNTime.put("nv_nid",nid);
                nidNTime.put("nv_time",System.currentTimeMillis());
                nidTimes.put(nidNTime);
            }

            prefs.putString("nv_GeofenceNidAndTime", nidTimes.toString());
        } catch (Exception e)
        {
            // A JSON error skips the write, so this nid is not blocked for the next two hours.
            Logger.log(this,ERROR, "NV-GTIS","Error14 = "+e,0);
        }

        // stats_url was normalized above, so a non-null value is a real URL and is passed as the
        // extra argument; otherwise the six-argument form is used.
        if (stats_url != null)
        {
            if (stats_url.isEmpty() || stats_url.equals("null"))
            {
                StatsSender statsSender = new StatsSender(service, nid, sid, "views", "", "");
                statsSender.send();
            }
            else
            {
                StatsSender statsSender = new StatsSender(service, nid, sid, "views", "", "", stats_url);
                statsSender.send();
            }
        }
        else
        {
            StatsSender statsSender = new StatsSender(service, nid, sid, "views", "", "");
            statsSender.send();
        }
    }

    /**
     * A short overload that supplies the shared type, tag and carousel fields, so it must be
     * called after handlePayload has set them for the current payload.
     */
    private void showNotification(final Context context, JSONObject payload, NotificationCompat.Style style, String nid, String sid, String actionParams)
    {
        showNotification(context, payload, style, nid, sid, actionParams, type, tag, carousel);
    }

    /**
     * Builds and posts the notification. A missing or empty message, title or target stops the
     * service and posts nothing. Otherwise it sets texts, vibration and sound, attaches a content
     * intent to NVClickHandler, and adds carousel or link buttons. Finally it posts either now,
     * with the app icon, or through IconDownloadTask when the payload has an "icon" URL.
     */
    private void showNotification(final Context context, JSONObject payload, NotificationCompat.Style style, String nid, String sid, String actionParams, String type, String tag, JSONArray carouselItems)
    {
        NotificationManager notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        String message=null,summary=null,btnTarget1=null,btnTarget2=null,actionExtra,title=null;
        try {
            message = payload.getString("message");
        } catch (Exception e) {
            Logger.log(service, ERROR, "NV-GTIS","Error30 = "+e,0);
        }

        try {
            summary = payload.getString("summary");
        } catch (Exception e) {
            Logger.log(service, ERROR, "NV-GTIS","Error31 = "+e,0);
        }

        try {
            btnTarget1 = payload.getString("btnTargetOne");
        } catch (Exception e) {
            Logger.log(service, ERROR, "NV-GTIS","Error32 = "+e,0);
        }

        try {
            btnTarget2 = payload.getString("btnTargetTwo");
        } catch (Exception e) {
            Logger.log(service, ERROR, "NV-GTIS","Error33 = "+e,0);
        }

        // actionExtra is set to null on failure because it has no initial value and is passed to
        // the intents below.
        try {
            actionExtra = payload.getString("actionExtra");
        } catch (Exception e) {
            actionExtra = null;
            Logger.log(service, ERROR, "NV-GTIS","Error34 = "+e,0);
        }

        // A missing message becomes "", which the check below then rejects.
        if (message == null) {
            message = "";
        }

        try {
            title = payload.getString("title");
        } catch (Exception e) {
            Logger.log(service, ERROR, "NV-GTIS","Error35 = "+e,0);
        }

        if (title == null)
        {
            title = "";
        }

        String stats_url = null;
        try
        {
            stats_url = payload.getString("stats_url");
            // The same normalization as in handlePayload: an empty or "null" text becomes null
            // before it is put in the click intents.
            if (stats_url != null) {
                if (stats_url.isEmpty() || stats_url.equals("null")) {
                    stats_url = null;
                }
            }
        }
        catch (Exception e)
        {
            Logger.log(this,ERROR, "NV-GTIS","Error72 = "+e,0);
        }

        String bigIcon = null;
        try  {
            bigIcon = payload.getString("icon");
        } catch (JSONException e)
        {
            Logger.log(service,ERROR, "NV-GTIS","Error36 = "+e,0);
        }

        String url = null;
        try {
            url = payload.getString("url");
        } catch (JSONException e) {
            Logger.log(service,ERROR, "NV-GTIS","Error37 = "+e,0);
        }
        if (url == null) {
            url = "";
        }


        String target = null;
        try {
            target = payload.getString("target");
        } catch (JSONException e) {
            Logger.log(service,ERROR, "NV-GTIS","Error38 = "+e,0);
        }

        if (target == null) {
            target = "";
        }

        // Each of the three values must be non-empty; any one that is missing ends the call after
        // stopSelf, with no notification.
        if (message.equals("") || title.equals("") || target.equals(""))
        {
            stopSelf();

        } else
        {
            // The current time cast to int keeps only its low 32 bits and may be negative; it is
            // passed to the carousel worker as notiID.
            int value = (int) System.currentTimeMillis();
            String iconUrl = bigIcon;
            String buttonTitle1 = null;
            String buttonUrl1 = null;
            String buttonTitle2 = null;
            String buttonUrl2 = null;

            try
            {
                buttonTitle1 = payload.getString("btnTitleOne");
            }
            catch (JSONException e)
            {
                Logger.log(service,ERROR, "NV-GTIS","Error39 = "+e,0);
            }

            try
            {
                buttonUrl1 = payload.getString("btnUrlOne");
            }
            catch (JSONException e)
            {
                Logger.log(service,ERROR, "NV-GTIS","Error40 = "+e,0);
            }

            try
            {
                buttonTitle2 = payload.getString("btnTitleTwo");
            }
            catch (JSONException e)
            {
                Logger.log(service,ERROR, "NV-GTIS","Error41 = "+e,0);
            }

            try
            {
                buttonUrl2 = payload.getString("btnUrlTwo");
            }
            catch (JSONException e)
            {
                Logger.log(service,ERROR, "NV-GTIS","Error42 = "+e,0);
            }

            // vibFlag "1" asks for vibration; any other value, or a missing key, leaves vibration
            // off.
            String vibFlag = "0";

            try
            {
                if (payload.has("setVib"))
                {
                    vibFlag = payload.getString("setVib");
                }
                else
                {
                    vibFlag = "0";
                }
            }
            catch (Exception e)
            {
                Logger.log(service, ERROR, "NV-GTIS", "Error43 = " + e, 0);
            }

            String channelId = null;
            try
            {
                channelId = payload.getString("channel");
            }
            catch (Exception e)
            {
                Logger.log(context, ERROR, "NV-GTIS","Error70 = "+e,0);
                // A payload without "channel" passes an empty channel id to the builder factory.
                channelId = "";
            }

            NotificationCompat.Builder builder;
            NotificationBuilderFactory notificationBuilderFactory = new NotificationBuilderFactory();
            builder = notificationBuilderFactory.createBuilder(service, channelId, "");
            builder.setContentTitle(title);

            builder.setContentText("" + message);

            // BigTextStyle lets a long message expand; a style passed by the caller replaces it
            // further down.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText("" + message);
            builder.setStyle(bigTextStyle);

            builder.setAutoCancel(true);
            // 1 is NotificationCompat.VISIBILITY_PUBLIC, so the full content can show on the lock
            // screen.
            builder.setVisibility(1);
            builder.setSmallIcon(R.drawable.nv_small_icon_ic_notification);
            builder.setShowWhen(true);
            if (summary != null)
            {
                if (!summary.isEmpty())
                {
                    builder.setSubText("" + summary);
                }
            }
            builder.setSmallIcon(R.drawable.nv_small_icon_ic_notification);
            builder.setColor(getResources().getColor(R.color.nvColorAccent));

            // Vibration is only applied while the phone is in vibrate mode
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Vibration is considered only when the ringer is in vibrate mode; in normal or silent
            // mode vibFlag has no effect.
            if (audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
            {
                if (vibFlag.equals("1"))
                {
                    try
                    {
                        String vibmode = null;
                        if (payload.has("vibMode"))
                        {
                            vibmode = payload.getString("vibMode");
                        }

                        if (vibmode != null  && !vibmode.equals("null") && !vibmode.equals("") && ! vibmode.isEmpty())
                        {
                            // A mode like "p(0,500,200,500)" becomes the pattern [0, 500, 200,
                            // 500] and is played at once on the device's Vibrator with repeat
                            // index -1 (no repeat), apart from the notification. A non-number
                            // element throws NumberFormatException, which is caught below, and no
                            // vibration is set.
                            if (vibmode.startsWith("p("))
                            {
                                int start = vibmode.indexOf("(");
                                int end = vibmode.lastIndexOf(")");
                                vibmode = vibmode.substring(start + 1, end);
                                String pattern[] = vibmode.split(",");
                                long[] vibrationPattern = new long[pattern.length];
                                for (int i = 0; i < pattern.length; i++)
                                {
                                    vibrationPattern[i] = Long.parseLong(pattern[i]);
                                }
                                Vibrator vibrator = (Vibrator) service.getSystemService(VIBRATOR_SERVICE);
                                if (vibrator.hasVibrator())
                                {
                                    vibrator.vibrate(vibrationPattern, -1);
                                }
                            }
                            else
                            {
                                // Any other non-empty mode, and a missing mode, attach a fixed
                                // pattern of five one-second values to the notification.
                                long[] vpattern = {1000, 1000, 1000, 1000, 1000};
                                builder.setVibrate(vpattern);
                            }
                        }
                        else
                        {
                            long[] vpattern = {1000, 1000, 1000, 1000, 1000};
                            builder.setVibrate(vpattern);
                        }
                    }
                    catch (Exception e)
                    {
                        Logger.log(service, ERROR, "NV-GTIS", "Error44 = " + e, 0);
                    }
                }
            }

            // The default notification sound is set on the builder.
            Uri sound=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(sound);

            Intent updateworker = null;
            try
            {
                // This local boolean shadows the carousel field and only tells whether the type is
                // "3".
                boolean carousel = "3".equals(type);
                if (carousel)
                {
                    // The carousel worker class is looked up by name; if loading fails, the outer
                    // catch below also skips the content intent.
                    updateworker = new Intent(context, Class.forName("com.welmetix.welmetix.push.crousel.UpdateCrouselPN"));
                    // The worker gets the index of the item to show next, 1, and the notification
                    // id value it should update.
                    updateworker.putExtra("nextId", 1);
                    updateworker.putExtra("notiID", value);
                    // For carousels the click target and URL come from the first item's "k" and
                    // "v", so tapping the notification opens the first item.
                    target = carouselItems.getJSONObject(0).getString("k");
                    url = carouselItems.getJSONObject(0).getString("v");
                    // What the push carousel hands UpdateCrouselPN: the nid under the key it reads, and the push's texts.
                    updateworker.putExtra("", nid);
                    updateworker.putExtra("type", type);
                    updateworker.putExtra("title", title);
                    updateworker.putExtra("message", message);
                    updateworker.putExtra("summary", summary);
                    updateworker.putExtra("channel", channelId);
                    updateworker.putExtra("tag", tag);
                    updateworker.putExtra("target", target);
                    updateworker.putExtra("url", url);
                }

                Intent resultIntent = null;
                try
                {
                    // The content intent goes to NVClickHandler, which receives the destination
                    // and tracking data as extras.
                    resultIntent = new Intent(context, NVClickHandler.class);
                    resultIntent.putExtra("activityToLaunch", url);
                    resultIntent.putExtra("actionParamsArray", actionParams);
                    resultIntent.putExtra("target", target);
                    resultIntent.putExtra("url", url);
                    resultIntent.putExtra("sourceOfClick", "source-geofence");
                    resultIntent.putExtra("type",type);
                    resultIntent.putExtra("journeyInfo","");
                    resultIntent.putExtra("stats_url", stats_url);
                } catch (Exception e)
                {
                    Logger.log(service, ERROR, "NV-GTIS", "Error45 = " + e, 0);

                }

                try
                {
                    resultIntent.putExtra("callToAction", "0"); //0 Means Outside(or default)
                } catch (Exception e)
                {
                    Logger.log(service, ERROR, "NV-GTIS", "Error46 = " + e, 0);
                }

                try
                {
                    if (nid != null)
                    {
                        // The nid and sid extras are left out when those values are null.
                        resultIntent.putExtra("nid", nid);
                    }

                    if (sid != null)
                    {
                        resultIntent.putExtra("sid", sid);
                    }
                } catch (Exception e)
                {
                    Logger.log(service, ERROR, "NV-GTIS", "Error47 = " + e, 0);
                }

                try
                {
                    resultIntent.putExtra("tag", tag);
                } catch (Exception e)
                {
                    Logger.log(service, ERROR, "NV-GTIS", "Error48 = " + e, 0);
                }

                try
                {
                    resultIntent.putExtra("actionExtra", actionExtra);
                } catch (Exception e)
                {
                    Logger.log(service, ERROR, "NV-GTIS", "Error49 = " + e, 0);
                }

                try
                {
                    resultIntent.putExtra("isFromNC", false);
                    resultIntent.putExtra("clickType", "0");
                } catch (Exception e)
                {
                    Logger.log(service, ERROR, "NV-GTIS", "Error50 = " + e, 0);
                }

                try
                {
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The current time plus the count of click PendingIntents made so far, as the
                    // request code, keeps this PendingIntent and the buttons' from matching an
                    // earlier one, whose extras would otherwise be reused.
                    // FLAG_IMMUTABLE meets the Android 12 requirement that every PendingIntent
                    // declare its mutability.
                    builder.setContentIntent(PendingIntent.getActivity(context, (int) System.currentTimeMillis() + PushPayload.requestCodes.getAndIncrement(), resultIntent, PendingIntent.FLAG_IMMUTABLE));
                } catch (Exception e)
                {
                    Logger.log(service, ERROR, "NV-GTIS", "Error51 = " + e, 0);
                }
            }
            catch (Exception e)
            {
                Logger.log(service, ERROR, "NV-GTIS", "Error51 = " + e, 0);
            }

            // A carousel gets two buttons, with titles from the payload or the defaults "Previous"
            // and "Next". Only Next has an action: it starts the update worker.
            if ("3".equals(type))
            {
                if (buttonTitle1 == null)
                {
                    buttonTitle1 = "Previous";
                }

                if (buttonTitle2 == null)
                {
                    buttonTitle2 = "Next";
                }

                int id = (int) System.currentTimeMillis();
                // The Previous action gets a null PendingIntent, so tapping it does nothing.
                builder.addAction(R.drawable.nv_transparent_bg, buttonTitle1, null);
                // The request code is the current time plus one, taken after the content intent's
                // code; the worker's Intent is null when the carousel setup above failed.
                builder.addAction(R.drawable.nv_transparent_bg, buttonTitle2, PendingIntent.getService(context, id + 1, updateworker, PendingIntent.FLAG_IMMUTABLE));
            } else {
                // The first link button is added only when both its title and its URL are
                // non-empty.
                if (buttonTitle1 != null && buttonUrl1 != null && !buttonTitle1.isEmpty() && !buttonUrl1.isEmpty()) {
                    try {
                        Intent intent1 = new Intent(context, NVClickHandler.class);
                        intent1.putExtra("activityToLaunch", buttonUrl1);
                        intent1.putExtra("actionParamsArray", actionParams);
                        intent1.putExtra("target", btnTarget1);
                        intent1.putExtra("url", buttonUrl1);
                        intent1.putExtra("type", type);
                        intent1.putExtra("stats_url", stats_url);
                        intent1.putExtra("sourceOfClick", "source-geofence");

                        try
                        {
                            intent1.putExtra("journeyInfo","");
                            intent1.putExtra("isFromNC", false);
                            intent1.putExtra("clickType", "0");
                        } catch (Exception e) {
                            Logger.log(service, ERROR, "NV-GTIS", "Error52 = " + e, 0);
                        }

                        try
                        {
                            intent1.putExtra("callToAction", "1"); //1 Means first button
                            // clickType is first set to "0" above and then overwritten with "1"
                            // for the first button.
                            intent1.putExtra("clickType", "1");
                        } catch (Exception e) {
                            Logger.log(service, ERROR, "NV-GTIS", "Error53 = " + e, 0);
                        }

                        try {
                            intent1.putExtra("actionExtra", actionExtra);
                        } catch (Exception e) {
                            Logger.log(service, ERROR, "NV-GTIS", "Error54 = " + e, 0);
                        }

                        try {

                            if (nid != null) {
                                intent1.putExtra("nid", nid);
                            }

                            if (tag != null) {
                                intent1.putExtra("tag", tag);
                            }

                            if (sid != null) {
                                intent1.putExtra("sid", sid);
                            }

                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            builder.addAction(0, buttonTitle1, PendingIntent.getActivity(context, (int) System.currentTimeMillis() + PushPayload.requestCodes.getAndIncrement(), intent1, PendingIntent.FLAG_IMMUTABLE));

                        } catch (Exception e) {
                            Logger.log(service, ERROR, "NV-GTIS", "Error55 = " + e, 0);
                        }

                    } catch (Exception e) {
                        Logger.log(service, ERROR, "NV-GTIS","Error55 = "+e,0);
                    }
                }

                // The second link button needs both a non-empty title and a non-empty URL, the
                // same as the first.
                if (buttonTitle2 != null && buttonUrl2 != null && !buttonTitle2.isEmpty() && !buttonUrl2.isEmpty())
                {
                    try
                    {
                        Intent intent2 = null;

                        try
                        {
                            intent2 = new Intent(context, NVClickHandler.class);
                            intent2.putExtra("activityToLaunch", buttonUrl2);
                            intent2.putExtra("actionParamsArray", actionParams);
                            intent2.putExtra("target", btnTarget2);
                            intent2.putExtra("url", buttonUrl2);
                            intent2.putExtra("stats_url", stats_url);
                            intent2.putExtra("sourceOfClick", "source-geofence");
                        } catch (Exception e)
                        {
                            Logger.log(service, ERROR, "NV-GTIS", "Error57 = " + e, 0);
                        }

                        try
                        {
                            intent2.putExtra("journeyInfo","");
                            intent2.putExtra("isFromNC", false);
                            // The second button marks its clicks with clickType "2".
                            intent2.putExtra("clickType", "2");
                        } catch (Exception e)
                        {
                            Logger.log(service, ERROR, "NV-GTIS", "Error57.1 = " + e, 0);
                        }

                        try {
                            intent2.putExtra("callToAction", "2");//2 Means Second IconButton name
                        } catch (Exception e) {
                            Logger.log(service, ERROR, "NV-GTIS", "Error58 = " + e, 0);
                        }

                        try {

                            intent2.putExtra("actionExtra", actionExtra);

                        } catch (Exception e) {
                            Logger.log(service, ERROR, "NV-GTIS", "Error59 = " + e, 0);
                        }

                        if (nid != null)
                            intent2.putExtra("nid", nid);

                        if (tag != null)
                            intent2.putExtra("tag", tag);

                        if (sid != null)
                            intent2.putExtra("sid", sid);


                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        builder.addAction(0, buttonTitle2, PendingIntent.getActivity(context, (int) System.currentTimeMillis() + PushPayload.requestCodes.getAndIncrement(), intent2, PendingIntent.FLAG_IMMUTABLE));

                    } catch (Exception e) {
                        Logger.log(service, ERROR, "NV-GTIS", "Error60 = " + e, 0);
                    }
                }
            }

            // A big-picture style from BitmapDownloadTask replaces the BigTextStyle set earlier.
            if (style != null)
            {
                builder.setStyle(style);
            }

            // With no icon URL the app's own icon is used and the notification is posted at once.
            // The nid must be a decimal int string: for example, "123" posts as id 123, and a
            // non-number makes Integer.parseInt throw NumberFormatException.
            if (bigIcon == null)
            {
                builder.setLargeIcon(new AppIconProvider(context).getAppIconBitmap(context.getPackageManager(), context.getPackageName()));
                if(tag!=null&&!tag.equals("")&&!tag.isEmpty())
                {
                    notificationManager.notify(tag, Integer.parseInt(nid), builder.build());
                }
                else
                {
                    notificationManager.notify(Integer.parseInt(nid), builder.build());
                }

            } else
            {
                // With an icon URL, posting waits for the download; the notification id is the nid
                // parsed as an int, as in the branch above.
                IconDownloadTask iconTask = new IconDownloadTask(builder, notificationManager, Integer.parseInt(nid));
                // The tag is set after construction because the constructor does not take one.
                iconTask.tag = tag;
                iconTask.execute(new String[]{iconUrl});
            }
        }
    }

    /**
     * Downloads the big picture for type "2" and "3" payloads, then calls the full
     * showNotification with the picture style, or with no style when the download gives no bitmap.
     */
    public final class BitmapDownloadTask extends AsyncTask {

        NotificationCompat.BigPictureStyle style;
        Context context;
        JSONObject payload;
        String nid;
        String sid;
        String actionParams;
        /**
         * These initializers copy the shared fields when the task is constructed. A later payload
         * handled by this instance therefore cannot change the type, tag or carousel this task
         * shows.
         */
        String payloadType = type;
        String payloadTag = tag;
        JSONArray payloadCarousel = carousel;

        public BitmapDownloadTask(NotificationCompat.BigPictureStyle style, Context context, JSONObject payload, String nid, String sid, String actionParams) {
            this.style = style;
            this.context = context;
            this.payload = payload;
            this.nid = nid;
            this.sid = sid;
            this.actionParams = actionParams;
        }

        @Override
        protected final Object doInBackground(Object[] p1) {

            // execute passes a one-element String array holding the image URL.
            String[] url = (String[]) p1;
            InputStream in = null;
            try {
                java.net.URL url1 = new java.net.URL(url[0]);
                in = url1.openStream();
            } catch (IOException e) {

                // A malformed URL or failed connection leaves the stream null; the error is logged
                // with this event's extras.
                Logger.logWithExtras(GeofenceTransitionsIntentService.this, ERROR, "NV-GTIS", "Error29 = " + e, 0, logExtras);

            }

            // Decoding reads the stream to its end here; the result is null when no image could be
            // decoded.
            Bitmap bitmap = BitmapFactory.decodeStream(in);

            return bitmap;
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            Bitmap bitmap = (Bitmap) result;
            super.onPostExecute(bitmap);
            // With a bitmap the picture goes into the style; without one the notification is still
            // shown, in the standard layout.
            if (bitmap != null) {

                style.bigPicture(bitmap);
                showNotification(context, payload, style, nid, sid, actionParams, payloadType, payloadTag, payloadCarousel);
            }
            else
            {
                Logger.logWithoutContext(INFO, "NV-GTIS","Downloaded Rich bitmap is NULL. So, push will be shown as Standard.", 0, logExtras);
                showNotification(context, payload, null, nid, sid, actionParams, payloadType, payloadTag, payloadCarousel);

            }
        }

    }
}
