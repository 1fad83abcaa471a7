/*
 * Turns a push message's Bundle into typed fields, and builds the PendingIntent that fires when
 * the notification, one of its buttons or one of its images is tapped. A PushPayload is made
 * either from an Intent, whose Bundle comes from DeviceInfo, or directly from a Bundle.
 * parseBundle must run before the getters or buildPendingIntent, since until then the parsed
 * fields are null. It reads flat string keys first, then uses the "type" value to decode the JSON
 * held under "crousel" into image slots, carousel pairs or style values. buildPendingIntent maps a
 * click name to a target and value pair, copies the push ids into an Intent for NVClickHandler,
 * and wraps it with a request code drawn from the static requestCodes counter.
 */
package app.autostart;

import logging.ErrorLogger;

import utils.AppIconProvider;
import device.DeviceInfo;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.welmetix.welmetix.internal.NVClickHandler;
import com.welmetix.welmetix.internal.logs.Logger;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State lives in instance fields written by parseBundle and, for actionTypeKey, callToActionValue
 * and clickIntent, by buildPendingIntent; only requestCodes is static and so shared by every
 * instance.
 */
public final class PushPayload {

    /**
     * Kept for the object's life and used for the Logger calls, to build DeviceInfo and
     * AppIconProvider, for the package manager lookup, and as the PendingIntent's context.
     */
    Context context;
    /**
     * Every read in parseBundle goes through this Bundle. When the object is built from an Intent,
     * it is whatever DeviceInfo.getPushBundle returns; a null here makes parseBundle return false
     * before any field is set.
     */
    Bundle pushData;

    /** Counts the click PendingIntents made here, in UpdateCrouselPN and in geofence pushes. */
    public static final AtomicInteger requestCodes = new AtomicInteger();

    /**
     * The extra key under which buildPendingIntent stores callToActionValue a second time:
     * "clickType" for button clicks, "actionType" for image clicks. It is null until the first
     * buildPendingIntent call.
     */
    String actionTypeKey;

    /**
     * Takes the push Bundle out of the Intent through DeviceInfo; nothing is parsed until
     * parseBundle runs.
     */
    public PushPayload(Context context , Intent intent){
        this.context=context;
        this.pushData = new DeviceInfo(context).getPushBundle(intent);
    }

    /**
     * Uses the given Bundle as is; a null Bundle is accepted here and only rejected later by
     * parseBundle.
     */
    public PushPayload(Context context , Bundle data){
        this.context=context;
        this.pushData = data;
    }

    /**
     * These flat string fields are filled by parseBundle from keys of the same name (carousel from
     * "crousel"). Each is "" when its key is absent or holds null, and stays null only when its
     * own read threw.
     */
    private String summary;
    private String icon;
    private String ratingApi;
    private String ratingResult;
    private String target;
    private String type;
    private String nid;
    private String tag;
    private String url;
    private String carousel;
    private String sound;
    private String channel;
    /**
     * Read with getLong. It is 0 when the key is absent, when it holds 0, or when it holds a
     * non-long value, because Bundle.getLong returns its default in those cases.
     */
    private long time;
    private String bigUrl;
    /**
     * The app's own icon from AppIconProvider, not taken from the push data; null if that lookup
     * threw or parseBundle returned before reaching it.
     */
    private Bitmap bitmap;

    /**
     * Two action buttons, each with a title, target and url from the btn…One and btn…Two keys;
     * buildPendingIntent reads the target and url for "button1" and "button2".
     */
    private String buttonTitleOne;
    private String buttonTargetOne;
    private String buttonUrlOne;
    private String buttonTitleTwo;
    private String buttonTargetTwo;
    private String buttonUrlTwo;
    /**
     * Four sticky-push slots for type 11, slot n from entry n-1 of the sticky_push array: "t" goes
     * to the title, "v" to the value, "k" to the key. A slot past the array end gets a single
     * space in all three; a field missing from an entry that is present stays null.
     */
    private String image1Title;
    private String image1Value;
    private String image1Key;
    private String image2Title;
    private String image2Value;
    private String image2Key;
    private String image3Title;
    private String image3Value;
    private String image3Key;
    private String image4Title;
    private String image4Value;
    private String image4Key;
    /**
     * Value and key ("v" and "k") of the first three entries of the type 3 or 6 carousel array; an
     * absent entry leaves its pair null.
     */
    private String carouselValue1;
    private String carouselKey1;
    private String carouselValue2;
    private String carouselKey2;
    private String carouselValue3;
    private String carouselKey3;
    /**
     * Both are copied unchanged into the click Intent, actionParams under the key
     * "actionParamsArray".
     */
    private String actionParams;
    private String actionExtra;
    private String journeyInfo;
    private String message;

