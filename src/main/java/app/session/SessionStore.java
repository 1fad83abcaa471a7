/*
 * Keeps server-issued tracking values for sessions, users, UTMs, hits, lifetime hits and push,
 * email and SMS clicks in preferences, each stored as a JSON string holding an "id" and an
 * "expiry_time" in minutes. storeResponse parses a server JSON reply, saves each value whose
 * cookie and expiry both arrived, merges hit lists through saveHitEntry, passes the uid to a
 * registered callback and handles the "uuid" and "newSess" fields. buildCookieHeader later reads
 * the same eight preference keys back into one ";"-joined header value. clearExpired measures the
 * minutes since the stored background timestamp and deletes each key whose expiry, read by its
 * matching getter, has been passed.
 */
package app.session;

import prefs.PreferenceStore;

import logging.ErrorLogger;

import device.DeviceInfo;

import callbacks.UidCallback;

import core.CallbackRegistry;
import logging.ErrorLogger;

import notify.events.AppEventReporter;

import com.welmetix.welmetix.internal.logs.Logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SessionStore {

    /**
     * Preference wrapper used by every method; the keys written and read through it are the state
     * that links storeResponse, buildCookieHeader and clearExpired.
     */
    PreferenceStore prefs;
    /**
     * Used only in saveHitEntry, to keep the first part of a hit id before the merged event list
     * is appended to it.
     */
    DeviceInfo codec;
    /**
     * Used in saveHitEntry to turn the incoming hit id into its quoted form and to parse the
     * stored id into a list of event ids.
     */
    EventCodec eventCodec;
    /**
     * Kept so storeResponse can build an AppEventReporter when the server reports a new session.
     */
    Context context;

    /**
     * Creates the helpers from the given context and keeps the context for later event reporting.
     */
    public SessionStore(Context context) {
        this.prefs = new PreferenceStore(context);
        this.codec = new DeviceInfo(context);
        this.eventCodec = new EventCodec();
        this.context = context;
    }

    // A uid cookie of seven dot-separated parts with "2" as the last part carries the uid in its third part
    private void notifyUid(String nvUid){
        // Stays empty unless the cookie has the expected shape, and an empty value means the
        // callback below is skipped.
        String d_nvUid ="";
        // split takes a regex, hence the escaped dot; for example "a.b.c.d.e.f.2" splits into
        // seven parts and yields "c" as the uid.
        String[] str = nvUid.split("\\.");
        if(str.length == 7){
            // matches requires the whole part to equal "2", so a last part such as "12" or "2x" is
            // rejected.
            if (str[6].matches("2")) {
                d_nvUid = str[2];
            }
        }
        // The payload is built even when no uid was found, but it is only delivered below when the
        // uid is non-empty.
        JSONObject object = new JSONObject();
        try {
            object.put("nv_uid", d_nvUid);
        } catch (JSONException e) {
            ErrorLogger.logError("Error25 = ", e, Logger.LogLevel.ERROR, "NV-CM", 0);
        }
        if (d_nvUid != null && !d_nvUid.isEmpty()) {
            // The callback is read from the registry on each call, so a listener set later still
            // receives the next uid; with none set the uid is dropped.
            UidCallback callback = CallbackRegistry.uidCallback;
            if (callback != null) {
                callback.onUidReceived(object);
            }

        }
    }
    /**
     * Replaces whatever is under the given key with {"id": id, "expiry_time": expiryTime}, both
     * kept as strings so the getters parse the expiry only when it is needed. If building the JSON
     * throws, nothing is written and the error is only logged.
     */
    private synchronized void saveEntry(String id, String expiryTime, String type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("expiry_time", expiryTime);
            prefs.putString(type, jsonObject.toString());
        } catch (Exception e) {
            Logger.log(Logger.LogLevel.ERROR, "NV-CM", "Error4 = " + e, 0);
        }
    }

    /**
     * Saves a hit id while keeping earlier event ids. When a non-empty stored id exists, the new
     * event id is placed first, the stored ids follow in their old order with any copy of the new
     * one dropped, and the list is Base64-encoded behind the first part of the new id. Any missing
     * or empty layer of the stored value sets flag instead, and the incoming id is saved as it is.
     */
    private void saveHitEntry(String id, String expiryTime, String type) {
        try {
            boolean flag = false;
            JSONArray eventsArray = null;
            String eventUid;
            ArrayList<String> updatedArray = null;
            // flag marks the fallback to a plain save; each missing layer checked below sets it.
            if(prefs.getPreferences().contains(type)) {
                String previousEventData = prefs.getPreferences().getString(type, null);
                if(previousEventData != null && !previousEventData.isEmpty()) {
                    JSONObject jsonObject = new JSONObject(previousEventData);
                    if(jsonObject.length() > 0) {
                        if (jsonObject.has("id")) {
                            eventUid = jsonObject.getString("id");
                            if (!eventUid.isEmpty()) {
                                // updatedArray is only built on this path, so it is non-null
                                // whenever flag stays false.
                                updatedArray = new ArrayList<>();

                                // Adding newEvent -> id =new id
                                String newId = eventCodec.toQuotedId(DeviceInfo.partAfter(id, "\\."));
                                // The new id is added first, so the latest event always heads the
                                // list.
                                updatedArray.add(newId);
                                // Comparison form of the new id, matched against each stored id
                                // below so that an old copy of it is dropped.
                                String encodedNewId = DeviceInfo.partAfter(newId,"\"");

                                // If New Event id is already present in existing array then skip it
                                // If New Event id is not present in existing array then add it
                                eventsArray = eventCodec.parseEventIds(eventUid);
                                // Example: if the stored id parses to x and y and the new id
                                // compares equal to y, updatedArray ends as the new id followed by
                                // "x" only.
                                for(int i=0; i<eventsArray.length(); i++){
                                    String currentEventUid_ = eventsArray.getString(i);
                                    if(!currentEventUid_.equals(encodedNewId)){
                                        // Old ids are wrapped back in double quotes so they print
                                        // the same way as the quoted new id when the list is
                                        // turned into text.
                                        String currentEventUid = "\"" + currentEventUid_ + "\"";
                                        updatedArray.add(currentEventUid);
                                    }
                                }
                            }
                            else
                                flag = true;
                        } else
                            flag = true;
                    }
                    else
                        flag = true;
                }
                else
                    flag = true;
            }
            else
                flag = true;

            // Fallback path: nothing usable was stored under the key, so the incoming id is saved
            // unchanged.
            if(flag)
                saveEntry(id, expiryTime, type);
            else {
                // ArrayList.toString prints "[a, b]", so a list holding "x" and "y" in quotes
                // becomes the text uevent=["x", "y"] before encoding.
                String uevent = Base64.encodeToString(("uevent=" + updatedArray).getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);

                // Adding newEvent list to HitEntity
                id = codec.firstPart(id);
                saveEntry(id + "." + uevent, expiryTime, type);
            }
        }catch (Exception error) {
            ErrorLogger.logError("Error5 = ", error, Logger.LogLevel.ERROR, "NV-CM", 0);
        }
    }

    /**
     * Each category is checked in its own try block, so an error in one still lets the others run.
     * The background timestamps are removed at the end, so a later call without a new timestamp
     * sees zero elapsed minutes and removes nothing while every expiry is non-negative.
     */
    public final void clearExpired() {
        try {
            SharedPreferences pref = prefs.getPreferences();
            // Stays zero when no background time was stored, so no entry with a non-negative
            // expiry is removed on this call.
            long diff = 0L;
            long appBackgroundMillis = pref.getLong("nv_app_bg_time", 0L);

            // The alternate key is only consulted when the main one is absent or zero.
            if (appBackgroundMillis == 0L) {
                appBackgroundMillis = prefs.getPreferences().getLong("nv_app_bg_time_alternate", 0L);
            }

            if (appBackgroundMillis > 0L) {
                diff = System.currentTimeMillis() - appBackgroundMillis;
            }

            // getSessionExpiry is read here before the session key may be removed below, so the
            // log shows the stored expiry rather than the default.
            Logger.log(Logger.LogLevel.INFO, "NV-CM", "App Started After " + TimeUnit.MILLISECONDS.toMinutes(diff) + " Minute(s). Session Expiry set by developer is " + getSessionExpiry() + " Minutes.", 2);

            try {
                // toMinutes truncates: 20 min 59 s counts as 20, which does not exceed a 20-minute
                // expiry, while 21 minutes does. Each getter reads only its own key, so removing
                // one category never changes the expiry used for another.
                if (TimeUnit.MILLISECONDS.toMinutes(diff) > getUtmExpiry()) {
                    Logger.log(Logger.LogLevel.INFO, "NV-CM", "NV UTMs Expired!", 0);
                    prefs.remove("nv_utm_data");
                } else {
                    Logger.log(Logger.LogLevel.INFO, "NV-CM", "NV UTMs not expired!", 0);
                }
            } catch (Exception e) {
                Logger.log(Logger.LogLevel.ERROR, "NV-CM", "Error16 = " + e, 0);
            }

            try {
                if (TimeUnit.MILLISECONDS.toMinutes(diff) > getUidExpiry()) {
                    Logger.log(Logger.LogLevel.INFO, "NV-CM", "NV UIDs Expired!", 0);
                    prefs.remove("nv_uid_data");
                } else {
                    Logger.log(Logger.LogLevel.INFO, "NV-CM", "NV UIDs not expired!", 0);
                }
            } catch (Exception e) {
                Logger.log(Logger.LogLevel.ERROR, "NV-CM", "Error17 = " + e, 0);
            }

            try {
                // With the default 20-minute session expiry, a return after 25 minutes removes
                // nv_session_data, so buildCookieHeader stops sending _nv_sess until storeResponse
                // saves a new one.
                if (TimeUnit.MILLISECONDS.toMinutes(diff) > getSessionExpiry()) {
                    Logger.log(Logger.LogLevel.INFO, "NV-CM", "NV Session Expired!", 1);
                    prefs.remove("nv_session_data");
                } else {
                    Logger.log(Logger.LogLevel.INFO, "NV-CM", "NV Session Resumed!", 1);
                }
            } catch (Exception e) {
                Logger.log(Logger.LogLevel.ERROR, "NV-CM", "Error18 = " + e, 0);
            }

            try {
                // Removing nv_hit_data drops the merged event list, so the next hit cookie takes
                // the plain-save path in saveHitEntry and starts a fresh list.
                if (TimeUnit.MILLISECONDS.toMinutes(diff) > getHitExpiry()) {
                    Logger.log(Logger.LogLevel.INFO, "NV-CM", "NV Session Events Expired!", 1);
                    prefs.remove("nv_hit_data");
                } else {
                    Logger.log(Logger.LogLevel.INFO, "NV-CM", "NV Session Events Resumed!", 0);
                }
            } catch (Exception e) {
                Logger.log(Logger.LogLevel.ERROR, "NV-CM", "Error19 = " + e, 0);
            }

            try {
                // Lifetime hits default to 1051200 minutes, so with that default they outlast
                // every other category here.
                if (TimeUnit.MILLISECONDS.toMinutes(diff) > getHitUidExpiry()) {
                    Logger.log(Logger.LogLevel.INFO, "NV-CM", "NV LifeTime Events Expired!", 1);
                    prefs.remove("nv_hit_uid_data");
                } else {
                    Logger.log(Logger.LogLevel.INFO, "NV-CM", "NV LifeTime Events Resumed!", 0);
                }
            } catch (Exception e) {
                Logger.log(Logger.LogLevel.ERROR, "NV-CM", "Error20 = " + e, 0);
            }

            try {
                // Click ids default to 44640 minutes (31 days) when no expiry was stored.
                if (TimeUnit.MILLISECONDS.toMinutes(diff) > getPushClickExpiry()) {
                    Logger.log(Logger.LogLevel.INFO, "NV-CM", "NV Push Click Expired!", 0);
                    prefs.remove("nv_push_click_data");
                } else {
                    Logger.log(Logger.LogLevel.INFO, "NV-CM", "NV Push Click not expired!", 0);
                }
            } catch (Exception e) {
                Logger.log(Logger.LogLevel.ERROR, "NV-CM", "Error24 = " + e, 0);
            }

            try {
                if (TimeUnit.MILLISECONDS.toMinutes(diff) > getEmailClickExpiry()) {
                    Logger.log(Logger.LogLevel.INFO, "NV-CM", "NV Email Click Expired!", 0);
                    prefs.remove("nv_email_click_data");
                } else {
                    Logger.log(Logger.LogLevel.INFO, "NV-CM", "NV Email Click not expired!", 0);
                }
            } catch (Exception e) {
                Logger.log(Logger.LogLevel.ERROR, "NV-CM", "Error28 = " + e, 0);
            }

            try {
                if (TimeUnit.MILLISECONDS.toMinutes(diff) > getSmsClickExpiry()) {
                    Logger.log(Logger.LogLevel.INFO, "NV-CM", "NV SMS Click Expired!", 0);
                    prefs.remove("nv_sms_click_data");
                } else {
                    Logger.log(Logger.LogLevel.INFO, "NV-CM", "NV SMS Click not expired!", 0);
                }
            } catch (Exception e) {
                Logger.log(Logger.LogLevel.ERROR, "NV-CM", "Error31 = " + e, 0);
            }

            // Both timestamps are cleared whether or not anything expired, so the next run
            // measures only from the next stored background time.
            prefs.remove("nv_app_bg_time");
            prefs.remove("nv_app_bg_time_alternate");
        } catch (Exception error) {
            ErrorLogger.logError("Error21 = ", error, Logger.LogLevel.ERROR, "NV-CM", 0);
        }
    }

    /**
     * Reads the eight keys in a fixed order (session, uid, UTM, hit, lifetime hit, push, email and
     * SMS click) and turns each stored non-empty id into name=id. Each key has its own try block,
     * so bad JSON under one key is logged and only that cookie is left out. Returns null, not an
     * empty string, when no key yields an id.
     */
    public final String buildCookieHeader() {
        ArrayList<String> cookies = new ArrayList<>();

        String nvSess = null;

        try {
            // A key that is absent, lacks "id" or holds an empty id adds nothing; expiry is not
            // checked here, since only clearExpired removes stale entries.
            if (prefs.getPreferences().contains("nv_session_data")) {
                String sessionsData = prefs.getPreferences().getString("nv_session_data", null);

                if (sessionsData != null) {
                    JSONObject sessionsJsonList = new JSONObject(sessionsData);

                    if (sessionsJsonList.length() > 0 && sessionsJsonList.has("id")) {
                        String sess_id;
                        sess_id = sessionsJsonList.getString("id");
                        if (!sess_id.isEmpty())
                            nvSess = "_nv_sess=" + sess_id;
                    }
                }
            }
        } catch (Exception error) {
            ErrorLogger.logError("Error6 = ", error, Logger.LogLevel.ERROR, "NV-CM", 0);
        }
        if (nvSess != null && !nvSess.isEmpty()) {
            cookies.add(nvSess);
        }

        String nvUid = null;

        try {
            if (prefs.getPreferences().contains("nv_uid_data")) {
                String sessionsData = prefs.getPreferences().getString("nv_uid_data", null);

                if (sessionsData != null) {
                    JSONObject sessionsJsonList = new JSONObject(sessionsData);

                    if (sessionsJsonList.length() > 0 && sessionsJsonList.has("id")) {
                        String uid_id;
                        uid_id = sessionsJsonList.getString("id");
                        if (!uid_id.isEmpty())
                            nvUid = "_nv_uid=" + uid_id;
                    }
                }
            }
        } catch (Exception error) {
            ErrorLogger.logError("Error7 = ", error, Logger.LogLevel.ERROR, "NV-CM", 0);
        }
        if (nvUid != null && !nvUid.isEmpty()) {
            cookies.add(nvUid);
        }

        String nvUtm = null;

        try {
            if (prefs.getPreferences().contains("nv_utm_data")) {
                String sessionsData = prefs.getPreferences().getString("nv_utm_data", null);

                if (sessionsData != null) {
                    JSONObject sessionsJsonList = new JSONObject(sessionsData);

                    if (sessionsJsonList.length() > 0 && sessionsJsonList.has("id")) {
                        String utm_id;
                        utm_id = sessionsJsonList.getString("id");
                        if (!utm_id.isEmpty())
                            nvUtm = "_nv_utm=" + utm_id;
                    }
                }
            }
        } catch (Exception error) {
            ErrorLogger.logError("Error8 = ", error, Logger.LogLevel.ERROR, "NV-CM", 0);
        }
        if (nvUtm != null && !nvUtm.isEmpty()) {
            cookies.add(nvUtm);
        }

        String nvHit = null;

        try {
            if (prefs.getPreferences().contains("nv_hit_data")) {
                String sessionsData = prefs.getPreferences().getString("nv_hit_data", null);

                if (sessionsData != null) {
                    JSONObject sessionsJsonList = new JSONObject(sessionsData);

                    // The hit id may be the first.encoded form built by saveHitEntry and is sent
                    // exactly as stored.
                    if (sessionsJsonList.length() > 0 && sessionsJsonList.has("id")) {
                        String utm_id;
                        utm_id = sessionsJsonList.getString("id");
                        if (!utm_id.isEmpty())
                            nvHit = "_nv_hit=" + utm_id;
                    }
                }
            }
        } catch (Exception error) {
            ErrorLogger.logError("Error9 = ", error, Logger.LogLevel.ERROR, "NV-CM", 0);
        }
        if (nvHit != null && !nvHit.isEmpty()) {
            cookies.add(nvHit);
        }

        String nvHitUid = null;

        try {
            if (prefs.getPreferences().contains("nv_hit_uid_data")) {
                String sessionsData = prefs.getPreferences().getString("nv_hit_uid_data", null);

                if (sessionsData != null) {
                    JSONObject sessionsJsonList = new JSONObject(sessionsData);

                    if (sessionsJsonList.length() > 0 && sessionsJsonList.has("id")) {
                        String utm_id;
                        utm_id = sessionsJsonList.getString("id");
                        if (!utm_id.isEmpty())
                            nvHitUid = "_nv_hit_uid=" + utm_id;
                    }
                }
            }
        } catch (Exception error) {
            ErrorLogger.logError("Error10 = ", error, Logger.LogLevel.ERROR, "NV-CM", 0);
        }
        if (nvHitUid != null && !nvHitUid.isEmpty()) {
            cookies.add(nvHitUid);
        }

        String nvPushClickId = null;

        try {
            if (prefs.getPreferences().contains("nv_push_click_data")) {
                String sessionsData = prefs.getPreferences().getString("nv_push_click_data", null);

                if (sessionsData != null) {
                    JSONObject sessionsJsonList = new JSONObject(sessionsData);

                    if (sessionsJsonList.length() > 0 && sessionsJsonList.has("id")) {
                        String pu_clid;
                        pu_clid = sessionsJsonList.getString("id");
                        if (!pu_clid.isEmpty())
                            nvPushClickId = "_nv_pu_clid=" + pu_clid;
                    }
                }
            }
        } catch (Exception error) {
            ErrorLogger.logError("Error22 = ", error, Logger.LogLevel.ERROR, "NV-CM", 0);
        }
        if (nvPushClickId != null && !nvPushClickId.isEmpty()) {
            cookies.add(nvPushClickId);
        }

        String nvEmailClickId = null;

        try {
            if (prefs.getPreferences().contains("nv_email_click_data")) {
                String sessionsData = prefs.getPreferences().getString("nv_email_click_data", null);

                if (sessionsData != null) {
                    JSONObject sessionsJsonList = new JSONObject(sessionsData);

                    if (sessionsJsonList.length() > 0 && sessionsJsonList.has("id")) {
                        String em_clid;
                        em_clid = sessionsJsonList.getString("id");
                        if (!em_clid.isEmpty())
                            nvEmailClickId = "_nv_em_clid=" + em_clid;
                    }
                }
            }
        } catch (Exception error) {
            ErrorLogger.logError("Error26 = ", error, Logger.LogLevel.ERROR, "NV-CM", 0);
        }
        if (nvEmailClickId != null && !nvEmailClickId.isEmpty()) {
            cookies.add(nvEmailClickId);
        }

        String nvSMSClickId = null;

        try {
            if (prefs.getPreferences().contains("nv_sms_click_data")) {
                String sessionsData = prefs.getPreferences().getString("nv_sms_click_data", null);

                if (sessionsData != null) {
                    JSONObject sessionsJsonList = new JSONObject(sessionsData);

                    if (sessionsJsonList.length() > 0 && sessionsJsonList.has("id")) {
                        String sm_clid;
                        sm_clid = sessionsJsonList.getString("id");
                        if (!sm_clid.isEmpty())
                            nvSMSClickId = "_nv_sm_clid=" + sm_clid;
                    }
                }
            }
        } catch (Exception error) {
            ErrorLogger.logError("Error29 = ", error, Logger.LogLevel.ERROR, "NV-CM", 0);
        }
        if (nvSMSClickId != null && !nvSMSClickId.isEmpty()) {
            cookies.add(nvSMSClickId);
        }

        String cookieHeaderValue = null;

        // Example: a session id abc and a uid u1 alone give "_nv_sess=abc;_nv_uid=u1", with no
        // space after the separator.
        if (cookies.size() > 0) {
            // Join sessions with ;
            cookieHeaderValue = TextUtils.join(";", cookies);
        }

        return cookieHeaderValue;
    }

    /**
     * The expiry getters share one pattern: start from a default in minutes, replace it with the
     * stored expiry_time when that is present and not the text "null", and keep the default when
     * the text does not parse. Long-typed getters reject fractional text such as "30.5", which
     * throws, is logged and leaves the default.
     */
    public final long getEmailClickExpiry() {
        // 31 days in minutes: 31 * 24 * 60 = 44640.
        long getEmailClickExpiry = 31 * 24 * 60L;

        try {
            String emailClickIdData = prefs.getPreferences().getString("nv_email_click_data", null);

            if (emailClickIdData != null && !emailClickIdData.isEmpty()) {
                JSONObject emailClickIdJson = new JSONObject(emailClickIdData);

                if (emailClickIdJson.length() > 0 && emailClickIdJson.has("expiry_time")) {
                    String expiryTime;

                    expiryTime = emailClickIdJson.getString("expiry_time");

                    if (!expiryTime.isEmpty() && !expiryTime.equals("null"))
                        getEmailClickExpiry = Long.parseLong(expiryTime);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error27 = ", e, Logger.LogLevel.ERROR, "NV-CM", 0);
        }

        return getEmailClickExpiry;
    }

    public final double getHitExpiry() {
        // 262800 minutes is 182.5 days; parsed as a double, so a fractional stored value is
        // accepted.
        double getHitExpiry = 262800.0;

        try {
            String hitIdData = prefs.getPreferences().getString("nv_hit_data", null);

            if (hitIdData != null && !hitIdData.isEmpty()) {
                JSONObject hitIdJson = new JSONObject(hitIdData);

                if (hitIdJson.length() > 0 && hitIdJson.has("expiry_time")) {
                    String expiryTime;

                    expiryTime = hitIdJson.getString("expiry_time");

                    if (!expiryTime.isEmpty() && !expiryTime.equals("null"))
                        getHitExpiry = Double.parseDouble(expiryTime);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error14 = ", e, Logger.LogLevel.ERROR, "NV-CM", 0);
        }

        return getHitExpiry;
    }

    public final double getHitUidExpiry() {
        // 1051200 minutes is 730 days, parsed as a double like the hit expiry.
        double getHitUidExpiry = 1051200.0;

        try {
            String hitUidIdData = prefs.getPreferences().getString("nv_hit_uid_data", null);

            if (hitUidIdData != null && !hitUidIdData.isEmpty()) {
                JSONObject hitUidIdJson = new JSONObject(hitUidIdData);

                if (hitUidIdJson.length() > 0 && hitUidIdJson.has("expiry_time")) {
                    String expiryTime;

                    expiryTime = hitUidIdJson.getString("expiry_time");

                    if (!expiryTime.isEmpty() && !expiryTime.equals("null"))
                        getHitUidExpiry = Double.parseDouble(expiryTime);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error15 = ", e, Logger.LogLevel.ERROR, "NV-CM", 0);
        }

        return getHitUidExpiry;
    }

    /**
     * Same rules and default as getEmailClickExpiry, read from the push click key.
     */
    public final long getPushClickExpiry() {
        long getPushClickExpiry = 31 * 24 * 60L;

        try {
            String pushClickIdData = prefs.getPreferences().getString("nv_push_click_data", null);

            if (pushClickIdData != null && !pushClickIdData.isEmpty()) {
                JSONObject pushClickIdJson = new JSONObject(pushClickIdData);

                if (pushClickIdJson.length() > 0 && pushClickIdJson.has("expiry_time")) {
                    String expiryTime;

                    expiryTime = pushClickIdJson.getString("expiry_time");

                    if (!expiryTime.isEmpty() && !expiryTime.equals("null"))
                        getPushClickExpiry = Long.parseLong(expiryTime);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error23 = ", e, Logger.LogLevel.ERROR, "NV-CM", 0);
        }

        return getPushClickExpiry;
    }

    public final long getSessionExpiry() {
        // Sessions default to 20 minutes, far below every other default, so with the defaults they
        // are the first entries clearExpired removes.
        long getSessionExpiry = 20;

        try {
            String sessionsData = prefs.getPreferences().getString("nv_session_data", null);

            if (sessionsData != null && !sessionsData.isEmpty()) {
                JSONObject sessionJson = new JSONObject(sessionsData);

                if (sessionJson.length() > 0 && sessionJson.has("expiry_time")) {
                    String expiryTime;

                    expiryTime = sessionJson.getString("expiry_time");

                    if (!expiryTime.isEmpty() && !expiryTime.equals("null"))
                        getSessionExpiry = Long.parseLong(expiryTime);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error11 = ", e, Logger.LogLevel.ERROR, "NV-CM", 0);
        }

        return getSessionExpiry;
    }

    /**
     * Same rules and default as getEmailClickExpiry, read from the SMS click key.
     */
    public final long getSmsClickExpiry() {
        long getSmsClickExpiry = 31 * 24 * 60L;

        try {
            String smsClickIdData = prefs.getPreferences().getString("nv_sms_click_data", null);

            if (smsClickIdData != null && !smsClickIdData.isEmpty()) {
                JSONObject smsClickIdJson = new JSONObject(smsClickIdData);

                if (smsClickIdJson.length() > 0 && smsClickIdJson.has("expiry_time")) {
                    String expiryTime;

                    expiryTime = smsClickIdJson.getString("expiry_time");

                    if (!expiryTime.isEmpty() && !expiryTime.equals("null"))
                        getSmsClickExpiry = Long.parseLong(expiryTime);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error30 = ", e, Logger.LogLevel.ERROR, "NV-CM", 0);
        }

        return getSmsClickExpiry;
    }

    public final double getUidExpiry() {
        // Same 1051200-minute default as the lifetime hit key, parsed as a double.
        double getUidExpiry = 1051200.0;

        try {
            String uidIdData = prefs.getPreferences().getString("nv_uid_data", null);

            if (uidIdData != null && !uidIdData.isEmpty()) {
                JSONObject uidIdJson = new JSONObject(uidIdData);

                if (uidIdJson.length() > 0 && uidIdJson.has("expiry_time")) {
                    String expiryTime;

                    expiryTime = uidIdJson.getString("expiry_time");

                    if (!expiryTime.isEmpty() && !expiryTime.equals("null"))
                        getUidExpiry = Double.parseDouble(expiryTime);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error13 = ", e, Logger.LogLevel.ERROR, "NV-CM", 0);
        }

        return getUidExpiry;
    }

    public final long getUtmExpiry() {
        // Same 262800-minute default as the hit key, but parsed as a long, so fractional text
        // falls back to the default.
        long getUtmExpiry = 262800L;

        try {
            String utmIdData = prefs.getPreferences().getString("nv_utm_data", null);

            if (utmIdData != null && !utmIdData.isEmpty()) {
                JSONObject utmIdJson = new JSONObject(utmIdData);

                if (utmIdJson.length() > 0 && utmIdJson.has("expiry_time")) {
                    String expiryTime;

                    expiryTime = utmIdJson.getString("expiry_time");

                    if (!expiryTime.isEmpty() && !expiryTime.equals("null"))
                        getUtmExpiry = Long.parseLong(expiryTime);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError("Error12 = ", e, Logger.LogLevel.ERROR, "NV-CM", 0);
        }

        return getUtmExpiry;
    }

    /**
     * Parses a server reply with optional "expires" and "cookies" objects keyed by the eight
     * cookie names, plus "uuid" and "newSess". An entry is saved only when its cookie and its
     * expiry are both non-empty; a cookie without an expiry leaves the stored value unchanged. If
     * the reply is not valid JSON or "expires" or "cookies" is not an object, the outer catch logs
     * the error and nothing from the reply is saved.
     */
    public final void storeResponse(String response) {
        try {
            JSONObject responseJson = new JSONObject(response);

            // An empty reply object is only logged, and all stored values stay as they were.
            if (responseJson.length() > 0) {
                String _expires_nv_sess = null;
                String _expires_nv_uid = null;
                String _expires_nv_utm = null;
                String _expires_nv_hit = null;
                String _expires_nv_hit_uid = null;
                String _expires_nv_pu_clid = null;
                String _expires_nv_em_clid = null;
                String _expires_nv_sm_clid = null;

                String _cookies_nv_sess = null;
                String _cookies_nv_uid = null;
                String _cookies_nv_utm = null;
                String _cookies_nv_hit = null;
                String _cookies_nv_hit_uid = null;
                String _cookies_nv_pu_clid = null;
                String _cookies_nv_em_clid = null;
                String _cookies_nv_sm_clid = null;

                // Fetching Expiry keys
                if (responseJson.has("expires")) {
                    // Values are read with getString, so each expiry reaches saveEntry as text and
                    // is parsed only later by the getters.
                    JSONObject expires = responseJson.getJSONObject("expires");

                    if (expires.length() > 0) {
                        if (expires.has("_nv_sess"))
                            _expires_nv_sess = expires.getString("_nv_sess");
                        if (expires.has("_nv_uid"))
                            _expires_nv_uid = expires.getString("_nv_uid");
                        if (expires.has("_nv_utm"))
                            _expires_nv_utm = expires.getString("_nv_utm");
                        if (expires.has("_nv_hit"))
                            _expires_nv_hit = expires.getString("_nv_hit");
                        if (expires.has("_nv_hit_uid"))
                            _expires_nv_hit_uid = expires.getString("_nv_hit_uid");
                        if (expires.has("_nv_pu_clid"))
                            _expires_nv_pu_clid = expires.getString("_nv_pu_clid");
                        if (expires.has("_nv_em_clid"))
                            _expires_nv_em_clid = expires.getString("_nv_em_clid");
                        if (expires.has("_nv_sm_clid"))
                            _expires_nv_sm_clid = expires.getString("_nv_sm_clid");
                    } else
                        Logger.log(Logger.LogLevel.WARN, "NV-CM", "No Expiry data available in Settings.", 0);
                }

                // Fetching Cookie keys
                if (responseJson.has("cookies")) {
                    JSONObject cookies = responseJson.getJSONObject("cookies");

                    if (cookies.length() > 0) {
                        if (cookies.has("_nv_sess"))
                            _cookies_nv_sess = cookies.getString("_nv_sess");
                        if (cookies.has("_nv_uid"))
                            _cookies_nv_uid = cookies.getString("_nv_uid");
                        if (cookies.has("_nv_utm"))
                            _cookies_nv_utm = cookies.getString("_nv_utm");
                        if (cookies.has("_nv_hit"))
                            _cookies_nv_hit = cookies.getString("_nv_hit");
                        if (cookies.has("_nv_hit_uid"))
                            _cookies_nv_hit_uid = cookies.getString("_nv_hit_uid");
                        if (cookies.has("_nv_pu_clid"))
                            _cookies_nv_pu_clid = cookies.getString("_nv_pu_clid");
                        if (cookies.has("_nv_em_clid"))
                            _cookies_nv_em_clid = cookies.getString("_nv_em_clid");
                        if (cookies.has("_nv_sm_clid"))
                            _cookies_nv_sm_clid = cookies.getString("_nv_sm_clid");
                    } else
                        Logger.log(Logger.LogLevel.WARN, "NV-CM", "No Expiry data available in Settings.", 0);
                }

                // Saving Cookie data in preferences
                if (_cookies_nv_sess != null && !_cookies_nv_sess.isEmpty()) {
                    // Both values are required; with only one of them the old session entry stays
                    // in place.
                    if (_expires_nv_sess != null && !_expires_nv_sess.isEmpty()) {
                        saveEntry(_cookies_nv_sess, _expires_nv_sess, "nv_session_data");
                    }
                }

                // notifyUid runs even when the uid expiry is missing, so the listener can receive
                // a uid that is not stored.
                if (_cookies_nv_uid != null && !_cookies_nv_uid.isEmpty()) {
                    notifyUid(_cookies_nv_uid);
                }

                if (_cookies_nv_uid != null && !_cookies_nv_uid.isEmpty()) {
                    if (_expires_nv_uid != null && !_expires_nv_uid.isEmpty())
                        saveEntry(_cookies_nv_uid, _expires_nv_uid, "nv_uid_data");
                }

                if (_cookies_nv_utm != null && !_cookies_nv_utm.isEmpty()) {
                    if (_expires_nv_utm != null && !_expires_nv_utm.isEmpty())
                        saveEntry(_cookies_nv_utm, _expires_nv_utm, "nv_utm_data");
                }

                // Hit and lifetime-hit cookies go through saveHitEntry, so earlier event ids are
                // merged into the new id rather than overwritten.
                if (_cookies_nv_hit != null && !_cookies_nv_hit.isEmpty()) {
                    if (_expires_nv_hit != null && !_expires_nv_hit.isEmpty())
                        saveHitEntry(_cookies_nv_hit, _expires_nv_hit, "nv_hit_data");
                }

                if (_cookies_nv_hit_uid != null && !_cookies_nv_hit_uid.isEmpty()) {
                    if (_expires_nv_hit_uid != null && !_expires_nv_hit_uid.isEmpty())
                        saveHitEntry(_cookies_nv_hit_uid, _expires_nv_hit_uid, "nv_hit_uid_data");
                }

                if (_cookies_nv_pu_clid != null && !_cookies_nv_pu_clid.isEmpty()) {
                    if (_expires_nv_pu_clid != null && !_expires_nv_pu_clid.isEmpty())
                        saveEntry(_cookies_nv_pu_clid, _expires_nv_pu_clid, "nv_push_click_data");
                }

                if (_cookies_nv_em_clid != null && !_cookies_nv_em_clid.isEmpty()) {
                    if (_expires_nv_em_clid != null && !_expires_nv_em_clid.isEmpty())
                        saveEntry(_cookies_nv_em_clid, _expires_nv_em_clid, "nv_email_click_data");
                }

                if (_cookies_nv_sm_clid != null && !_cookies_nv_sm_clid.isEmpty()) {
                    if (_expires_nv_sm_clid != null && !_expires_nv_sm_clid.isEmpty())
                        saveEntry(_cookies_nv_sm_clid, _expires_nv_sm_clid, "nv_sms_click_data");
                }

                // Fetching UUID
                if (responseJson.has("uuid")) {
                    try {
                        // A missing or failing uuid is only logged; the cookies above are already
                        // saved by this point.
                        String uuid = responseJson.getString("uuid");
                        UuidStore.save(uuid);
                    } catch (Exception e) {
                        Logger.log(Logger.LogLevel.ERROR, "NV-CM", "Error1 = " + e, 0);
                    }
                } else
                    Logger.log(Logger.LogLevel.ERROR, "NV-CM", "Response doesn't have uuid key.", 2);

                // Check for new session
                if (responseJson.has("newSess")) {
                    try {
                        // A value that is not a boolean throws and is only logged, leaving the hit
                        // data and flags untouched.
                        boolean newSess = responseJson.getBoolean("newSess");
                        if (newSess) {
                            // This runs after the hit cookie from the same reply was saved, so a
                            // new session also drops that freshly merged hit entry.
                            prefs.remove("nv_hit_data");
                            // Sets hitNotificationsApi to true and resets the push permission
                            // popup count to zero for the new session.
                            prefs.putBoolean("hitNotificationsApi", true);
                            prefs.putInt("nv_pushPermPopupCountInSession", 0);

                            // A session start event is sent only when the tracker setting is
                            // exactly "1"; null or any other value skips it.
                            String apiKey = ScreenTracker.getInstance().getSessionStartTracking();
                            if (apiKey != null) {
                                if (apiKey.equals("1")) {
                                    new AppEventReporter(context).sendSessionStart();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.log(Logger.LogLevel.ERROR, "NV-CM", "Error2 = " + e, 0);
                    }
                } else
                    Logger.log(Logger.LogLevel.ERROR, "NV-CM", "Response doesn't have newSess key.", 2);
            } else Logger.log(Logger.LogLevel.WARN, "NV-CM", "No data found for Sessions & UTMs & UID.", 0);
        } catch (Exception e) {
            ErrorLogger.logError("Error3 = ", e, Logger.LogLevel.ERROR, "NV-CM", 0);
        }
    }

}
