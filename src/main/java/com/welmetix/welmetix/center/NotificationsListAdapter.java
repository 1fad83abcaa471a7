/*
 * Drives the notification center list, a RecyclerView adapter whose rows are built in code and
 * filled from NotificationsListDetails entries. onCreateViewHolder assembles each row's view tree
 * under an inflated root, and NotificationViewHolder finds those views again by the ids given to
 * them. onBindViewHolder copies text, visibility flags and CTA labels from the entry, then chooses
 * a media mode from footerText and starts AsyncTasks that fetch images and write them back onto
 * the entry so later binds can reuse them. Taps build an Intent for NVClickHandler. The static
 * removeNotification reaches the live adapter through a callback that each bind refreshes, so it
 * has no effect until a row has been bound.
 */
package com.welmetix.welmetix.center;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.BitmapCallback;
import app.callbacks.ClickCallback;
import app.carousel.AnimationLoaderTask;
import app.carousel.CarouselTask;
import app.carousel.SliderTask;
import app.session.BitmapFetcher;
import app.session.BitmapProcessor;
import utils.AppIconProvider;

import com.welmetix.welmetix.R;
import com.welmetix.welmetix.center.fragments.NVFilteredFragment1;
import com.welmetix.welmetix.center.fragments.NVFilteredFragment2;
import com.welmetix.welmetix.center.fragments.NVFilteredFragment3;
import com.welmetix.welmetix.internal.NVClickHandler;
import com.welmetix.welmetix.internal.logs.Logger;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is its own click listener. onBindViewHolder registers it on every row's root layout,
 * and onClick reads back the holder stored as that view's tag.
 */
