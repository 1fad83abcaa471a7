/*
 * Builds one page of a notification inbox from a list passed in a Bundle under the key "tabOne". A
 * non-empty list is shown in a RecyclerView through NotificationsListAdapter; anything else gets a
 * centered placeholder built by createEmptyView, styled from resource lookups and AppIconProvider.
 * A static RefreshListener lets outside code call NVFilteredFragment1.refresh() to swap the shown
 * list for that placeholder. The listener is registered only while a view built with a list
 * exists, and onDestroyView clears it if this instance still owns it.
 */
package com.welmetix.welmetix.center.fragments;

import utils.AppIconProvider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.welmetix.welmetix.R;
import com.welmetix.welmetix.center.NotificationsListAdapter;

import java.util.ArrayList;

public class NVFilteredFragment1 extends Fragment {

    /**
     * Raw list read from the constructor's Bundle. It is null when the no-arg constructor ran or
     * the Bundle was null or empty, and onCreateView treats null and size 0 the same way.
     */
    ArrayList notifications;
    /**
     * Shared by every instance of this class, so only one page of this type answers refresh(): the
     * last view built with a non-empty list.
     */
    static RefreshListener refreshListener;
    /**
     * The listener this instance put into the static field, kept so onDestroyView can tell whether
     * the static slot still belongs to it.
     */
    private RefreshListener ownRefreshListener;

    public interface RefreshListener {
        void refresh();
    }

    /**
     * Does nothing when no view of this class with a list is alive. Otherwise it changes the
     * owning instance's views, which Android allows only on the main thread.
     */
    public static void refresh() {
        if (refreshListener != null)
            refreshListener.refresh();
    }

    /**
     * Leaves notifications null, so a fragment built this way always shows the empty view. The
     * inbox does not let the system recreate its pages this way.
     */
    public NVFilteredFragment1() {

    }

    /**
     * Reads the Serializable stored under "tabOne". A value of another type fails the cast with
     * ClassCastException, and a missing key leaves notifications null. The list is kept only in
     * this field, not in fragment arguments.
     */
    public NVFilteredFragment1(Bundle bundle) {
        if (bundle != null && !bundle.isEmpty()) {
            notifications = (ArrayList) bundle.getSerializable("tabOne");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Clears the static slot only if it still holds this instance's listener, so tearing down
        // an older page does not unhook a newer one of the same class.
        if (refreshListener == ownRefreshListener)
            refreshListener = null;
        ownRefreshListener = null;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getContext();
        LinearLayout main = new LinearLayout(context);
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        main.setLayoutParams(l);
        main.setOrientation(LinearLayout.VERTICAL);

        // Example: a list of 3 items gets a RecyclerView, while null or an empty list goes
        // straight to the else branch and the placeholder.
        if (notifications != null && notifications.size() > 0) {
            final RecyclerView view = new RecyclerView(getContext(), null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            view.setId(R.id.nv_center_recyclerView);
            // Fixed size tells RecyclerView that adapter content changes do not alter its own
            // size, so it can skip a full relayout. Up to 20 off-screen item views are then kept
            // for reuse.
            view.setHasFixedSize(true);
            view.setItemViewCacheSize(20);
            view.setDrawingCacheEnabled(true);
            view.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
            main.addView(view);
            view.setLayoutManager(new LinearLayoutManager(getContext()));
            view.setItemAnimator(new DefaultItemAnimator());
            // The adapter is given the same list object and the RecyclerView itself.
            // notifyDataSetChanged right after setAdapter makes it bind every row from that list.
            final NotificationsListAdapter adapter = new NotificationsListAdapter(getContext(), notifications, view);
            view.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The remove icon resources are looked up but not applied.
            int id = getResources().getIdentifier("nv_center_removeIconName", "string", getContext().getPackageName());
            // getIdentifier returns 0 for a missing resource, so each lookup is checked before the
            // value is read.
            if (id != 0) {
                String drawableName = getResources().getString(id);
                if (drawableName != null && !drawableName.isEmpty()) {
                    getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());
                }
            }
            int dId = getResources().getIdentifier("nv_center_removeIconBg", "color", getContext().getPackageName());
            if (dId != 0) {
                getResources().getColor(dId);
            }
            // On refresh the list is replaced by the empty view.
            refreshListener = ownRefreshListener = new RefreshListener() {

                // Works on the captured root layout, so the swap happens inside the view the
                // fragment already returned. The list and adapter are dropped from the screen,
                // while notifications itself is left as it is.
                public void refresh() {
                    main.removeAllViews();
                    main.addView(createEmptyView());
                }
            };
            // Asks the layout manager to scroll to position 0, the first notification.
            view.getLayoutManager().smoothScrollToPosition(view, null, 0);
        } else {
            main.addView(createEmptyView());
        }
        return main;
    }

    /**
     * Builds a new placeholder on each call: a full-size vertical container holding a centered
     * column of an optional image, a message and two spacers. Both the empty branch of
     * onCreateView and the refresh listener call it.
     */
    public View createEmptyView() {
        // Every style value below goes through this provider, each keyed by a resource name and
        // paired with a literal such as 300, 200, 20 or "#9C9C9C".
        AppIconProvider ip = new AppIconProvider(getContext());
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout l = new LinearLayout(getContext());
        l.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        l.setGravity(Gravity.CENTER);
        l.setLayoutParams(p);
        l.setWeightSum(1);
        View leftSpacer = new View(getContext());
        leftSpacer.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.5));
        l.addView(leftSpacer);

