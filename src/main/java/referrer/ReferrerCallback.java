package referrer;

import session.SessionStore;

import prefs.PreferenceLoader;

import logging.ErrorLogger;

import campaign.UtmParams;

import app.text.StringUtils;

import com.welmetix.welmetix.internal.logs.Logger;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

final class ReferrerCallback implements PreferenceLoader.PreferenceCallback {
    final ReferrerManager owner;
    final long referrerClickTime;
    final long installBeginTime;
    final boolean instantExperience;
    final String referrerUrl;

    @Override
    public final void onPreferencesLoaded(SharedPreferences sharedPreferences) {
        try {
            JSONObject details = new JSONObject();
            details.put("nv_ref_click_time", this.referrerClickTime);
            details.put("nv_app_install_time", this.installBeginTime);
            details.put("nv_instant_exp_launch", this.instantExperience);
            sharedPreferences.edit().putString("nv_install_ref_detail", details.toString()).apply();
        } catch (Exception e) {
            ErrorLogger.logError("Error2 = ", e, Logger.LogLevel.ERROR, "NV-GPIR", 0);
        }
        try {
            String decodedReferrer = URLDecoder.decode(this.referrerUrl, "UTF-8");
            UtmParams utmParams = new UtmParams();
            HashMap<String, String> params = utmParams.parseQuery(decodedReferrer);
            try {
                JSONObject utmJson = utmParams.toJson(params);
                if (utmJson != null && utmJson.length() > 0) {
                    SessionStore.getInstance(this.owner.context).handleCampaignReferrer();
                }
            } catch (Exception e) {
                Logger.log(Logger.LogLevel.ERROR, "NV-GPIR", "Error3 = " + e, 0);
            }
            if (params.get("nv_anal_id") != null) {
                Logger.logWithContext(this.owner.context, Logger.LogLevel.INFO, "NV-GPIR", "Receiver ID = " + params.get("nv_anal_id"), 1);
                sharedPreferences.edit().putString("nv_anal_id", params.get("nv_anal_id")).apply();
            }
            if (params.get("gclid") != null) {
                sharedPreferences.edit().putString("nv_install_source", "google_adwords").apply();
            }
            if (params.get("nv_deeplink") != null) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(params.get("nv_deeplink")));
                    intent.setFlags(268435456);
                    this.owner.context.startActivity(intent);
                } catch (Exception e) {
                    Logger.logWithContext(this.owner.context, Logger.LogLevel.ERROR, "NV-GPIR", "Error4 = " + e, 1);
                }
            }
        } catch (Exception e) {
            Logger.logWithContext(this.owner.context, Logger.LogLevel.ERROR, "NV-GPIR", StringUtils.concat("Error5 = ", e), 1);
        }
        ReferrerManager.clickIdChecked(this.owner.context);
    }

    ReferrerCallback(ReferrerManager referrerManager, long clickTime, long installTime, boolean instant, String url) {
        this.owner = referrerManager;
        this.referrerClickTime = clickTime;
        this.installBeginTime = installTime;
        this.instantExperience = instant;
        this.referrerUrl = url;
    }
}