    /**
     * The click index sent with the Intent. It is set only inside a matched switch case, so an
     * unmatched click name reuses the value from the previous call on this instance, or null on
     * the first call.
     */
    private String callToActionValue;
    /**
     * Replaced on each buildPendingIntent call; the PendingIntent returned wraps the Intent
     * current at that call.
     */
    private Intent clickIntent;
    /**
     * Parsed from the sticky_push member of the type 11 carousel object; stays null if that parse
     * failed.
     */
    private JSONArray stickyPushArray;
    /**
     * Raw list of image strings for type 11, in slot order: one "d" value or "noImage" per slot.
     * It stays null for every other type.
     */
    private ArrayList images;
    /**
     * Taken from the "crossButton" member of the type 11 carousel object.
     */
    private String crossButton;
    /**
     * Reads the same key as channel, but outside any inner try and after the type 8 and type 13
     * steps, so it stays null whenever one of those ended parseBundle early.
     */
    private String pushChannel;
    private String sid;
    /**
     * Type 8 only: the raw carousel string, kept without parsing.
     */
    private String ratingCarousel;
    private String title;
    /**
     * Style and timer values for type 13, each taken from the carousel entry whose "k" names it;
     * null when no such entry exists.
     */
    private String backgroundColor;
    private String messageColor;
    private String titleColor;
    private String timerThreshold;
    private String timerEnd;
    private String titleAlt;
    private String messageAlt;
    /**
     * Set to "" when "_nv_pu_clid" is absent, null or the literal text "null"; it is sent back in
     * the click Intent under the same key.
     */
    private String pushClickId;

    /**
     * Set to "" when "stats_url" is absent, null or the literal text "null", so getStatsUrl()
     * never returns that text.
     */
    private String statsUrl;

    /**
     * Returns false when pushData is null, or when an exception escapes a step that has no try of
     * its own (the type 8 rating lookup, the type 13 style loop, the pushChannel read). Otherwise
     * it returns true, even if single fields failed and kept their old values. Per-field
     * exceptions are passed to Logger.b and parsing continues. Calling it again re-reads the flat
     * fields, but type-specific fields from an earlier run stay when their branch is not taken.
     */
    public boolean parseBundle() {

        try{
            // Checked first because every later read uses pushData; no field is touched on this
            // path.
            if (pushData == null) {
                Logger.d(
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "No data found in Push Intent!!",
                        0);
                return false;
            }
            try{
                // containsKey plus the null check turns both an absent key and a stored null into
                // "". getString also yields null for a value that is not a String, so that case
                // becomes "" too. The same pattern repeats below, each field in its own try so one
                // failure does not stop the rest.
                type = (pushData.containsKey("type") && pushData.getString("type") != null) ? pushData.getString("type") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error1 = " +  e,
                        0);
            }

            try{
                // nid, sid and tag go unchanged into the click Intent under the same keys.
                nid = (pushData.containsKey("nid") && pushData.getString("nid") != null) ? pushData.getString("nid") :"";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error2 = " +  e,
                        0);
            }

