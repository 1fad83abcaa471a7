/*
 * Copies a notification row's linkText to the clipboard as plain text and shows a confirmation
 * toast, but only while the row's coupon view is visible.
 */
package com.welmetix.welmetix.center;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.welmetix.welmetix.R;

final class CopyTextClickListener implements View.OnClickListener {
    final NotificationsListAdapter adapter;
    final NotificationsListAdapter.NotificationViewHolder holder;

    CopyTextClickListener(NotificationsListAdapter adapter, NotificationsListAdapter.NotificationViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Clicks while the coupon view is invisible or gone do nothing, so the listener can stay
        // attached to any row.
        if (holder.couponView.getVisibility() == View.VISIBLE) {
            ClipboardManager clipboardManager = (ClipboardManager) adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is fixed, and only linkText is copied.
            ClipData clipData = ClipData.newPlainText("label", holder.details.linkText);
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(adapter.context, R.string.nv_promocode_copied, Toast.LENGTH_LONG).show();
        }
    }
}