        // An integer resource nv_show_NC_emptyImage of 0 hides the image and any other value shows
        // it. When the resource does not exist (id 0), the image is shown.
        int dId = getResources().getIdentifier("nv_show_NC_emptyImage", "integer", getContext().getPackageName());
        boolean emptyImageVisibility = true;
        if (dId != 0) {
            int id = getResources().getInteger(dId);
            if(id != 0){
                emptyImageVisibility =  true;
            }else{
                emptyImageVisibility = false;
            }
        }
if(emptyImageVisibility) {
    ImageView imageView = new ImageView(getContext());
    // These sizes go straight into LayoutParams, so they are raw pixels, for example 200 wide by
    // 300 high.
    int emptyImageHeight = ip.getInteger("nv_emptyImageHeight", 300);
    int emptyImageWidth = ip.getInteger("nv_emptyImageWidth", 200);
    LinearLayout.LayoutParams ip1 = new LinearLayout.LayoutParams(emptyImageWidth, emptyImageHeight);
    ip1.gravity = Gravity.CENTER;
    imageView.setLayoutParams(ip1);

    // The drawable is named indirectly: the string resource nv_emptyImage holds a drawable name,
    // which is then resolved. If that name matches no drawable, the built-in silhouette is used.
    // Without the string, no image source is set.
    int d = getResources().getIdentifier("nv_emptyImage", "string", getContext().getPackageName());
    if (d != 0) {
        int drawableId = getResources().getIdentifier(getString(d), "drawable", getContext().getPackageName());
        if (drawableId != 0)
            imageView.setImageResource(drawableId);
        else
            imageView.setImageResource(R.drawable.ic_notification_silhouette);
    } else {
        imageView.setColorFilter(Color.parseColor("#9C9C9C"));
    }
    // This tint is applied last, so it is the filter the image ends up with in every branch.
    imageView.setColorFilter(ip.getColor("nv_emptyImageTintColor", "#9C9C9C"));

    l.addView(imageView);
}

        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.CENTER;
        textView.setLayoutParams(lp1);
        // setTextSize reads its number as scaled pixels, for example 20sp, while the padding of 10
        // on each side is in raw pixels.
        String msg = ip.getString("no_notifications", "No New Notifications!");
        textView.setText(msg);
        textView.setTextSize(ip.getInteger("nv_noNotificationMsgFontSize", 20));
        textView.setTextColor(ip.getColor("nv_noNotificatioMsgColor", "#9C9C9C"));
        textView.setPadding(10, 10, 10, 10);
        // With a null typeface and a style, TextView takes the default font family in that style,
        // for example Typeface.NORMAL.
        textView.setTypeface(null, ip.getTextStyle("nv_noNotificationTextStyle", Typeface.NORMAL));
        l.addView(textView);

        View rightSpacer = new View(getContext());
        rightSpacer.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.5));
        l.addView(rightSpacer);

        // Only the centered column goes into the full-size container, and that container is what
        // callers add to the root.
        container.addView(l);
        return container;
    }
}