            try{
                tag = (pushData.containsKey("tag") && pushData.getString("tag") != null) ? pushData.getString("tag") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error3 = " +  e,
                        0);
            }

            try{
                sid = (pushData.containsKey("sid") && pushData.getString("sid") != null) ? pushData.getString("sid") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error4 = " +  e,
                        0);
            }

            try{
                String sNvSource = (pushData.containsKey("nv_source") && pushData.getString("nv_source") != null )  ?  pushData.getString("nv_source") : null;
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error5 = " +  e,
                        0);
            }

            try{
                title = (pushData.containsKey("title") && pushData.getString("title") != null) ? pushData.getString("title") :  "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error6 = " +  e,
                        0);
            }

            try{
                message = (pushData.containsKey("message") && pushData.getString("message") != null) ? pushData.getString("message") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error7 = " +  e,
                        0);
            }

            try{
                summary = (pushData.containsKey("summary") && pushData.getString("summary") != null) ? pushData.getString("summary") :  "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error8 = " +  e,
                        0);
            }

            try{
                icon = (pushData.containsKey("icon") && pushData.getString("icon") != null) ? pushData.getString("icon") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error9 = " +  e,
                        0);
            }

            try{
                bigUrl = (pushData.containsKey("bigUrl") && pushData.getString("bigUrl") != null) ? pushData.getString("bigUrl") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error10 = " +  e,
                        0);
            }

            try{
                // The value under "crousel" is raw JSON whose shape depends on type; it is decoded
                // further down.
                carousel = (pushData.containsKey("crousel") && pushData.getString("crousel") != null) ? pushData.getString("crousel") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error11 = " +  e,
                        0);
            }

            try{
                target = (pushData.containsKey("target") && pushData.getString("target") != null) ? pushData.getString("target") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error12 = " +  e,
                        0);
            }

            try{
                url = (pushData.containsKey("url") && pushData.getString("url") != null) ? pushData.getString("url") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error13 = " +  e,
                        0);
            }

            try{
                buttonTitleOne = (pushData.containsKey("btnTitleOne") && pushData.getString("btnTitleOne") != null) ? pushData.getString("btnTitleOne") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error14 = " +  e,
                        0);
            }

            try{
                buttonTargetOne = (pushData.containsKey("btnTargetOne") && pushData.getString("btnTargetOne") != null) ? pushData.getString("btnTargetOne") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error15 = "+ e,
                        0);
            }

            try{
                buttonUrlOne = (pushData.containsKey("btnUrlOne") && pushData.getString("btnUrlOne") != null) ? pushData.getString("btnUrlOne") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error16 = "+ e,
                        0);
            }

            try{
                buttonTitleTwo = (pushData.containsKey("btnTitleTwo") && pushData.getString("btnTitleTwo") != null) ? pushData.getString("btnTitleTwo") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error17 = "+ e,
                        0);
            }

            try{
                buttonTargetTwo = (pushData.containsKey("btnTargetTwo") && pushData.getString("btnTargetTwo") != null) ? pushData.getString("btnTargetTwo") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error18 = "+ e,
                        0);
            }

            try{
                buttonUrlTwo = (pushData.containsKey("btnUrlTwo") && pushData.getString("btnUrlTwo") != null) ? pushData.getString("btnUrlTwo") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error19 = "+ e,
                        0);
            }

            try{
                journeyInfo = (pushData.containsKey("journeyInfo") && pushData.getString("journeyInfo") != null) ? pushData.getString("journeyInfo") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error20 = "+ e,
                        0);
            }

            try{
                sound = (pushData.containsKey("sound") && pushData.getString("sound") != null) ? pushData.getString("sound") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error21 = "+ e,
                        0);
            }

            try{
                channel = (pushData.containsKey("channel") && pushData.getString("channel") != null) ? pushData.getString("channel") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error22 = "+ e,
                        0);
            }

            try{
                // The value is read twice. A present key holding 0 and an absent key both give 0,
                // so the result cannot tell them apart.
                time = (pushData.containsKey("time") && pushData.getLong("time") != 0L) ? pushData.getLong("time") : 0L;
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error23 = "+ e,
                        0);
            }

            try{
                actionParams = (pushData.containsKey("actionParams") && pushData.getString("actionParams")!= null) ? pushData.getString("actionParams") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error24 = "+ e,
                        0);
            }

            try{
                actionExtra = (pushData.containsKey("actionExtra") && pushData.getString("actionExtra")!= null) ? pushData.getString("actionExtra") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error25 = "+ e,
                        0);
            }

            // The type 8 block sits outside any inner try. An exception from
            // DeviceInfo.getRatingResult or from these Bundle reads makes parseBundle return false
            // and skips the icon, stats url, channel and click id steps.
            if (getType()!=null && getType().equals("8")) {
                // Copies the carousel string read above, so this must come after the "crousel"
                // read.
                ratingCarousel = getCarousel();
                ratingApi = (pushData.containsKey("ratingApi") && pushData.getString("ratingApi") != null) ? pushData.getString("ratingApi") : "";
                if (getRatingApi() != null && !getRatingApi().isEmpty()) {
                    // The rating result is looked up with the ratingApi value. A result of "0"
                    // switches ratingApi to the npsRatingApi value; any other result, or null,
                    // keeps it. Example: ratingApi "a", result "0" and npsRatingApi "b" give
                    // getRatingApi() "b" and getRatingResult() "0".
                    ratingResult = new DeviceInfo(context).getRatingResult(getRatingApi());
                    if (ratingResult != null) {
                        if (ratingResult.equals("0")) {
                            ratingApi = (pushData.containsKey("npsRatingApi") && pushData.getString("npsRatingApi") != null) ? pushData.getString("npsRatingApi") : "";
                        }
                    }
                }
            }

            // One try covers all carousel decoding. For type 11, JSON the JSONObject constructor
            // cannot parse ends up in this catch and leaves every slot field and images null,
            // while parseBundle still returns true.
            try{
                //Checking if Carousal Type And Setting Images
                if (getType()!=null && !getType().equals("") && getCarousel()!=null && !getCarousel().equals("")) {
                    // Type 11 expects a JSON object. Its sticky_push member, read as text, is
                    // parsed as a JSON array of slot entries, and its crossButton member is read
                    // separately.
                    if(getType().equals("11")){
                        JSONObject jb = new JSONObject(getCarousel());
                        try{
                            String stickyPush = jb.getString("sticky_push");
                            stickyPushArray = new JSONArray(stickyPush);
                        }catch (Exception e){
                            Logger.b(context,
                                    Logger.LogLevel.ERROR,
                                    "NV-PPD",
                                    "Error11 = " + e,
                                    0);
                        }
                        try{
                            // If sticky_push failed to parse, stickyPushArray is still null here.
                            // length() then throws, and this block's catch leaves images null and
                            // no slot set.
                            int length = stickyPushArray.length();
                            // Created only after length() succeeds, so getImages() is null
                            // whenever the array could not be used.
                            images = new ArrayList();
                            // Each of slots 1 to 3 is read when the array is long enough;
                            // otherwise it gets placeholders and "noImage". Example: an array of
                            // two entries gives images [d0, d1, "noImage", "noImage"].
                            if(length >= 1) {
                                try {
                                    image1Title = stickyPushArray.getJSONObject(0).getString("t");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error12 = " + e,
                                            0);
                                }
                                try {
                                    image1Value = stickyPushArray.getJSONObject(0).getString("v");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error13 = " + e,
                                            0);
                                }
                                try {
                                    image1Key = stickyPushArray.getJSONObject(0).getString("k");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error14 = " + e,
                                            0);
                                }
                                try {
                                    // Only a successful read adds to images. An entry without "d"
                                    // adds nothing, which shortens the list and shifts later
                                    // items. Example: two entries where entry 0 lacks "d" give
                                    // [d1, "noImage", "noImage"].
                                    String sImage = stickyPushArray.getJSONObject(0).getString("d");
                                    images.add(sImage);
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error55 = " + e,
                                            0);
                                }
                            } else {
                                // The placeholder for an absent slot is a single space, not "".
                                image1Title = " ";
                                image1Value = " ";
                                image1Key = " ";
                                images.add("noImage");
                            }

                            if(length >= 2) {
                                try {
                                    image2Title = stickyPushArray.getJSONObject(1).getString("t");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error16 = " + e,
                                            0);
                                }
                                try {
                                    image2Value = stickyPushArray.getJSONObject(1).getString("v");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error17 = " + e,
                                            0);
                                }
                                try {
                                    image2Key = stickyPushArray.getJSONObject(1).getString("k");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error18 = " + e,
                                            0);
                                }
                                try {
                                    String sImage = stickyPushArray.getJSONObject(1).getString("d");
                                    images.add(sImage);
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error56 = " + e,
                                            0);
                                }
                            } else {
                                image2Title = " ";
                                image2Value = " ";
                                image2Key = " ";
                                images.add("noImage");
                            }
                            if(length >= 3) {
                                try {
                                    image3Title = stickyPushArray.getJSONObject(2).getString("t");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error20 = " + e,
                                            0);
                                }
                                try {
                                    image3Value = stickyPushArray.getJSONObject(2).getString("v");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error21 = " + e,
                                            0);
                                }
                                try {
                                    image3Key = stickyPushArray.getJSONObject(2).getString("k");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error22 = " + e,
                                            0);
                                }
                                try {
                                    String sImage = stickyPushArray.getJSONObject(2).getString("d");
                                    images.add(sImage);
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error57 = " + e,
                                            0);
                                }
                            } else {
                                image3Title = " ";
                                image3Value = " ";
                                image3Key = " ";
                                images.add("noImage");
                            }
                            // Slot 4 needs exactly four entries. A five-entry array takes the else
                            // branch and gets placeholders and "noImage" for slot 4.
                            if(length == 4) {
                                try {
                                    image4Title = stickyPushArray.getJSONObject(3).getString("t");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error24 = " + e,
                                            0);
                                }
                                try {
                                    image4Value = stickyPushArray.getJSONObject(3).getString("v");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error25 = " + e,
                                            0);
                                }
                                try {
                                    image4Key = stickyPushArray.getJSONObject(3).getString("k");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error26 = " + e,
                                            0);
                                }
                                try {
                                    String sImage = stickyPushArray.getJSONObject(3).getString("d");
                                    images.add(sImage);
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error59 = " + e,
                                            0);
                                }
                            }else{
                                image4Title = " ";
                                image4Value = " ";
                                image4Key = " ";
                                images.add("noImage");
                            }
                        }catch (Exception e){
                            Logger.b(context,
                                    Logger.LogLevel.ERROR,
                                    "NV-PPD",
                                    "Error27 = " + e,
                                    0);
                        }

                        try{
                            // Independent of the sticky_push steps above, so it is read even when
                            // they failed; it stays null when the member is absent.
                            crossButton = jb.getString("crossButton");
                        }catch (Exception e){
                            Logger.b(context,
                                    Logger.LogLevel.ERROR,
                                    "NV-PPD",
                                    "Error28 = " +e,
                                    0);
                        }
                    }else if (getType().equals("3") || (getType().equals("6"))) {
                        try{
                            JSONArray array = new JSONArray(carousel);
                            // Only entries 0 to 2 are read, each field in its own try. With fewer
                            // than three entries, the reads of missing indexes throw and leave
                            // those pairs null. Entries past index 2 are ignored, and an empty
                            // array leaves all three pairs unset.
                            if(array.length() > 0) {

                                try {
                                    String sKey = array.getJSONObject(0).getString("d");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error29 = " + e,
                                            0);
                                }
                                try {
                                    carouselValue1 = array.getJSONObject(0).getString("v");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error30 = " + e,
                                            0);
                                }
                                try {
                                    carouselKey1 = array.getJSONObject(0).getString("k");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error31 = " + e,
                                            0);
                                }

                                try {
                                    String sKey = array.getJSONObject(1).getString("d");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error32 = " + e,
                                            0);
                                }
                                try {
                                    carouselValue2 = array.getJSONObject(1).getString("v");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error33 = " + e,
                                            0);
                                }
                                try {
                                    carouselKey2 = array.getJSONObject(1).getString("k");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error34 = " + e,
                                            0);
                                }

                                try {
                                    String sKey = array.getJSONObject(2).getString("d");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error35 = " + e,
                                            0);
                                }
                                try {
                                    carouselValue3 = array.getJSONObject(2).getString("v");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error36 = " + e,
                                            0);
                                }
                                try {
                                    carouselKey3 = array.getJSONObject(2).getString("k");
                                } catch (Exception e) {
                                    Logger.b(context,
                                            Logger.LogLevel.ERROR,
                                            "NV-PPD",
                                            "Error37 = " + e,
                                            0);
                                }
                            }else{
                                Logger.b(context,
                                        Logger.LogLevel.ERROR,
                                        "NV-PPD",
                                        "Error38 No Crousal Value ",
                                        0);
                            }
                        }catch (Exception ex){
                            Logger.b(context,
                                    Logger.LogLevel.ERROR,
                                    "NV-PPD",
                                    "Error39 = " + ex,
                                    0);
                        }
                    }

                }
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error40.1 = " + e,
                        0);
            }

            // setting App Icon
            try{
                // Uses this app's own package name, so the icon does not depend on the push. A
                // failure leaves bitmap null and parsing goes on.
                bitmap = new AppIconProvider(context).getAppIcon(context.getPackageManager(), context.getPackageName());
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error40 = " + e,
                        0);
            }

            try{
                // Besides an absent or null value, the literal text "null" is also treated as
                // empty.
                statsUrl = (pushData.containsKey("stats_url") && pushData.getString("stats_url") != null && !Objects.equals( pushData.getString("stats_url"), "null")) ? pushData.getString("stats_url") : "";
            } catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error1 = " + e,
                        0);
            }

            // The type 13 loop has no try of its own. A crousel value that is not a JSON array,
            // including "" when the key was absent, or an entry without "k" or "v", makes
            // parseBundle return false and skips pushChannel and pushClickId.
            if(getType()!=null && !getType().isEmpty() && getType().equals("13")){
                String carousel = getCarousel();
                JSONArray carousel_json = new JSONArray(carousel);
                if(carousel_json.length()>0){
                    // Each entry is matched against the seven style keys and unknown keys are
                    // ignored. When a key repeats, the later entry overwrites the field. Example:
                    // entries nv_bg=#fff then nv_bg=#000 leave backgroundColor "#000".
                    for(int i=0; i<carousel_json.length();i++){
                        JSONObject val = carousel_json.getJSONObject(i);
                        String k = val.getString("k");
                        // An entry with an empty "k" is skipped, but it still needs a "k" member,
                        // because getString throws when the member is missing.
                        if(!k.isEmpty()){
                            if(k.equals("nv_bg")){
                                backgroundColor = val.getString("v");
                            }

                            if(k.equals("nv_title_clr")){
                                titleColor = val.getString("v");
                            }

                            if(k.equals("nv_msg_clr")){
                                messageColor = val.getString("v");
                            }

                            if(k.equals("nv_timer_threshold")){
                                timerThreshold = val.getString("v");
                            }

                            if(k.equals("nv_timer_end")){
                                timerEnd = val.getString("v");
                            }

                            if(k.equals("nv_title_alt")){
                                titleAlt = val.getString("v");
                            }

                            if(k.equals("nv_msg_alt")){
                                messageAlt = val.getString("v");
                            }
                        }
                    }
                }
            }
            // Reached only when none of the steps above without their own try threw.
            pushChannel = (pushData.containsKey("channel") && pushData.getString("channel")!= null) ? pushData.getString("channel") : "";

            try{
                pushClickId = (pushData.containsKey("_nv_pu_clid") && pushData.getString("_nv_pu_clid")!= null && !Objects.equals( pushData.getString("_nv_pu_clid"), "null")) ? pushData.getString("_nv_pu_clid") : "";
            }catch (Exception e){
                Logger.b(context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error = " + e,
                        0);
            }
            // Also reached when single fields failed to parse, so true only means nothing escaped
            // the type 8, type 13 and pushChannel steps.
            return true;
        } catch (Exception e){
            // Exceptions that escape the inner tries end here; fields set before the failure keep
            // their new values.
            ErrorLogger.logException("Error2 = ", e, Logger.LogLevel.ERROR, "NV-PPD", 0);
            return false;
        }
    }

    /**
     * Maps sClickType to a target (sToLaunch) and a value (sCTA) from the fields parseBundle
     * filled. It puts them, with the push ids, into an Intent for the NVClickHandler activity and
     * returns a PendingIntent, or null if an exception escapes. bFromButton picks the table:
     * button1, button2 or default for buttons; image1 to image3 for types 3 and 6; image1 to
     * image4 for type 11. A null sClickType makes the switch throw, so the method returns null.
     */
    public final PendingIntent buildPendingIntent(String sClickType, boolean bFromButton) {
        try {
            // These empty defaults mean an unmatched click name still yields an Intent, with "" as
            // both target and url.
            String sCTA = "";
            String sToLaunch = "";
            if (bFromButton)
            {
                // Button clicks number the body "0" and the buttons "1" and "2". Image clicks
                // below count from "0" for image1, so the same value means different things
                // depending on actionTypeKey.
                actionTypeKey = "clickType";
                String str = sClickType;

                switch (str)
                {
                    case "button1":
                        sToLaunch = buttonTargetOne;
                        sCTA = buttonUrlOne;
                        callToActionValue = "1";
                        break;
                    case "button2":
                        sToLaunch = buttonTargetTwo;
                        sCTA = buttonUrlTwo;
                        callToActionValue = "2";
                        break;
                    case "default":
                        sToLaunch = target;
                        sCTA =  url;
                        callToActionValue="0";
                        break;
                }
            }
            else {
                actionTypeKey = "actionType";
                // type decides which slot set an image name refers to. For any type other than 3,
                // 6 or 11, image names match nothing and the empty defaults stay.
                if (type != null && (type.equals("3") || type.equals("6"))){
                    String str = sClickType;
                    switch (str) {
                        case "image1":
                            sToLaunch = carouselKey1;
                            sCTA = carouselValue1;
                            callToActionValue="0";
                            break;
                        case "image2":
                            sToLaunch = carouselKey2;
                            sCTA = carouselValue2;
                            callToActionValue="1";
                            break;
                        case "image3":
                            sToLaunch = carouselKey3;
                            sCTA = carouselValue3;
                            callToActionValue="2";
                            break;

                    }
                } else if (type != null && type.equals("11")) {
                    String str = sClickType;
                    switch (str) {
                        case "image1":
                            sToLaunch = image1Key;
                            sCTA = image1Value;
                            callToActionValue="0";
                            break;
                        case "image2":
                            sToLaunch = image2Key;
                            sCTA = image2Value;
                            callToActionValue="1";
                            break;
                        case "image3":
                            sToLaunch = image3Key;
                            sCTA = image3Value;
                            callToActionValue="2";
                            break;
                        case "image4":
                            sToLaunch = image4Key;
                            sCTA = image4Value;
                            callToActionValue="3";
                            break;
                    }
                }
            }


            try {
                // A new Intent is made per call, so extras put on an earlier call's Intent are not
                // carried into this one.
                clickIntent = new Intent(context, NVClickHandler.class);
            } catch (Exception e) {
                Logger.b(  context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error55 = " + e,
                        0
                );
            }
            try {
                // the click handler receives the url value as the activity to launch
                clickIntent.putExtra("activityToLaunch", sCTA);
            } catch (Exception e) {
                Logger.b(
                        context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error41 = " + e,
                        0
                );
            }
            try {
                clickIntent.putExtra("actionParamsArray", actionParams);
            } catch (Exception e) {
                Logger.b(
                        context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error42 = " + e,
                        0
                );
            }
            try {
                clickIntent.putExtra("type", type);
            } catch (Exception e) {
                Logger.b(
                        context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error43 = " + e,
                        0
                );
            }
            try {
                clickIntent.putExtra("callToAction",  callToActionValue);
            } catch (Exception e) {
                Logger.b(
                        context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error44 = " + e,
                        0
                );
            }
            try {
                clickIntent.putExtra("actionExtra", actionExtra);
            } catch (Exception e) {
                Logger.b(
                        context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error45 = " + e,
                        0
                );
            }
            try {
                clickIntent.putExtra("nid", nid);
            } catch (Exception e) {
                Logger.b(
                        context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error46 = " + e,
                        0
                );
            }
            try {
                clickIntent.putExtra("sid", sid);
            } catch (Exception e) {
                Logger.b(
                        context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error47 = " + e,
                        0
                );
            }
            try {
                clickIntent.putExtra("tag", tag);
            } catch (Exception e) {
                Logger.b(
                        context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error48 = " + e,
                        0
                );
            }
            try {
                clickIntent.putExtra("journeyInfo", journeyInfo);
            } catch (Exception e) {
                Logger.b(
                        context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error49 = " + e,
                        0
                );
            }
            try {
                // "target" carries the chosen key or target (sToLaunch), and "url" the chosen
                // value (sCTA). For a "default" button click these are the payload's own target
                // and url.
                clickIntent.putExtra("target", sToLaunch);
            } catch (Exception e) {
                Logger.b(
                        context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error50 = " + e,
                        0
                );
            }
            try {
                clickIntent.putExtra("url", sCTA);
            } catch (Exception e) {
                Logger.b(
                        context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error51 = " + e,
                        0
                );
            }

            try {
                // The same value as "callToAction", stored again under "clickType" or
                // "actionType", so the key itself tells a button click from an image click.
                clickIntent.putExtra(actionTypeKey, callToActionValue);
            } catch (Exception e) {
                Logger.b(
                        context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error52 = " + e,
                        0
                );
            }

            try {
                clickIntent.putExtra("url", sCTA);
            } catch (Exception e) {
                Logger.b(
                        context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error53 = " + e,
                        0
                );
            }
            try {
                // After a parse that reached its end, statsUrl and pushClickId hold "" rather than
                // null when the payload lacked them.
                clickIntent.putExtra("stats_url", statsUrl);
            } catch (Exception e) {
                Logger.b(
                        context,
                        Logger.LogLevel.ERROR,
                        "NV-PPD",
                        "Error2 = " + e,
                        0
                );
            }

            // A fixed string marking the click as coming from a push.
            clickIntent.putExtra("sourceOfClick", "source-push");
            clickIntent.putExtra("_nv_pu_clid", pushClickId);
            // NEW_TASK lets the activity start from a context that is not an activity. CLEAR_TOP
            // with SINGLE_TOP reuses a running NVClickHandler instead of stacking a new one; that
            // instance then gets the extras through onNewIntent.
            clickIntent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The request code is the current time in milliseconds cut to an int plus the count
            // of click PendingIntents made so far, so each call gets its own PendingIntent, even
            // the body and both buttons built within one millisecond. With FLAG_UPDATE_CURRENT, a
            // shared code would let the newest extras overwrite those of an earlier notification
            // or button. FLAG_IMMUTABLE meets the Android 12+ rule that every PendingIntent
            // declares its mutability.
            return PendingIntent.getActivity(
                    context,
                    (int) System.currentTimeMillis() + requestCodes.getAndIncrement(),
                    clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT |
                            PendingIntent.FLAG_IMMUTABLE);
        } catch (Exception e) {
            // Any exception not caught above, such as a null sClickType in the switch, ends here.
            // The caller then gets null and must check for it before posting.
            ErrorLogger.logException("Error54 = ", e, Logger.LogLevel.ERROR, "NV-PPD", 0);
        }
        return null;
    }

    /**
     * Set only for type 8; null for every other type.
     */
    public final String getRatingCarousel() {
        return this.ratingCarousel;
    }

    /**
     * The raw DeviceInfo.getRatingResult value for type 8 when ratingApi was non-empty; null
     * otherwise.
     */
    public final String getRatingResult() {
        return this.ratingResult;
    }

    public final String getSid() {
        return this.sid;
    }

    public final String getSound() {
        return this.sound;
    }

    public final String getStatsUrl(){
        return this.statsUrl;
    }

    /**
     * Null unless a type 11 carousel object carried a crossButton member.
     */
    public final String getCrossButton() {
        return this.crossButton;
    }

    /**
     * Type 11 slot values: a single space marks a slot past the array end, and null marks a field
     * absent from a present entry, or a type other than 11.
     */
    public final String getImage1Value() {
        return this.image1Value;
    }
    public final String getImage2Value() {
        return this.image2Value;
    }
    public final String getImage3Value() {
        return this.image3Value;
    }
    public final String getImage4Value() {
        return this.image4Value;
    }
    /**
     * Slot titles follow the same rules as the slot values above.
     */
    public final String getImage1Title() {
        return this.image1Title;
    }
    public final String getImage2Title() {
        return this.image2Title;
    }
    public final String getImage3Title() {
        return this.image3Title;
    }
    public final String getImage4Title() {
        return this.image4Title;
    }

    /**
     * Raw list of up to four strings in slot order; null for any type other than 11, or when
     * sticky_push could not be used. It can hold fewer than four items when an entry lacked "d",
     * so index i does not always match slot i+1.
     */
    public final ArrayList getImages() {
        return this.images;
    }

    public final String getSummary() {
        return this.summary;
    }



    /**
     * Boxed from the primitive field, so never null; 0 means absent or zero.
     */
    public final Long getTime() {
        return this.time;
    }


    /**
     * The timer and alternate-text values come only from type 13 entries named nv_timer_end,
     * nv_msg_alt, nv_timer_threshold and nv_title_alt; they are null otherwise.
     */
    public final String getTimerEnd() {
        return this.timerEnd;
    }

    public final String getMessageAlt() {
        return this.messageAlt;
    }

    public final String getTimerThreshold() {
        return this.timerThreshold;
    }

    public final String getTitleAlt() {
        return this.titleAlt;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * The colours come from type 13 entries named nv_title_clr, nv_msg_clr and nv_bg; they are
     * null for other types.
     */
    public final String getTitleColor() {
        return this.titleColor;
    }

    /**
     * The same string buildPendingIntent sends as "actionExtra".
     */
    public final String getActionExtra() {
        return this.actionExtra;
    }

    public final String getActionParams() {
        return this.actionParams;
    }


    public final Bitmap getBitmap() {
        return this.bitmap;
    }


    /**
     * These button targets and urls are what buildPendingIntent sends as "target" and "url" for
     * button1 and button2.
     */
    public final String getButtonTargetOne() {
        return this.buttonTargetOne;
    }

    public final String getButtonTargetTwo() {
        return this.buttonTargetTwo;
    }

    public final String getButtonUrlOne() {
        return this.buttonUrlOne;
    }

    public final String getButtonUrlTwo() {
        return this.buttonUrlTwo;
    }

    public final String getButtonTitleOne() {
        return this.buttonTitleOne;
    }


    public final String getButtonTitleTwo() {
        return this.buttonTitleTwo;
    }

    /**
     * Reads the same "channel" key as getChannel, but it is set later in parseBundle, so it can be
     * null while channel holds a value when a type 8 or 13 step threw.
     */
    public final String getPushChannel() {
        return this.pushChannel;
    }


    public final String getChannel() {
        return this.channel;
    }

    /**
     * The raw "crousel" JSON text as received, before any decoding by type.
     */
    public final String getCarousel() {
        return this.carousel;
    }

    /**
     * Together with getUrl, the pair used for a "default" button click.
     */
    public final String getTarget() {
        return this.target;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getJourneyInfo() {
        return this.journeyInfo;
    }


    public final String getMessage() {
        return this.message;
    }

    public final String getMessageColor() {
        return this.messageColor;
    }

    public final String getBackgroundColor() {
        return this.backgroundColor;
    }



    public final String getIcon() {
        return this.icon;
    }

    public final String getNid() {
        return this.nid;
    }

    public final String getBigUrl() {
        return this.bigUrl;
    }


    public final String getTag() {
        return this.tag;
    }

    /**
     * Types with extra decoding: "3" and "6" (v/k array), "8" (rating lookup), "11" (sticky_push
     * object) and "13" (style entries). Any other value gets only the flat fields, and "" means
     * the key was absent.
     */
    public final String getType() {
        return this.type;
    }


    /**
     * Either the ratingApi value or, after a "0" rating result, the npsRatingApi value; null for
     * types other than 8.
     */
    public final String getRatingApi() { return this.ratingApi; }

}
