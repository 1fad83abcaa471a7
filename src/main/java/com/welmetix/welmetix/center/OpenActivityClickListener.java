/*
 * Opens NVClickHandler for the first call-to-action of a notification row. The row's details are
 * packed into intent extras marked as a source-center inbox click. The list activity may then be
 * finished, depending on its settings.
 */
package com.welmetix.welmetix.center;

import android.content.Intent;
import android.view.View;

import com.welmetix.welmetix.internal.NVClickHandler;
import com.welmetix.welmetix.internal.logs.Logger;

import logging.ErrorLogger;

final class OpenActivityClickListener implements View.OnClickListener {
    final NotificationsListAdapter adapter;
    final NotificationsListAdapter.NotificationViewHolder holder;

    OpenActivityClickListener(NotificationsListAdapter adapter, NotificationsListAdapter.NotificationViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent i = new Intent(adapter.context, NVClickHandler.class);
            // NEW_TASK lets the adapter's context start the activity even when that context is not
            // an Activity. SINGLE_TOP with CLEAR_TOP brings an existing NVClickHandler to the top
            // instead of stacking another.
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // activityToLaunch and url both carry buttonTwoText, and nid and sid both carry
            // nidValue.
            i.putExtra("activityToLaunch", holder.details.buttonTwoText);
            i.putExtra("actionParamsArray", holder.details.actionsJson.toString());
            i.putExtra("type", holder.details.footerText);
            i.putExtra("actionExtra", holder.details.linkText);
            i.putExtra("nid", holder.details.nidValue);
            i.putExtra("sid", holder.details.nidValue);
            i.putExtra("isFromNC", true);
            i.putExtra("sourceOfClick", "source-center");
            // Click type and call-to-action are 1 here. The target comes from buttonThreeLink.
            i.putExtra("clickType", "1");
            i.putExtra("callToAction","1");
            i.putExtra("tag",holder.details.templateName);
            i.putExtra("target",holder.details.buttonThreeLink);
            i.putExtra("url", holder.details.buttonTwoText);
            i.putExtra("statsType", "inbox_click");
            // A failed start is logged on its own, so the finish check below still runs.
            try {
                adapter.context.startActivity(i);
            } catch (Exception e1) {
                Logger.d(Logger.LogLevel.ERROR, "NV-NRCA", "Error01 = " + e1, 1);
            }
            // The activity finishes only when buttonOneText is "0" and finishOnClick is 1. A null
            // buttonOneText or actionsJson throws, which the outer catch logs.
            if ((holder.details.buttonOneText).equals("0")) {
                if (adapter.activity.finishOnClick == 1) {
                    adapter.activity.finish();
                }
            }
        } catch (Exception e6) {
            ErrorLogger.log("Error1 = ", e6, Logger.LogLevel.ERROR, "NV-NRCA", 1);
        }
    }
}
