/*
 * Handles a click on the popup's skip text. It fires an asynchronous removePageCaptureUser request
 * with an empty JSON body, turns off CoreManager's pushEnabled flag, notifies the CallbackRegistry
 * listeners and dismisses the dialog.
 */
package app.feedback.ui;

import callbacks.ResponseCallback;

import android.view.View;

import app.campaign.trigger.CoreManager;
import app.fonts.CallbackRegistry;
import sdk.api.ApiEndpoints;
import sdk.api.SdkApi;
import sdk.api.ServiceLocator;

import org.json.JSONObject;

public final class SurveyDismissListener implements View.OnClickListener {
    public final SurveyPopupDialog dialog;


    @Override
    public final void onClick(View view) {
        SdkApi api = ServiceLocator.getInstance().get(SdkApi.class);
        CoreManager.getInstance();
        JSONObject body = new JSONObject();
        // enqueue does not wait, so the flag change and dismissal below happen before any response
        // reaches ResponseCallback.
        api.removePageCaptureUser(ApiEndpoints.getUrl(null), body.toString()).enqueue(new ResponseCallback());
        CoreManager.getInstance().pushEnabled = Boolean.FALSE;
        CallbackRegistry.getInstance().notifyListeners();
        this.dialog.dismiss();
    }

    public SurveyDismissListener(SurveyPopupDialog dialog) {
        this.dialog = dialog;
    }



}