public final class NotificationsListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Pixel size of the round app or sender icon. The constructor sets it from 46 dp, so at
     * density 3.0 it is 138 by 138 px. makeCircularBitmap and ImageLoadTask use it as the size of
     * the circular bitmap.
     */
    int iconWidth, iconHeight;
    /**
     * Holds the same list object the caller passes in, so a removal in removeNotification also
     * changes the caller's list. Image tasks also write bitmaps back onto the entries.
     */
    ArrayList<NotificationsListDetails> notifications;
    Context context;
    RecyclerView recyclerView;
    Typeface typeface;
    /**
     * The constructor casts the context to NotificationsListActivity. onClick reads finishOnClick
     * from it and may finish it.
     */
    NotificationsListActivity activity;
    /**
     * Reloaded from the app icon on every bind that falls back to a placeholder. It only carries
     * the most recent fallback bitmap.
     */
    Bitmap placeholderBitmap;
    /**
     * Current slide positions for the "6" (t) and "3" (x) carousel modes. They are adapter fields,
     * not per-row state, so every carousel row reads and clamps the same index.
     */
    int tImageIndex = 0, xImageIndex = 0;
    int tImageCount, xImageCount;
    /**
     * Static so removeNotification, which is static, can reach an adapter instance.
     * onBindViewHolder replaces it on every bind, so it points at whichever adapter bound a row
     * most recently.
     */
    private static ClickCallback clickCallback;
    /**
     * Helper for dp-to-pixel conversion, drawable and style lookups by resource name, and the app
     * icon bitmap.
     */
    AppIconProvider sizeHelper;

    /**
     * The context must be a NotificationsListActivity, or the cast below throws ClassCastException
     * during construction. The data list is kept as given, not copied.
     */
    public NotificationsListAdapter(final Context context, final ArrayList data, final RecyclerView recyclerView) {
        this.notifications = data;
        this.context = context;
        this.recyclerView = recyclerView;
        this.activity = (NotificationsListActivity) context;
        this.sizeHelper = new AppIconProvider(context);
        // Converts 46 dp to pixels once here so each bind reuses the same icon size without
        // recalculating it.
        this.iconWidth = sizeHelper.dpToPx(46);
        this.iconHeight = sizeHelper.dpToPx(46);
    }

    /**
     * Builds the same NVClickHandler Intent as onClick, except that the caller supplies target,
     * url and action, and "tag" is the fixed string "tag". The entry is read from the given list
     * at the given position, so a bad index or a null actionsJson is caught by the outer try and
     * logged as Error23.
     */
    static void launchNotificationIntent(final NotificationsListAdapter adapter, final ArrayList list, final int position, final String target, final String url, final String action) {
        try {
            final Intent actionIntent = new Intent(adapter.context, NVClickHandler.class);
            // NEW_TASK allows the start from a non-activity context. SINGLE_TOP and CLEAR_TOP
            // reuse an existing NVClickHandler instance in the task instead of stacking another
            // one.
            actionIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            actionIntent.putExtra("activityToLaunch", url);
            actionIntent.putExtra("actionParamsArray", ((NotificationsListDetails) list.get(position)).actionsJson.toString());
            actionIntent.putExtra("type", ((NotificationsListDetails) list.get(position)).footerText);
            actionIntent.putExtra("actionExtra", ((NotificationsListDetails) list.get(position)).linkText);
            actionIntent.putExtra("nid", ((NotificationsListDetails) list.get(position)).nidValue);
            // "nid" and "sid" both carry the entry's nidValue. actionType and callToAction below
            // both carry the same action string.
            actionIntent.putExtra("sid", ((NotificationsListDetails) list.get(position)).nidValue);
            actionIntent.putExtra("isFromNC", true);
            actionIntent.putExtra("sourceOfClick", "source-center");
            actionIntent.putExtra("actionType", action);
            actionIntent.putExtra("callToAction", action);
            actionIntent.putExtra("tag", "tag");
            actionIntent.putExtra("target", target);
            actionIntent.putExtra("url", url);
            actionIntent.putExtra("statsType", "inbox_click");

            // The inner try keeps a failed startActivity, such as an unresolved activity, apart
            // from failures while reading the entry. The inner one logs as Error22.
            try {
                adapter.context.startActivity(actionIntent);
            } catch (Exception e) {
                Logger.log(Logger.LogLevel.ERROR, "NV-NRCA", "Error22 = " + e, 0);
            }
        } catch (Exception e) {
            Logger.log(Logger.LogLevel.ERROR, "NV-NRCA", "Error23 = " + e, 0);
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap of the requested size with everything outside a centred
     * circle left transparent. The source is scaled from its full bounds to the full target, so a
     * non-square source is stretched rather than cropped.
     */
    private Bitmap makeCircularBitmap(Bitmap originalBitmap, int width, int height) {
        Bitmap circularBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circularBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Path path = new Path();
        // The centre uses (size - 1) / 2 and the radius uses min(width, height) / 2. For a 138-px
        // square that is a centre at 68.5 and a radius of 69, so the circle touches all four
        // edges.
        path.addCircle((((float) width) - 1.0f) / 2.0f, (((float) height) - 1.0f) / 2.0f, Math.min((float) width, (float) height) / 2.0f, Path.Direction.CCW);
        // Clipping comes before drawing, so the drawBitmap call below only paints pixels inside
        // the circle.
        canvas.clipPath(path);
        paint.setAntiAlias(true);

        // With a null source the method still returns a bitmap of the right size, but a fully
        // transparent one.
        if (originalBitmap != null) {
            Rect rect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            Rect rect2 = new Rect(0, 0, width, height);
            canvas.drawBitmap(originalBitmap, rect, rect2, paint);
        }
        return circularBitmap;
    }

    // Stores the removed notification's id in preferences and drops it from the bound list.
    public static void removeNotification(final int position) {

        // clickCallback is only set in onBindViewHolder. Before the first bind this method does
        // nothing, not even the preference write.
        if (clickCallback != null) {
            // The cast assumes the callback is the AdapterBinding created in onBindViewHolder. Its
            // adapter field gives access to the list, context and RecyclerView.
            final AdapterBinding notificationRemovedCallback = (AdapterBinding) clickCallback;

            final JSONArray removedNotificationObject = new JSONArray();
            final JSONObject viewObject = new JSONObject();

            final Calendar cal = Calendar.getInstance();
            // Locale.ENGLISH keeps the digits and separators fixed whatever the device locale is,
            // so the stored time strings share one shape.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            final String time = sdf.format(cal.getTime());
            // The id is read before the entry is removed. A position outside the list throws
            // IndexOutOfBoundsException here, and this method does not catch it.
            final String nid = ((NotificationsListDetails) notificationRemovedCallback.adapter.notifications.get(position)).nidValue;

            try {
                viewObject.put("nv_stored_nid", nid);
                viewObject.put("nv_stored_time", time);
                // The new record goes into the array first, and older history is appended after
                // it, so the stored array runs from newest to oldest.
                removedNotificationObject.put(viewObject);
            } catch (JSONException e) {
                Logger.log(Logger.LogLevel.ERROR, "NV-NRCA", "Error3 = " + e, 0);
            }

            // Mode 0 is Context.MODE_PRIVATE. The same "WelmeTix" file is reopened below for the
            // editor.
            SharedPreferences sharedPreferences = notificationRemovedCallback.adapter.context.getSharedPreferences("WelmeTix", 0);

            final String viewHistory = sharedPreferences.getString("nv_removed_notifications", null);

            // A missing or empty history skips the merge. If the stored text is not valid JSON,
            // the error is logged and only the records appended before the failure are kept, so an
            // unreadable history is replaced by a shorter one.
            if (viewHistory != null && !viewHistory.isEmpty()) {
                try {
                    final JSONArray jsonArray = new JSONArray(viewHistory);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        removedNotificationObject.put(jsonArray.getJSONObject(i));
                    }
                } catch (final JSONException e) {
                    Logger.log(Logger.LogLevel.ERROR, "NV-NRCA", "Error4 = " + e, 0);
                }
            }

            SharedPreferences.Editor editor = notificationRemovedCallback.adapter.context.getSharedPreferences("WelmeTix", 0).edit();
            editor.putString("nv_removed_notifications", removedNotificationObject.toString());
            // apply() writes asynchronously. The list change below does not wait for the
            // preference to reach disk.
            editor.apply();
            // The entry is removed before any notify call, so the adapter's count already matches
            // the new list size when RecyclerView asks for it.
            notificationRemovedCallback.adapter.notifications.remove(position);
            notificationRemovedCallback.adapter.recyclerView.getAdapter().notifyItemRemoved(position);
            notificationRemovedCallback.adapter.recyclerView.getAdapter().notifyItemChanged(position);
            // Row listeners such as ExpandToggleClickListener and the carousel click listeners
            // store the position they were bound with. A full data-set change rebinds every row,
            // so those stored positions move down after the removal.
            notificationRemovedCallback.adapter.recyclerView.getAdapter().notifyDataSetChanged();
            Logger.log(Logger.LogLevel.INFO, "NV-NRCA", "NC-Adapter List Size = " + notificationRemovedCallback.adapter.notifications.size(), 2);

            // When the last entry goes, the activity's static listener, if one is set, is told the
            // list is empty.
            if (notificationRemovedCallback.adapter.notifications.size() == 0) {
                final NotificationsListActivity.EmptyListListener emptyListListener = NotificationsListActivity.emptyListListener;
                if (emptyListListener != null) {
                    emptyListListener.onEmptyListReceived();
                }
            }

            // After the list empties, the three filtered fragments are also asked to refresh
            // through their static refresh methods.
            if (notificationRemovedCallback.adapter.notifications.size() == 0) {
                NVFilteredFragment1.refresh();
                NVFilteredFragment2.refresh();
                NVFilteredFragment3.refresh();
            }
        }
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        if (this.notifications == null) {
            return 0;
        } else {
            return this.notifications.size();
        }
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only returns NotificationViewHolder instances.
        final NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
        viewHolder.details = (NotificationsListDetails) this.notifications.get(position);
        // The entry keeps references to this row's close image and icon image. The animation
        // branch later hides the close image through primaryImageView.
        viewHolder.details.primaryImageView = viewHolder.closeImage;
        viewHolder.details.secondaryImageView = viewHolder.iconImage;
        // A new binding is made on every bind, which keeps removeNotification pointed at this
        // adapter.
        NotificationsListAdapter.clickCallback = new AdapterBinding(this);
        // Storing the holder as the root's tag lets the single onClick handler find out which
        // entry was tapped.
        viewHolder.rootLayout.setTag(viewHolder);
        viewHolder.rootLayout.setOnClickListener(this);

        // getIdentifier returns 0 when the app defines no "coupon_code" string. The hard-coded
        // label is then used.
        final int resId = this.context.getResources().getIdentifier("coupon_code", "string", this.context.getPackageName());

        String msg = "Coupon Code :     ";

        if (resId != 0) {
            msg = this.context.getResources().getString(resId);
            if (msg.isEmpty() || msg.equals(null)) {
                msg = "Coupon Code :     ";
            }
        }

        // The coupon value is wrapped in a font tag, so Html.fromHtml shows it in orange after the
        // label. Any HTML in linkText is interpreted too.
        final String text = "<font color='#FFA500'>  " + viewHolder.details.linkText + "</font>";
        viewHolder.couponView.setText(Html.fromHtml(msg + text));
        // bodyVisibility, titleVisibility and imageVisibility are View visibility constants stored
        // on the entry and applied as they are.
        viewHolder.couponView.setVisibility(viewHolder.details.bodyVisibility);
        viewHolder.couponView.setOnClickListener(new CopyTextClickListener(this, viewHolder));
        viewHolder.messageView.setText(viewHolder.details.titleText);
        viewHolder.titleView.setText(viewHolder.details.nid);
        viewHolder.timeView.setText(viewHolder.details.category);
        viewHolder.summaryView.setText(viewHolder.details.bodyText);
        viewHolder.summaryView.setVisibility(viewHolder.details.titleVisibility);
        viewHolder.carouselImage.setVisibility(viewHolder.details.imageVisibility);
        viewHolder.carouselLayout.setVisibility(viewHolder.details.imageVisibility);
        viewHolder.messageView.setVisibility(View.VISIBLE);
        // Visibility and size are reset before the check below, so a holder bound earlier with an
        // empty message gets its normal size back.
        viewHolder.messageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // An empty message, or the literal text "null", removes the message view and gives it zero
        // size so it takes no vertical space.
        if (viewHolder.details.titleText.equals(null) || viewHolder.details.titleText.equals("null") || viewHolder.details.titleText.isEmpty()) {
            viewHolder.messageView.setVisibility(View.GONE);
            viewHolder.messageView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }


        // Both CTA icons start hidden on each bind. Each one is shown only when getDrawableId
        // finds a drawable for the name in extraLink or extraTitle, meaning it returns a non-zero
        // id.
        viewHolder.firstCtaIcon.setVisibility(View.GONE);
        viewHolder.secondCtaIcon.setVisibility(View.GONE);
        try {
            int firstCtaImageId = sizeHelper.getDrawableId(((NotificationsListDetails) this.notifications.get(position)).extraLink);
            if (firstCtaImageId != 0) {
                viewHolder.firstCtaIcon.setImageResource(firstCtaImageId);
                viewHolder.firstCtaIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e3) {
            Logger.log(Logger.LogLevel.ERROR, "NV-NRCA", "Error5 = " + e3, 0);
        }
        try {
            int secondCtaImageId = sizeHelper.getDrawableId(((NotificationsListDetails) this.notifications.get(position)).extraTitle);
            if (secondCtaImageId != 0) {
                viewHolder.secondCtaIcon.setImageResource(secondCtaImageId);
                viewHolder.secondCtaIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e4) {
            Logger.log(Logger.LogLevel.ERROR, "NV-NRCA", "Error6 = " + e4, 0);
        }

        // The value "5" in buttonThreeLink hides the first CTA and "5" in extraText hides the
        // second. Both flags are written onto the entry, so they persist for later binds of the
        // same entry.
        if (viewHolder.details.buttonThreeLink.equals("5")) {
            viewHolder.details.closeVisibility = View.GONE;
        }


        if (viewHolder.details.extraText.equals("5")) {
            viewHolder.details.extraVisibility = View.GONE;
        }

        // The CTA row and the line above it start from the entry's buttonVisibility with
        // full-width, wrap-height params. The checks below may then collapse them.
        viewHolder.ctaContainer.setVisibility(viewHolder.details.buttonVisibility);
        viewHolder.lineAboveCta.setVisibility(viewHolder.details.buttonVisibility);
        viewHolder.ctaContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // When both CTAs end up hidden, the container is collapsed to zero size along with the
        // separator line. For example, extraText "5" with closeVisibility already GONE collapses
        // the whole row.
        if (viewHolder.details.extraText.equals("5")) {
            if (viewHolder.details.closeVisibility == View.GONE) {
                viewHolder.details.extraVisibility = View.GONE;
                viewHolder.lineAboveCta.setVisibility(View.GONE);
                viewHolder.ctaContainer.setVisibility(View.GONE);
                viewHolder.ctaContainer.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
        }
        // Same collapse, reached from the buttonThreeLink side. Either order of the two "5"
        // markers ends with the row hidden.
        if (viewHolder.details.buttonThreeLink.equals("5")) {
            if (viewHolder.details.extraVisibility == View.GONE) {
                viewHolder.details.closeVisibility = View.GONE;
                viewHolder.lineAboveCta.setVisibility(View.GONE);
                viewHolder.ctaContainer.setVisibility(View.GONE);
                viewHolder.ctaContainer.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
        }

        // Weight 2.0 equals the container's weightSum, so a single visible CTA using these params
        // fills the full row width.
        final LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f);
        // Corner radius in dp for the CTA backgrounds. A missing resource or a negative value
        // falls back to 9 dp.
        int borderRadius1 = 9;
        Integer borderRadius1Id = this.context.getResources().getIdentifier("nv_center_cardview_radius", "integer", this.context.getPackageName());
        if (borderRadius1Id != 0) {
            borderRadius1 = this.context.getResources().getInteger(borderRadius1Id);
            if (borderRadius1 < 0) {
                borderRadius1 = 9;
            }
        }

        // Both CTA boxes are first reset to the two-button layout: 0.9975 + 0.005 (divider) +
        // 0.9975 adds up to the weightSum of 2.0.
        viewHolder.firstCtaBox.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.9975f));
        viewHolder.secondCtaBox.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.9975f));
        viewHolder.ctaDivider.setVisibility(View.VISIBLE);

        // Only the first CTA is visible. It takes the whole width and the second box is collapsed
        // to 0x0.
        if (viewHolder.details.closeVisibility == View.VISIBLE && viewHolder.details.extraVisibility == View.GONE) {
            viewHolder.firstCtaBox.setLayoutParams(params1);
            viewHolder.firstCtaBox.setVisibility(View.VISIBLE);
            viewHolder.secondCtaBox.setVisibility(View.GONE);
            viewHolder.secondCtaBox.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

            final GradientDrawable gradientDrawable = new GradientDrawable();
            // GradientDrawable takes radii as x/y pairs for top-left, top-right, bottom-right and
            // bottom-left. The four leading zeros keep the top corners square, and only the bottom
            // corners follow the card's rounding.
            gradientDrawable.setCornerRadii(new float[]{0.0f, 0.0f, 0.0f, 0.0f, this.sizeHelper.dpToPxFloat((float) borderRadius1), this.sizeHelper.dpToPxFloat((float) borderRadius1), this.sizeHelper.dpToPxFloat((float) borderRadius1), this.sizeHelper.dpToPxFloat((float) borderRadius1)});

            // Without an "nv_center_cta_firstBgColor" color resource, the single button's
            // background is white.
            final Integer bgColorId = this.context.getResources().getIdentifier("nv_center_cta_firstBgColor", "color", this.context.getPackageName());
            if (bgColorId != 0) {
                int color = this.context.getResources().getColor(bgColorId);
                gradientDrawable.setColor(color);
            } else {
                gradientDrawable.setColor(Color.parseColor("#ffffff"));
            }

            viewHolder.firstCtaBox.setBackground(gradientDrawable);
        }

        // Mirror of the case above for a lone second CTA. The divider is also hidden because there
        // is nothing to separate.
        if (viewHolder.details.extraVisibility == View.VISIBLE && viewHolder.details.closeVisibility == View.GONE) {
            viewHolder.ctaDivider.setVisibility(View.GONE);
            viewHolder.secondCtaBox.setLayoutParams(params1);
            viewHolder.secondCtaBox.setVisibility(View.VISIBLE);
            viewHolder.firstCtaBox.setVisibility(View.GONE);
            viewHolder.firstCtaBox.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

            final GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setCornerRadii(new float[]{0.0f, 0.0f, 0.0f, 0.0f, this.sizeHelper.dpToPxFloat((float) borderRadius1), this.sizeHelper.dpToPxFloat((float) borderRadius1), this.sizeHelper.dpToPxFloat((float) borderRadius1), this.sizeHelper.dpToPxFloat((float) borderRadius1)});
            final Integer bgColorId2 = this.context.getResources().getIdentifier("nv_center_cta_secondBgColor", "color", this.context.getPackageName());

            if (bgColorId2 != 0) {
                final int color = this.context.getResources().getColor(bgColorId2);
                gradientDrawable2.setColor(color);
            } else {
                gradientDrawable2.setColor(Color.parseColor("#ffffff"));
            }

            viewHolder.secondCtaBox.setBackground(gradientDrawable2);
        }

        // When both CTAs are visible, they keep the 0.9975 weights set above and the divider shows
        // between them.
        if (viewHolder.details.extraVisibility == View.VISIBLE && viewHolder.details.closeVisibility == View.VISIBLE) {
            viewHolder.ctaDivider.setVisibility(View.VISIBLE);
            viewHolder.secondCtaBox.setVisibility(View.VISIBLE);
            viewHolder.firstCtaBox.setVisibility(View.VISIBLE);
        }

        // Labels are cleared first so a rebind never keeps text from an earlier entry.
        viewHolder.firstCtaLabel.setText("");
        viewHolder.secondCtaLabel.setText("");
        // In the "3" slider mode, an empty buttonOneLink or buttonTwoLink falls back to "Previous"
        // or "Next". In other modes an empty value leaves the label blank.
        if (viewHolder.details.footerText.equals("3")) {
            if (viewHolder.details.buttonOneLink != null && !viewHolder.details.buttonOneLink.isEmpty()) {
                viewHolder.firstCtaLabel.setText(viewHolder.details.buttonOneLink);
            } else {
                viewHolder.firstCtaLabel.setText("Previous");
            }
        } else {
            if (viewHolder.details.buttonOneLink != null && !viewHolder.details.buttonOneLink.isEmpty()) {
                viewHolder.firstCtaLabel.setText(viewHolder.details.buttonOneLink);
            }
        }

        // This listener may be replaced below. The "3" slider branch puts previous and next image
        // listeners on these boxes once its bitmaps are loaded.
        viewHolder.firstCtaBox.setOnClickListener(new OpenActivityClickListener(this, viewHolder));

        if (viewHolder.details.footerText.equals("3")) {
            if (viewHolder.details.buttonTwoLink != null && !viewHolder.details.buttonTwoLink.isEmpty()) {
                viewHolder.secondCtaLabel.setText(viewHolder.details.buttonTwoLink);
            } else {
                viewHolder.secondCtaLabel.setText("Next");
            }
        } else {
            if (viewHolder.details.buttonTwoLink != null && !viewHolder.details.buttonTwoLink.isEmpty()) {
                viewHolder.secondCtaLabel.setText(viewHolder.details.buttonTwoLink);
            }
        }

        viewHolder.secondCtaBox.setOnClickListener(new OpenSecondaryClickListener(this, viewHolder));
        // imageBitmap works as a cache on the entry. Once a fetch or fallback stores a bitmap
        // there, later binds draw it straight away without starting a task.
        final Bitmap subtitleBitmap = viewHolder.details.imageBitmap;


        if (subtitleBitmap == null) {
            // No image URL, null, or the text "null" hides the icon progress bar, collapses it,
            // and uses the app icon as the round image.
            if (viewHolder.details.subtitleText == null || viewHolder.details.subtitleText.equals("null") || viewHolder.details.subtitleText.isEmpty()) {
                viewHolder.imageProgress.setVisibility(View.INVISIBLE);
                viewHolder.imageProgress.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                this.placeholderBitmap = this.sizeHelper.getAppIconBitmap(this.context.getPackageManager(), this.context.getPackageName());
                final Bitmap image = this.makeCircularBitmap(this.placeholderBitmap, this.iconWidth, this.iconHeight);
                viewHolder.mainImage.setImageBitmap(image);
                viewHolder.details.imageBitmap = this.placeholderBitmap;
            } else if (viewHolder.details.subtitleText.endsWith(".jpg") || viewHolder.details.subtitleText.endsWith(".jpeg") || viewHolder.details.subtitleText.endsWith(".png")) {
                final ImageView imageView = viewHolder.mainImage;
                final NotificationsListDetails detailsView = viewHolder.details;
                final String imageUrl = viewHolder.details.subtitleText;
                final ProgressBar progressBar = viewHolder.imageProgress;
                (new ImageLoadTask(imageView, detailsView, progressBar)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{viewHolder.details.subtitleText});
            } else {
                this.placeholderBitmap = this.sizeHelper.getAppIconBitmap(this.context.getPackageManager(), this.context.getPackageName());
                final Bitmap image = this.makeCircularBitmap(this.placeholderBitmap, this.iconWidth, this.iconHeight);
                viewHolder.mainImage.setImageBitmap(image);
                viewHolder.details.imageBitmap = this.placeholderBitmap;
            }

            // This check runs after the branch above, whatever that branch did. A URL with an
            // image extension starts a further ImageLoadTask here, and otherwise the app icon
            // placeholder is drawn again.
            if (viewHolder.details.subtitleText != null && (viewHolder.details.subtitleText.endsWith(".jpg") || viewHolder.details.subtitleText.endsWith(".jpeg") || viewHolder.details.subtitleText.endsWith(".png"))) {
                final ImageView imageView2 = viewHolder.mainImage;
                final NotificationsListDetails detailsView2 = viewHolder.details;
                final String imageUrl2 = viewHolder.details.subtitleText;
                final ProgressBar progressBar2 = viewHolder.imageProgress;
                (new ImageLoadTask(imageView2, detailsView2, progressBar2)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{viewHolder.details.subtitleText});
            } else {
                this.placeholderBitmap = this.sizeHelper.getAppIconBitmap(this.context.getPackageManager(), this.context.getPackageName());
                final Bitmap image2 = this.makeCircularBitmap(this.placeholderBitmap, this.iconWidth, this.iconHeight);
                viewHolder.mainImage.setImageBitmap(image2);
                viewHolder.details.imageBitmap = this.placeholderBitmap;
            }
        } else {
            // Cached bitmap path: the stored original is cropped to a circle again on each bind,
            // because only the unclipped bitmap is kept on the entry.
            viewHolder.mainImage.setImageBitmap(this.makeCircularBitmap(subtitleBitmap, this.iconWidth, this.iconHeight));
        }


        // footerText selects the media mode. "2" is a single large image fetched from deepLink,
        // "5" an animation, "3" a slider driven by the CTA boxes, "6" a carousel with arrow
        // buttons, and anything else hides the media area.
        if (viewHolder.details != null && !viewHolder.details.footerText.isEmpty() && viewHolder.details.footerText.equals("2")) {
            viewHolder.nextButton.setVisibility(View.GONE);
            viewHolder.prevButton.setVisibility(View.GONE);
            viewHolder.iconImage.setVisibility(View.GONE);
            viewHolder.loaderFrame.setVisibility(View.GONE);
            viewHolder.closeImage.setVisibility(View.GONE);
            final Bitmap iconBitmap = viewHolder.details.iconBitmap;

            // With no cached iconBitmap the image is fetched from deepLink. The result goes to
            // ImageLoadCallback, which receives this holder. A cached bitmap is passed through
            // BitmapProcessor before being shown.
            if (iconBitmap == null) {
                new CallbackImageLoadTask(new ImageLoadCallback(this, viewHolder), viewHolder.carouselProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{viewHolder.details.deepLink});
            } else {
                viewHolder.carouselImage.setImageBitmap(new BitmapProcessor(this.context).process(iconBitmap));
            }
        } else if (viewHolder.details != null && !viewHolder.details.footerText.isEmpty() && viewHolder.details.footerText.equals("5")) {
            // Animation mode hides the static image and the arrows and shows the loader frame that
            // holds the icon image view.
            viewHolder.carouselImage.setVisibility(View.GONE);
            viewHolder.nextButton.setVisibility(View.GONE);
            viewHolder.prevButton.setVisibility(View.GONE);
            viewHolder.carouselLayout.setVisibility(View.VISIBLE);
            viewHolder.loaderFrame.setVisibility(View.VISIBLE);
            viewHolder.iconImage.setVisibility(View.VISIBLE);

            // With no animation cached on the entry, AnimationLoaderTask builds it using this
            // row's icon view, progress bar and entry.
            if (viewHolder.details.animation == null) {
                final ImageView imageView = viewHolder.iconImage;
                final ProgressBar progressBar = viewHolder.carouselProgress;
                final NotificationsListDetails details = viewHolder.details;
                new AnimationLoaderTask(imageView, progressBar, details).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // A cached animation is set as the icon's background and started. The close image
                // stored as primaryImageView is hidden, and a tap on the icon goes to
                // ExpandToggleClickListener with this position.
                viewHolder.iconImage.setBackgroundDrawable(((NotificationsListDetails) this.notifications.get(position)).animation);
                ((NotificationsListDetails) this.notifications.get(position)).animation.start();
                ((NotificationsListDetails) this.notifications.get(position)).primaryImageView.setVisibility(View.INVISIBLE);
                viewHolder.iconImage.setOnClickListener(new ExpandToggleClickListener(this, position));
            }
        } else if (viewHolder.details != null && !viewHolder.details.footerText.isEmpty() && viewHolder.details.footerText.equals("3")) {
            viewHolder.nextButton.setVisibility(View.GONE);
            viewHolder.prevButton.setVisibility(View.GONE);
            viewHolder.loaderFrame.setVisibility(View.GONE);
            viewHolder.iconImage.setVisibility(View.GONE);
            viewHolder.closeImage.setVisibility(View.GONE);
            // In slider mode both CTA boxes are forced visible even if the checks above hid them,
            // because they work as the slider's previous and next controls.
            viewHolder.firstCtaBox.setVisibility(View.VISIBLE);
            viewHolder.secondCtaBox.setVisibility(View.VISIBLE);
            viewHolder.carouselImage.setVisibility(View.VISIBLE);
            viewHolder.carouselLayout.setVisibility(View.VISIBLE);

            // Without the secondBitmapList, SliderTask loads the slides and is given the CTA
            // boxes, progress bar and list so it can set them up itself.
            if (viewHolder.details.secondBitmapList == null) {
                final ImageView carouselImage2 = viewHolder.carouselImage;
                final LinearLayout firstCtaBox2 = viewHolder.firstCtaBox;
                final LinearLayout secondCtaBox2 = viewHolder.secondCtaBox;
                final ProgressBar carouselProgress2 = viewHolder.carouselProgress;
                final RelativeLayout carouselLayout2 = viewHolder.carouselLayout;
                final ArrayList notifications = this.notifications;
                (new SliderTask(carouselImage2, position, firstCtaBox2, secondCtaBox2, carouselProgress2, carouselLayout2, notifications)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                try {
                    // The shared xImageIndex is clamped only when it equals the list size. For
                    // example, with 3 slides an index of 3 becomes 2, while larger values pass
                    // through and are caught below as Error13.
                    this.xImageCount = ((NotificationsListDetails) this.notifications.get(position)).secondBitmapList.size();
                    if (this.xImageIndex == this.xImageCount) {
                        --this.xImageIndex;
                    }

                    final Bitmap url1Bitmap = (Bitmap) ((NotificationsListDetails) this.notifications.get(position)).secondBitmapList.get(this.xImageIndex);
                    viewHolder.carouselImage.setImageBitmap(url1Bitmap);
                    // Once bitmaps exist, the CTA boxes step through the slides. The second box is
                    // bound to next and the first to previous, replacing the listeners set earlier
                    // in this bind.
                    viewHolder.secondCtaBox.setOnClickListener(new NextImageClickListener2(this, position, viewHolder));
                    viewHolder.firstCtaBox.setOnClickListener(new PrevImageClickListener2(this, position, viewHolder));

                    try {
                        // getInteger throws when the app defines no nv_center_clickType. That is
                        // logged and leaves the image without its own tap action. A value of 0
                        // makes a tap on the slide run ActionClickListener.
                        final Integer clickType = this.context.getResources().getInteger(R.integer.nv_center_clickType);
                        if (clickType == 0) {
                            viewHolder.carouselImage.setOnClickListener(new ActionClickListener(this, position));

                        }
                    } catch (Exception e) {
                        Logger.log(Logger.LogLevel.ERROR, "NV-NRCA", "Error12 = " + e, 0);
                    }

                } catch (Exception e) {
                    Logger.log(Logger.LogLevel.ERROR, "NV-NRCA", "Error13 = " + e, 0);
                }
            }
        } else if (viewHolder.details == null || viewHolder.details.footerText.isEmpty() || !viewHolder.details.footerText.equals("6")) {
            viewHolder.nextButton.setVisibility(View.GONE);
            viewHolder.prevButton.setVisibility(View.GONE);
            viewHolder.carouselImage.setVisibility(View.GONE);
            viewHolder.iconImage.setVisibility(View.GONE);
            viewHolder.loaderFrame.setVisibility(View.GONE);
            viewHolder.closeImage.setVisibility(View.GONE);
            viewHolder.carouselLayout.setVisibility(View.GONE);
        } else {
            // Carousel mode "6": the image and both arrow buttons are shown to start with, and the
            // code below refines the arrows once the bitmaps are known.
            viewHolder.carouselImage.setVisibility(View.VISIBLE);
            viewHolder.carouselLayout.setVisibility(View.VISIBLE);
            viewHolder.prevButton.setVisibility(View.VISIBLE);
            viewHolder.nextButton.setVisibility(View.VISIBLE);
            viewHolder.iconImage.setVisibility(View.GONE);
            viewHolder.loaderFrame.setVisibility(View.GONE);
            viewHolder.closeImage.setVisibility(View.GONE);

            // Without firstBitmapList, CarouselTask loads the images and sets up the arrows,
            // progress bar and layout itself.
            if (viewHolder.details.firstBitmapList == null) {
                final ImageView carouselImage = viewHolder.carouselImage;
                final Button nextButton = viewHolder.nextButton;
                final Button prevButton = viewHolder.prevButton;
                final ProgressBar carouselProgress = viewHolder.carouselProgress;
                final RelativeLayout carouselLayout = viewHolder.carouselLayout;
                final ArrayList notifications = this.notifications;
                (new CarouselTask(carouselImage, position, nextButton, prevButton, carouselProgress, carouselLayout, notifications)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                try {
                    // The previous arrow starts hidden, which is correct for the first slide. The
                    // count checks below re-show it for later slides.
                    viewHolder.prevButton.setVisibility(View.INVISIBLE);
                    this.tImageCount = ((NotificationsListDetails) this.notifications.get(position)).firstBitmapList.size();
                    // Same equality-only clamp as the slider. With 2 images, an index of 2 becomes
                    // 1.
                    if (this.tImageIndex == this.tImageCount) {
                        --this.tImageIndex;
                    }

                    // With 2 images: index 1 shows only the previous arrow, and index 0 shows only
                    // the next arrow.
                    if (this.tImageCount == 2) {
                        if (this.tImageIndex == 1) {
                            viewHolder.prevButton.setVisibility(View.VISIBLE);
                            viewHolder.nextButton.setVisibility(View.INVISIBLE);
                        } else {
                            viewHolder.prevButton.setVisibility(View.INVISIBLE);
                            viewHolder.nextButton.setVisibility(View.VISIBLE);
                        }
                    }

                    // With 3 images: index 0 keeps previous hidden and next visible, index 1 shows
                    // both, and index 2 shows previous and hides next. With 1 image, previous
                    // stays hidden and next stays visible from the setup above.
                    if (this.tImageCount == 3) {
                        if (this.tImageIndex == 1) {
                            viewHolder.prevButton.setVisibility(View.VISIBLE);
                        }

                        if (this.tImageIndex == 2) {
                            viewHolder.prevButton.setVisibility(View.VISIBLE);
                            viewHolder.nextButton.setVisibility(View.INVISIBLE);
                        }
                    }

                    // The bitmap at the shared index is shown. An index past the list throws and
                    // is logged as Error18, after the arrow visibility has already been changed.
                    final Bitmap url1Bitmap = (Bitmap) ((NotificationsListDetails) this.notifications.get(position)).firstBitmapList.get(this.tImageIndex);
                    viewHolder.carouselImage.setImageBitmap(url1Bitmap);
                    // The arrow listeners receive the holder and position so they can change the
                    // shared index and redraw this row.
                    viewHolder.nextButton.setOnClickListener(new NextImageClickListener(this, viewHolder, position));
                    viewHolder.prevButton.setOnClickListener(new PrevImageClickListener(this, viewHolder, position));

                    try {
                        // Same clickType switch as the slider. Here a tap on the carousel image
                        // runs PushActionClickListener.
                        final Integer clickType = this.context.getResources().getInteger(R.integer.nv_center_clickType);
                        if (clickType == 0) {
                            viewHolder.carouselImage.setOnClickListener(new PushActionClickListener(this, position));
                        }
                    } catch (Exception e) {
                        Logger.log(Logger.LogLevel.ERROR, "NV-NRCA", "Error17 = " + e, 0);
                    }

                } catch (Exception e) {
                    Logger.log(Logger.LogLevel.ERROR, "NV-NRCA", "Error18 = " + e, 0);
                }
            }
        }
    }


    /**
     * The holder of the tapped row comes from the view tag set in onBindViewHolder. When
     * buttonOneText is "0" and the activity's finishOnClick is 1, the list activity finishes after
     * the start attempt, even if the start failed.
     */
    @Override
    public final void onClick(final View view) {
        final NotificationViewHolder holder = (NotificationViewHolder) view.getTag();

        try {
            final Intent intent = new Intent(this.context, NVClickHandler.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // sentTime is sent both as activityToLaunch and as url. clickType and callToAction are
            // fixed at "0" for a tap on the whole card.
            intent.putExtra("activityToLaunch", holder.details.sentTime);
            intent.putExtra("actionParamsArray", holder.details.actionsJson.toString());
            intent.putExtra("type", holder.details.footerText);
            intent.putExtra("actionExtra", holder.details.linkText);
            intent.putExtra("nid", holder.details.nidValue);
            intent.putExtra("sid", holder.details.nidValue);
            intent.putExtra("isFromNC", true);
            intent.putExtra("sourceOfClick", "source-center");
            intent.putExtra("clickType", "0");
            intent.putExtra("callToAction", "0");
            // templateName goes out as the tag and buttonOneText as the target. The same
            // buttonOneText decides below whether the list closes.
            intent.putExtra("tag", holder.details.templateName);
            intent.putExtra("target", holder.details.buttonOneText);
            intent.putExtra("url", holder.details.sentTime);
            intent.putExtra("statsType", "inbox_click");

            try {
                this.context.startActivity(intent);
            } catch (Exception e) {
                Logger.log(Logger.LogLevel.ERROR, "NV-NRCA", "Error01 = " + e, 1);
            }

            if (holder.details.buttonOneText.equals("0")) {
                if (this.activity.finishOnClick == 1) {
                    this.activity.finish();
                }
            }
        } catch (final Exception e) {
            // Failures before the start, such as a null actionsJson, are logged as Error1 and
            // nothing is launched.
            Logger.log(Logger.LogLevel.ERROR, "NV-NRCA", "Error1 = " + e, 1);
        }
    }

    /**
     * Inflates the row layout, then builds the rest of the row in code: an icon column, then a
     * bordered card with a media area, title, message, summary, coupon line and a two-button CTA
     * row, and a time line under the card. Most colors, sizes and styles come from optional app
     * resources looked up by name, with hard-coded defaults.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The numeric argument is a layout resource id. The inflated view must contain
        // nv_center_rootLayout, because everything below is attached to it.
        final View view = LayoutInflater.from(parent.getContext()).inflate(2131558584, parent, false);
        final DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        final float density = metrics.density;
        final Resources resources = this.context.getResources();
        final Integer assetLinkId = resources.getIdentifier("nv_fontAsset", "string", this.context.getPackageName());

        // The font comes from the asset path in the optional "nv_fontAsset" string. A missing
        // resource, empty text, "null" or a failed load falls back to Typeface.DEFAULT. A failed
        // load is logged as Error2.
        Typeface defaultTypeface;
        if (assetLinkId != 0) {
            String fontAsset = this.context.getString(assetLinkId);
            if (fontAsset != null && !fontAsset.equals("null") && !fontAsset.isEmpty()) {
                try {
                    defaultTypeface = Typeface.createFromAsset(this.context.getAssets(), fontAsset);
                } catch (Exception e) {
                    defaultTypeface = Typeface.DEFAULT;
                    Logger.log(Logger.LogLevel.ERROR, "NV-NRCA", "Error2 = " + e, 0);
                }
            } else {
                defaultTypeface = Typeface.DEFAULT;
            }
        } else {
            defaultTypeface = Typeface.DEFAULT;
        }

        // Stored on the adapter before any text view is built, because every label below reads
        // this.typeface.
        this.typeface = defaultTypeface;

        final LinearLayout rootLayout = view.findViewById(R.id.nv_center_rootLayout);
        // The root is laid out horizontally, with the icon column on the left and the content
        // column on the right.
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        int padding = this.sizeHelper.dpToPx(10);
        rootLayout.setPadding(padding, this.sizeHelper.dpToPx(1), padding, 0);

        // This RelativeLayout stacks the progress spinner over the icon image so the spinner sits
        // centred on the icon while an image loads.
        final RelativeLayout iconContainer = new RelativeLayout(this.context);
        iconContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iconContainer.setId(R.id.nv_builtInCenter_icon);
        rootLayout.addView(iconContainer);

        final ProgressBar iconProgress = new ProgressBar(this.context, null, android.R.attr.progressBarStyleSmall);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconProgress.setIndeterminate(true);
        iconProgress.setLayoutParams(progressParams);
        iconProgress.setId(R.id.nv_center_IconPorgress_id);
        // The spinner starts invisible. ImageLoadTask shows it in onPreExecute and hides it again
        // when the fetch ends.
        iconProgress.setVisibility(View.INVISIBLE);
        iconProgress.setMax(100);

        final ImageView iconImage = new ImageView(this.context);
        final LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(this.iconWidth, this.iconHeight);
        iconImage.setLayoutParams(iconParams);
        // FIT_XY stretches the bitmap to the full icon box. The circular bitmaps from
        // makeCircularBitmap are already iconWidth by iconHeight, so nothing is distorted.
        iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
        iconImage.setId(R.id.nv_builtInCenter_Image_Icon);

        final GradientDrawable iconBackground = new GradientDrawable();
        iconBackground.setCornerRadius(this.sizeHelper.dpToPx(25));
        iconBackground.setStroke(this.sizeHelper.dpToPx(1), Color.TRANSPARENT);

        // A color resource that resolves to 0 (fully transparent) is treated like a missing one
        // and replaced with the light grey default.
        final Integer iconBgColorId = this.context.getResources().getIdentifier("nv_center_iconBgColor", "color", this.context.getPackageName());
        if (iconBgColorId != 0) {
            final int color = this.context.getResources().getColor(iconBgColorId);
            if (color != 0) {
                iconBackground.setColor(color);
            } else {
                iconBackground.setColor(Color.parseColor("#EBEBEB"));
            }
        } else {
            iconBackground.setColor(Color.parseColor("#EBEBEB"));
        }

        iconImage.setBackground(iconBackground);
        iconContainer.addView(iconImage);
        iconContainer.addView(iconProgress);


        final LinearLayout contentLayout = new LinearLayout(this.context);
        final LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 10 dp left margin separates the content column from the icon column.
        contentParams.leftMargin = this.sizeHelper.dpToPx(10);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setId(R.id.nv_builtInCenter_bodyLayout_custom);
        rootLayout.addView(contentLayout);


        // The border is drawn as a stroked background on this wrapper. Its padding equals the
        // stroke width, so the card inside does not cover the stroke.
        final LinearLayout borderLayout = new LinearLayout(this.context);
        final LinearLayout.LayoutParams borderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        borderLayout.setLayoutParams(borderParams);
        borderLayout.setId(R.id.nv_builtInCenter_boder_custom);
        // Border width in dp from an optional integer resource. Negative values fall back to 3 and
        // zero is kept. For example, 2 becomes 6 px at density 3.0.
        final Integer borderWidthId = resources.getIdentifier("nv_center_cardview_borderWidth", "integer", this.context.getPackageName());
        Integer borderWidth = 3;

        if (borderWidthId != 0) {
            borderWidth = this.context.getResources().getInteger(borderWidthId);
            if (borderWidth < 0) {
                borderWidth = 3;
            }
        }

        int padding2 = this.sizeHelper.dpToPx(borderWidth);
        borderLayout.setPadding(padding2, padding2, padding2, padding2);
        borderLayout.setOrientation(LinearLayout.VERTICAL);

        final GradientDrawable borderBackground = new GradientDrawable();
        borderBackground.setColor(Color.TRANSPARENT);

        int borderColor = Color.parseColor("#94989F");
        final Integer borderColorId = this.context.getResources().getIdentifier("nv_center_cardview_borderColor", "color", this.context.getPackageName());
        if (borderColorId != 0) {
            borderColor = this.context.getResources().getColor(borderColorId);
        }
        borderBackground.setStroke(this.sizeHelper.dpToPx(borderWidth), borderColor);

        // Border corner radius: a non-negative resource value is converted from dp, while a
        // negative or missing value gives 10 dp. The pixel result is reused for the card content
        // background.
        int borderRadius = 10;
        final Integer borderRadiusId = this.context.getResources().getIdentifier("nv_center_cardview_borderRadius", "integer", this.context.getPackageName());
        if (borderRadiusId != 0) {
            borderRadius = this.context.getResources().getInteger(borderRadiusId);
            if (borderRadius >= 0) {
                borderRadius = this.sizeHelper.dpToPx(borderRadius);
            } else {
                borderRadius = this.sizeHelper.dpToPx(10);
            }
        } else {
            borderRadius = this.sizeHelper.dpToPx(10);
        }


        // All eight values are equal, so every corner of the border gets the same rounding.
        borderBackground.setCornerRadii(new float[]{borderRadius, borderRadius, borderRadius, borderRadius, borderRadius, borderRadius, borderRadius, borderRadius});
        borderLayout.setBackgroundDrawable(borderBackground);
        contentLayout.addView(borderLayout);

        // The CardView's own radius is set separately from nv_center_cardview_radius, defaulting
        // to 9 dp, and the CTA backgrounds use the same value.
        final CardView cardView = new CardView(this.context, null);
        final LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardView.setLayoutParams(cardParams);
        final int cardCornerRadius = this.sizeHelper.dpToPx(25);
        cardView.setId(R.id.nv_builtInCenter_card_custom);
        cardView.setBackgroundColor(Color.TRANSPARENT);

        int cardRadius = 9;
        final Integer cardRadiusId = this.context.getResources().getIdentifier("nv_center_cardview_radius", "integer", this.context.getPackageName());
        if (cardRadiusId != 0) {
            cardRadius = this.context.getResources().getInteger(cardRadiusId);
            if (cardRadius < 0) {
                cardRadius = 9;
            }
        }
        cardView.setRadius(this.sizeHelper.dpToPx(cardRadius));
        borderLayout.addView(cardView);

        final LinearLayout cardContentLayout = new LinearLayout(this.context);
        final LinearLayout.LayoutParams cardContentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardContentLayout.setOrientation(LinearLayout.VERTICAL);
        cardContentLayout.setId(R.id.nv_builtInCenter_mainLayout_custom);
        cardContentLayout.setLayoutParams(cardContentParams);

        cardView.addView(cardContentLayout);

        // The content background reuses the border radius, not the card radius, so its corners
        // follow the border's outline.
        final GradientDrawable cardContentBackground = new GradientDrawable();
        cardContentBackground.setCornerRadii(new float[]{borderRadius, borderRadius, borderRadius, borderRadius, borderRadius, borderRadius, borderRadius, borderRadius});

        final Integer contentBgColorId = this.context.getResources().getIdentifier("nv_center_contentBgColor", "color", this.context.getPackageName());
        if (contentBgColorId != 0) {
            final int color = this.context.getResources().getColor(contentBgColorId);
            cardContentBackground.setColor(color);
        } else {
            cardContentBackground.setColor(Color.WHITE);
        }
        cardContentLayout.setBackgroundDrawable(cardContentBackground);

        // Image areas take half of the screen width as their height.
        final int screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        // For a 1080-px-wide screen this gives 540 px. The carousel image, the animation icon and
        // the loader frame all use it as their height.
        final int cardHeight = screenWidth / 2;

        final LinearLayout whiteRow = new LinearLayout(this.context);
        final LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        whiteRow.setLayoutParams(lineParams);
        whiteRow.setBackgroundColor(Color.WHITE);

        // The media area lives in this RelativeLayout so the spinner, the arrow buttons and the
        // loader frame can overlay the image.
        final RelativeLayout carouselLayout = new RelativeLayout(this.context);
        carouselLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        carouselLayout.setId(R.id.nv_builtInCenter_carouselLayout_custom);
        cardContentLayout.addView(carouselLayout);

        final ProgressBar carouselProgress = new ProgressBar(this.context, null, android.R.attr.progressBarStyleSmall);
        RelativeLayout.LayoutParams carouselProgressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        carouselProgressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        carouselProgress.setLayoutParams(carouselProgressParams);
        carouselProgress.setId(R.id.nv_center_carasoulProgress_id);
        carouselProgress.setVisibility(View.INVISIBLE);
        carouselProgress.setMax(100);

        final ImageView carouselImage = new ImageView(this.context);
        final LinearLayout.LayoutParams carouselParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
        carouselImage.setLayoutParams(carouselParams);
        // FIT_XY stretches each slide to the full width and to half the screen width in height,
        // whatever its own aspect ratio.
        carouselImage.setScaleType(ImageView.ScaleType.FIT_XY);
        carouselImage.setId(R.id.nv_builtInCenter_carouselImage_custom);

        carouselLayout.addView(carouselImage);
        carouselLayout.addView(carouselProgress);

        final Button prevButton = new Button(this.context);
        prevButton.setId(R.id.nv_builtInCenter_carouselImageLeft_custom);
        // Converts 40 dp to pixels with rounding. At density 2.75, 40 × 2.75 + 0.5 = 110.5, which
        // truncates to 110 px.
        final int buttonSize = (int) (40.0f * density + 0.5f);
        final RelativeLayout.LayoutParams prevBtnParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        prevBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        prevBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        prevButton.setLayoutParams(prevBtnParams);
        prevButton.setBackgroundResource(R.drawable.nv_center_previous);
        // Arrows start hidden. Only the "6" carousel mode shows them during bind.
        prevButton.setVisibility(View.GONE);

        final Button nextButton = new Button(this.context);
        nextButton.setId(R.id.nv_builtInCenter_carouselImageRight_custom);
        RelativeLayout.LayoutParams nextBtnParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        nextBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        nextBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        nextButton.setLayoutParams(nextBtnParams);
        nextButton.setBackgroundResource(R.drawable.nv_center_next);
        nextButton.setVisibility(View.GONE);

        carouselLayout.addView(prevButton);
        carouselLayout.addView(nextButton);

        // Holds the animation for footerText "5". It starts hidden, and bind shows it only in that
        // mode.
        final ImageView iconImageView = new ImageView(this.context);
        iconImageView.setId(R.id.nv_center_image_icon);
        iconImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight));
        iconImageView.setVisibility(View.GONE);

        // Frame for animation mode. The close image below is centred over the animation view and
        // is hidden once the animation starts.
        final FrameLayout loaderFrame = new FrameLayout(this.context);
        loaderFrame.setId(R.id.nv_center_image_icon_loader);
        final FrameLayout.LayoutParams loaderParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
        loaderParams.gravity = Gravity.CENTER;
        loaderFrame.setLayoutParams(loaderParams);
        loaderFrame.setVisibility(View.GONE);

        final ImageView closeImage = new ImageView(this.context);
        closeImage.setId(R.id.nv_builtInCenter_cardView_close);
        // The close image is 150 × 150 raw pixels, not dp, so its visible size changes with screen
        // density.
        final FrameLayout.LayoutParams closeFrameParams = new FrameLayout.LayoutParams(150, 150);
        closeFrameParams.gravity = Gravity.CENTER;
        closeImage.setLayoutParams(closeFrameParams);
        closeImage.setBackgroundResource(R.drawable.nv_center_cross_grey);
        closeImage.setVisibility(View.INVISIBLE);

        loaderFrame.addView(iconImageView);
        loaderFrame.addView(closeImage);
        carouselLayout.addView(loaderFrame);

        // This view is created as the title but is filled from the entry's nid during bind.
        final TextView titleView = new TextView(this.context);
        final LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = this.sizeHelper.dpToPx(5);
        titleView.setLayoutParams(titleParams);
        titleView.setId(R.id.nv_builtInCenter_subtext);
        titleView.setPadding(this.sizeHelper.dpToPx(15), 0, this.sizeHelper.dpToPx(15), this.sizeHelper.dpToPx(5));

        final Integer titleColorId = this.context.getResources().getIdentifier("nv_center_push_titleColor", "color", this.context.getPackageName());
        if (titleColorId != 0) {
            final int color = this.context.getResources().getColor(titleColorId);
            titleView.setTextColor(color);
        } else {
            titleView.setTextColor(Color.parseColor("#696E79"));
        }
        // The second argument is the style from getTextStyle for the named resource. The passed
        // default is 1, which is Typeface.BOLD, while the other labels pass 0 (NORMAL).
        titleView.setTypeface(this.typeface, this.sizeHelper.getTextStyle("nv_center_TitleTextStyle", 1));

        final Integer titleSizeId = this.context.getResources().getIdentifier("nvCenterTitleFontSize", "integer", this.context.getPackageName());
        if (titleSizeId != 0) {
            // Resource sizes are passed to setTextSize, which treats them as sp. The default is 18
            // sp.
            titleView.setTextSize(this.context.getResources().getInteger(titleSizeId));
        } else {
            titleView.setTextSize(18.0f);
        }
        cardContentLayout.addView(titleView);


        final TextView messageView = new TextView(this.context);
        messageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageView.setId(R.id.nv_builtInCenter_maintext);
        messageView.setText("");
        messageView.setPadding(this.sizeHelper.dpToPx(15), 0, this.sizeHelper.dpToPx(15), this.sizeHelper.dpToPx(5));

        final Integer messageColorId = resources.getIdentifier("nv_center_push_messageColor", "color", this.context.getPackageName());
        if (messageColorId != 0) {
            final int color = this.context.getResources().getColor(messageColorId);
            messageView.setTextColor(color);
        } else {
            messageView.setTextColor(Color.parseColor("#B4B4B4"));
        }

        final Integer messageSizeId = this.context.getResources().getIdentifier("nvCenter_push_Message_fontSize", "integer", this.context.getPackageName());
        if (messageSizeId != 0) {
            messageView.setTextSize(this.context.getResources().getInteger(messageSizeId));
        } else {
            messageView.setTextSize(18.0f);
        }
        messageView.setTypeface(this.typeface, this.sizeHelper.getTextStyle("nv_center_push_MsgStyle", 0));
        cardContentLayout.addView(messageView);

        final TextView summaryView = new TextView(this.context);
        summaryView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        summaryView.setId(R.id.nv_builtInCenter_simpleSummary);
        summaryView.setText("");
        summaryView.setPadding(this.sizeHelper.dpToPx(15), 0, this.sizeHelper.dpToPx(15), this.sizeHelper.dpToPx(5));
        summaryView.setTypeface(this.typeface, this.sizeHelper.getTextStyle("nv_center_push_SummaryStyle", 0));

        final Integer summaryColorId = this.context.getResources().getIdentifier("nv_center_pushSummaryColor", "color", this.context.getPackageName());
        if (summaryColorId != 0) {
            final int color = this.context.getResources().getColor(summaryColorId);
            summaryView.setTextColor(color);
        } else {
            summaryView.setTextColor(Color.parseColor("#B4B4B4"));
        }

        final Integer summarySizeId = this.context.getResources().getIdentifier("nvCenterSummaryFontSize", "integer", this.context.getPackageName());
        if (summarySizeId != 0) {
            summaryView.setTextSize(this.context.getResources().getInteger(summarySizeId));
        } else {
            summaryView.setTextSize(14.0f);
        }
        cardContentLayout.addView(summaryView);

        // The coupon line ignores the custom font and always uses the default family in bold.
        final TextView couponView = new TextView(this.context);
        couponView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        couponView.setId(R.id.nv_builtInCenter_couponLink);
        couponView.setText("");
        couponView.setPadding(this.sizeHelper.dpToPx(15), 0, this.sizeHelper.dpToPx(15), this.sizeHelper.dpToPx(5));

        final Integer couponColorId = this.context.getResources().getIdentifier("nv_center_coupon_codeColor", "color", this.context.getPackageName());
        if (couponColorId != 0) {
            final int color = this.context.getResources().getColor(couponColorId);
            couponView.setTextColor(color);
        } else {
            couponView.setTextColor(Color.parseColor("#000000"));
        }

        couponView.setTypeface(null, Typeface.BOLD);
        cardContentLayout.addView(couponView);

        // A 1-dp separator between the text and the CTA row. Bind hides it together with the CTA
        // row.
        final View lineAboveCta = new View(this.context);
        lineAboveCta.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.sizeHelper.dpToPx(1)));
        lineAboveCta.setId(R.id.nv_builtInCenter_LineAboveCTA);

        final Integer lineColorId = this.context.getResources().getIdentifier("nv_center_lineAboveCTAColor", "color", this.context.getPackageName());
        if (lineColorId != 0) {
            int color = this.context.getResources().getColor(lineColorId);
            lineAboveCta.setBackgroundColor(color);
        } else {
            lineAboveCta.setBackgroundColor(Color.GRAY);
        }
        cardContentLayout.addView(lineAboveCta);

        // A weightSum of 2.0 makes the child weights read as shares of 2. The two boxes of 0.9975
        // and the divider of 0.005 fill it exactly.
        final LinearLayout ctaContainer = new LinearLayout(this.context);
        ctaContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ctaContainer.setId(R.id.nv_builtinCenter_ctaContainer_custom);
        ctaContainer.setGravity(Gravity.CENTER);
        ctaContainer.setWeightSum(2.0f);
        cardContentLayout.addView(ctaContainer);

        final LinearLayout firstCtaBox = new LinearLayout(this.context);
        final LinearLayout.LayoutParams firstCtaParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.9975f);
        firstCtaBox.setLayoutParams(firstCtaParams);
        firstCtaBox.setId(R.id.nv_builtInCenter_buttonOne_custom);
        firstCtaBox.setOrientation(LinearLayout.HORIZONTAL);
        firstCtaBox.setGravity(Gravity.CENTER);
        int ctaPadding = this.sizeHelper.dpToPx(8);
        // 8 dp of padding on all sides sets the touch area around the icon and label.
        firstCtaBox.setPadding(ctaPadding, ctaPadding, ctaPadding, ctaPadding);

        final GradientDrawable firstCtaBg = new GradientDrawable();
        // Top corners square and bottom corners rounded with the card radius, so the buttons fit
        // the card's lower edge. Bind redraws this background when only one button is shown.
        firstCtaBg.setCornerRadii(new float[]{0.0f, 0.0f, 0.0f, 0.0f, (float) this.sizeHelper.dpToPx(cardRadius), (float) this.sizeHelper.dpToPx(cardRadius), (float) this.sizeHelper.dpToPx(cardRadius), (float) this.sizeHelper.dpToPx(cardRadius)});

        final Integer firstCtaBgColorId = this.context.getResources().getIdentifier("nv_center_cta_firstBgColor", "color", this.context.getPackageName());
        if (firstCtaBgColorId != 0) {
            final int color = this.context.getResources().getColor(firstCtaBgColorId);
            firstCtaBg.setColor(color);
        } else {
            firstCtaBg.setColor(Color.parseColor("#ffffff"));
        }

        firstCtaBox.setBackground(firstCtaBg);
        ctaContainer.addView(firstCtaBox);

        // CTA icon size in raw pixels. A missing resource, or a value under 45 (including 0),
        // becomes 50, so 40 becomes 50 while 60 stays 60.
        Integer width = 50;
        final Integer iconSizeId = this.context.getResources().getIdentifier("nv_center_cta_BtnIconSize", "integer", this.context.getPackageName());
        if (iconSizeId != 0) {
            width = this.context.getResources().getInteger(iconSizeId);
            if (width == 0 || width < 45) {
                width = 50;
            }
        }

        final ImageView firstCtaIcon = new ImageView(this.context);
        firstCtaIcon.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        firstCtaIcon.setId(R.id.nv_builtInCenter_buttonOne_Image_custom);
        firstCtaIcon.setPadding(10, 2, 10, 5);
        firstCtaIcon.setVisibility(View.GONE);

        final Integer firstIconTintId = this.context.getResources().getIdentifier("nv_center_cta_first_IconTintColor", "color", this.context.getPackageName());

        if (firstIconTintId != 0) {
            final int color = this.context.getResources().getColor(firstIconTintId);
            firstCtaIcon.setColorFilter(color);
        }
        firstCtaBox.addView(firstCtaIcon);

        final TextView firstCtaLabel = new TextView(this.context);
        firstCtaLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        firstCtaLabel.setText("");
        firstCtaLabel.setId(R.id.nv_builtinCenter_buttonOne_label_custom);
        firstCtaLabel.setTypeface(this.typeface, this.sizeHelper.getTextStyle("nv_center_push_ctaStyle", 0));

        // CTA text size in sp. Only a value of 0 falls back to 12, and negative values are passed
        // through. This size is set on the first label only.
        Integer fontSize12 = 12;
        final Integer ctaFontSizeId = this.context.getResources().getIdentifier("nv_center_cta_TextFontSize", "integer", this.context.getPackageName());

        if (ctaFontSizeId != 0) {
            fontSize12 = this.context.getResources().getInteger(ctaFontSizeId);
            if (fontSize12 == 0) {
                fontSize12 = 12;
            }
        }
        firstCtaLabel.setTextSize(fontSize12);

        final Integer firstCtaTextColorId = this.context.getResources().getIdentifier("nv_center_cta_first", "color", this.context.getPackageName());
        if (firstCtaTextColorId != 0) {
            final int color = this.context.getResources().getColor(firstCtaTextColorId);
            firstCtaLabel.setTextColor(color);
        } else {
            firstCtaLabel.setTextColor(Color.parseColor("#696E79"));
        }
        firstCtaLabel.setPadding(0, 2, 10, 5);
        firstCtaBox.addView(firstCtaLabel);

        // The divider takes 0.005 of the weight and the full row height. Bind hides it when only
        // the second button remains.
        final LinearLayout ctaDivider = new LinearLayout(this.context);
        final LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.005f);
        ctaDivider.setLayoutParams(dividerParams);
        ctaDivider.setId(R.id.nv_builtInCenter_divider);

        final Integer dividerColorId = this.context.getResources().getIdentifier("nv_center_cta_BtnDividerColor", "color", this.context.getPackageName());

        if (dividerColorId != 0) {
            final int color = this.context.getResources().getColor(dividerColorId);
            ctaDivider.setBackgroundColor(color);
        } else {
            ctaDivider.setBackgroundColor(Color.parseColor("#696E79"));
        }

        ctaContainer.addView(ctaDivider);

        final LinearLayout secondCtaBox = new LinearLayout(this.context);
        final LinearLayout.LayoutParams secondCtaParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.9975f);
        secondCtaBox.setLayoutParams(secondCtaParams);
        secondCtaBox.setId(R.id.nv_builtInCenter_buttonTwo_custom);
        secondCtaBox.setOrientation(LinearLayout.HORIZONTAL);
        secondCtaBox.setGravity(Gravity.CENTER);
        int ctaPadding2 = this.sizeHelper.dpToPx(8);
        secondCtaBox.setPadding(ctaPadding2, ctaPadding2, ctaPadding2, ctaPadding2);
        // The second box is added to the container before its background and children are set up.
        // A view's background and children can be changed after it has been added.
        ctaContainer.addView(secondCtaBox);

        final GradientDrawable secondCtaBg = new GradientDrawable();
        secondCtaBg.setCornerRadii(new float[]{0.0f, 0.0f, 0.0f, 0.0f, (float) this.sizeHelper.dpToPx(cardRadius), (float) this.sizeHelper.dpToPx(cardRadius), (float) this.sizeHelper.dpToPx(cardRadius), (float) this.sizeHelper.dpToPx(cardRadius)});

        final Integer secondCtaBgColorId = this.context.getResources().getIdentifier("nv_center_cta_secondBgColor", "color", this.context.getPackageName());

        if (secondCtaBgColorId != 0) {
            int color = this.context.getResources().getColor(secondCtaBgColorId);
            secondCtaBg.setColor(color);
        } else {
            secondCtaBg.setColor(Color.parseColor("#ffffff"));
        }

        secondCtaBox.setBackground(secondCtaBg);

        final ImageView secondCtaIcon = new ImageView(this.context);
        secondCtaIcon.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        secondCtaIcon.setId(R.id.nv_builtInCenter_buttonTwo_Image_custom);
        secondCtaIcon.setPadding(10, 2, 10, 5);
        secondCtaIcon.setVisibility(View.GONE);

        final Integer secondIconTintId = this.context.getResources().getIdentifier("nv_center_cta_second_IconTintColor", "color", this.context.getPackageName());

        if (secondIconTintId != 0) {
            int color = this.context.getResources().getColor(secondIconTintId);
            secondCtaIcon.setColorFilter(color);
        }
        secondCtaBox.addView(secondCtaIcon);

        final TextView secondCtaLabel = new TextView(this.context);
        secondCtaLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        secondCtaLabel.setText("");
        secondCtaLabel.setTypeface(this.typeface, this.sizeHelper.getTextStyle("nv_center_push_ctaStyle", 0));

        final Integer secondCtaTextColorId = this.context.getResources().getIdentifier("nv_center_cta_second", "color", this.context.getPackageName());
        if (secondCtaTextColorId != 0) {
            int color = this.context.getResources().getColor(secondCtaTextColorId);
            secondCtaLabel.setTextColor(color);
        } else {
            secondCtaLabel.setTextColor(Color.parseColor("#696E79"));
        }

        secondCtaLabel.setId(R.id.nv_builtinCenter_buttonTwo_laabel_custom);
        // The multi-line input type lets the second label wrap onto more lines when its text is
        // long.
        secondCtaLabel.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        secondCtaLabel.setPadding(0, 2, 10, 5);
        secondCtaBox.addView(secondCtaLabel);


        final RelativeLayout timeLayout = new RelativeLayout(this.context);
        final RelativeLayout.LayoutParams timeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeLayoutParams.topMargin = this.sizeHelper.dpToPx(5);
        timeLayout.setLayoutParams(timeLayoutParams);
        // Right-aligned row under the card. bind fills it with the entry's category.
        timeLayout.setGravity(Gravity.RIGHT);
        timeLayout.setId(R.id.nv_builtInCenter_dateLayout);
        contentLayout.addView(timeLayout);

        final TextView timeView = new TextView(this.context);
        timeView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        timeView.setText("");

        // getColor reads the named color resource. The hex string is its fallback.
        final Integer timeColor = this.sizeHelper.getColor("nvCenterTimeColor", "#94989F");
        timeView.setTextColor(timeColor);

        Integer timeSizeId = this.context.getResources().getIdentifier("nvCenterTimeFontSize", "integer", this.context.getPackageName());
        if (timeSizeId != 0) {
            timeView.setTextSize(this.context.getResources().getInteger(timeSizeId));
        } else {
            timeView.setTextSize(14.0f);
        }
        timeView.setTypeface(this.typeface, this.sizeHelper.getTextStyle("nv_center_push_DateStyle", 0));
        timeView.setId(R.id.nv_builtInCenter_time);

        int timePadding = this.sizeHelper.dpToPx(15);
        timeView.setPadding(timePadding, 0, timePadding, this.sizeHelper.dpToPx(9));
        timeLayout.addView(timeView);

        // The holder looks up every view by the ids assigned above. Changing an id here without
        // changing it in NotificationViewHolder leaves that field null.
        return new NotificationViewHolder(view);
    }

    /**
     * Returning the position makes every row its own view type. RecyclerView then reuses a holder
     * only for the position it was created for, and creates a new view tree for each new position.
     */
    @Override
    public final int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the row's views and the entry currently bound to it. details is replaced on every
     * bind, and onClick reads it through the root view's tag.
     */
    public final class NotificationViewHolder extends RecyclerView.ViewHolder {
        NotificationsListDetails details;
        LinearLayout rootLayout, ctaContainer, firstCtaBox, secondCtaBox;
        RelativeLayout carouselLayout;
        ImageView mainImage, carouselImage, firstCtaIcon, secondCtaIcon, iconImage, closeImage;
        ProgressBar imageProgress, carouselProgress;
        View ctaDivider, lineAboveCta;
        FrameLayout loaderFrame;
        TextView timeView, titleView, messageView, summaryView, couponView, firstCtaLabel, secondCtaLabel;
        Button nextButton, prevButton;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            // Every id here must match one set in onCreateViewHolder. findViewById returns null
            // for a missing id, and the bind would then fail when it uses that field.
            this.rootLayout = itemView.findViewById(R.id.nv_center_rootLayout);
            final LinearLayout contentLayout = itemView.findViewById(R.id.nv_builtInCenter_bodyLayout_custom);
            final LinearLayout borderLayout = itemView.findViewById(R.id.nv_builtInCenter_boder_custom);
            final LinearLayout cardContent = itemView.findViewById(R.id.nv_builtInCenter_mainLayout_custom);
            this.ctaContainer = itemView.findViewById(R.id.nv_builtinCenter_ctaContainer_custom);
            this.firstCtaBox = itemView.findViewById(R.id.nv_builtInCenter_buttonOne_custom);
            this.secondCtaBox = itemView.findViewById(R.id.nv_builtInCenter_buttonTwo_custom);
            final RelativeLayout timeRow = itemView.findViewById(R.id.nv_builtInCenter_dateLayout);
            this.carouselLayout = itemView.findViewById(R.id.nv_builtInCenter_carouselLayout_custom);
            this.mainImage = itemView.findViewById(R.id.nv_builtInCenter_Image_Icon);
            this.carouselImage = itemView.findViewById(R.id.nv_builtInCenter_carouselImage_custom);
            this.firstCtaIcon = itemView.findViewById(R.id.nv_builtInCenter_buttonOne_Image_custom);
            this.secondCtaIcon = itemView.findViewById(R.id.nv_builtInCenter_buttonTwo_Image_custom);
            this.ctaDivider = itemView.findViewById(R.id.nv_builtInCenter_divider);
            this.lineAboveCta = itemView.findViewById(R.id.nv_builtInCenter_LineAboveCTA);
            this.timeView = itemView.findViewById(R.id.nv_builtInCenter_time);
            this.titleView = itemView.findViewById(R.id.nv_builtInCenter_subtext);
            this.messageView = itemView.findViewById(R.id.nv_builtInCenter_maintext);
            this.summaryView = itemView.findViewById(R.id.nv_builtInCenter_simpleSummary);
            this.couponView = itemView.findViewById(R.id.nv_builtInCenter_couponLink);
            this.firstCtaLabel = itemView.findViewById(R.id.nv_builtinCenter_buttonOne_label_custom);
            this.secondCtaLabel = itemView.findViewById(R.id.nv_builtinCenter_buttonTwo_laabel_custom);
            this.imageProgress = itemView.findViewById(R.id.nv_center_IconPorgress_id);
            this.carouselProgress = itemView.findViewById(R.id.nv_center_carasoulProgress_id);
            this.iconImage = itemView.findViewById(R.id.nv_center_image_icon);
            this.closeImage = itemView.findViewById(R.id.nv_builtInCenter_cardView_close);
            this.loaderFrame = itemView.findViewById(R.id.nv_center_image_icon_loader);
            this.nextButton = itemView.findViewById(R.id.nv_builtInCenter_carouselImageRight_custom);
            this.prevButton = itemView.findViewById(R.id.nv_builtInCenter_carouselImageLeft_custom);
        }
    }


    /**
     * Fetches one round-icon image from a URL string off the main thread. It shows the given
     * spinner while working, then draws the bitmap, or the app icon if nothing could be fetched,
     * and caches the chosen bitmap on the entry.
     */
    public final class ImageLoadTask extends AsyncTask {

        Bitmap loadedBitmap = null;
        ImageView target;
        NotificationsListDetails details;
        ProgressBar progressBar;

        public ImageLoadTask(final ImageView target, final NotificationsListDetails details, final ProgressBar progressBar) {
            this.target = target;
            this.details = details;
            this.progressBar = progressBar;
        }


        @Override
        protected final Object doInBackground(final Object[] params) {
            // Only the first URL is used. The callers always pass a one-element array.
            final String strings[] = (String[]) params;

            try {
                final URL url = new URL(strings[0]);
                this.loadedBitmap = new BitmapFetcher(NotificationsListAdapter.this.context, url).fetch();
            } catch (Exception e3) {
                this.loadedBitmap = null;
            }
            return this.loadedBitmap;
        }

        @Override
        protected final void onPostExecute(final Object result) {
            // Runs on the main thread, so updating the ImageView here is allowed.
            final Bitmap bitmap = (Bitmap) result;
            super.onPostExecute(bitmap);
            this.progressBar.setVisibility(View.INVISIBLE);
            if (this.progressBar.getVisibility() == View.INVISIBLE) {
                if (bitmap != null) {
                    this.target.setImageBitmap(NotificationsListAdapter.this.makeCircularBitmap(bitmap, NotificationsListAdapter.this.iconWidth, NotificationsListAdapter.this.iconHeight));
                    // The unclipped bitmap is cached, and binds crop it to a circle each time they
                    // draw it.
                    this.details.imageBitmap = bitmap;
                }

                if (bitmap == null) {
                    // With no image, the app icon is drawn in the same circular form and cached,
                    // so the fetch is not tried again on the next bind.
                    final Bitmap placeholder = NotificationsListAdapter.this.sizeHelper.getAppIconBitmap(NotificationsListAdapter.this.context.getPackageManager(), NotificationsListAdapter.this.context.getPackageName());
                    this.target.setImageBitmap(NotificationsListAdapter.this.makeCircularBitmap(placeholder, NotificationsListAdapter.this.iconWidth, NotificationsListAdapter.this.iconHeight));
                    this.details.imageBitmap = placeholder;
                }
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // The spinner is only shown when one was given. The postExecute step above uses it
            // without a null check.
            if (this.progressBar != null) {
                this.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches a bitmap from a URL off the main thread and passes the result to a BitmapCallback
     * instead of drawing it. It is used for the large image of the "2" media mode.
     */
    public final class CallbackImageLoadTask extends AsyncTask {

        public BitmapCallback callback;
        Bitmap loadedBitmap;
        ProgressBar progressBar;

        public CallbackImageLoadTask(final BitmapCallback callback, final ProgressBar progressBar) {
            this.callback = callback;
            this.progressBar = progressBar;
        }

        @Override
        protected final Object doInBackground(final Object[] params) {
            final String strings[] = (String[]) params;

            try {
                final URL url = new URL(strings[0]);
                this.loadedBitmap = new BitmapFetcher(NotificationsListAdapter.this.context, url).fetch();
            } catch (Exception e3) {
                // A failure is logged as Error19 and loadedBitmap stays null, so the callback
                // receives null and must handle it.
                Logger.log(Logger.LogLevel.ERROR, "NV-NRCA", "Error19 = " + e3, 1);
            }
            return this.loadedBitmap;
        }

        @Override
        protected final void onPostExecute(final Object result) {
            final Bitmap bitmap = (Bitmap) result;
            // The spinner is hidden before the callback runs, whether or not a bitmap arrived.
            this.progressBar.setVisibility(View.INVISIBLE);
            callback.onBitmapLoaded(bitmap);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // The progress bar is made visible before the background fetch starts, so the loading
            // state shows right away.
            if (this.progressBar != null) {
                this.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

}
