package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static push.PushApp.waitFor;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.messaging.NotificationListController;

import com.google.android.material.tabs.TabLayout;
import com.welmetix.welmetix.R;
import com.welmetix.welmetix.center.NVCenterStyleConfig;
import com.welmetix.welmetix.center.NotificationsListActivity;
import com.welmetix.welmetix.center.NotificationsListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import session.SessionStore;

/** The inbox, opened as the host opens it, with its list served by the local push server. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    @Rule public final PushApp push = new PushApp(null);

    @Before
    public void setUp() {
        NotificationsListActivity.notificationsList = new ArrayList<>();
    }

    static JSONObject entry(String nid, String title, String... tabs) throws Exception {
        return new JSONObject().put("notificationId", nid).put("title", title).put("message", "Message of " + title)
                .put("type", "1").put("url", "https://shop.example/" + nid).put("target", "1")
                .put("btnTitleOne", "Open").put("btnUrlOne", "https://shop.example/cta/" + nid).put("btnTargetOne", "1")
                .put("coupon", "CODE-" + nid).put("tabs", new JSONArray(tabs));
    }

    NotificationsListActivity open(Intent intent) throws Exception {
        Object before = NotificationsListActivity.notificationsList;
        NotificationsListActivity activity = Robolectric.buildActivity(NotificationsListActivity.class, intent).setup().get();
        waitFor(() -> !push.server.received("/mobile/api/notification_center").isEmpty());
        // the loaded list replaces the one setUp left, on the main looper
        waitFor(() -> NotificationsListActivity.notificationsList != before);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return activity;
    }

    NotificationsListActivity open() throws Exception {
        return open(new Intent(push.app, NotificationsListActivity.class));
    }

    static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    @Test
    public void servedEntriesShowAsRowsWithTheirTitles() throws Exception {
        push.brand.inbox.put(entry("n1", "Summer sale")).put(entry("n2", "New arrivals"));

        NotificationsListActivity activity = open();

        RecyclerView list = activity.findViewById(R.id.nv_center_recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("Summer sale") && shown.contains("New arrivals") && shown.contains("Message of Summer sale"));
        assertEquals("dev-1", push.server.received("/mobile/api/notification_center").get(0).form.get("deviceID"));
    }

    @Test
    public void tabsSplitEntriesByTheConfigAndCountUnseenOnes() throws Exception {
        push.brand.inbox.put(entry("n1", "Offer one", "offers")).put(entry("n2", "Offer two", "offers")).put(entry("n3", "News one", "news"));
        push.prefs.edit().putString("nv_viewed_nid_in_center", "[\"n2\"]").commit();
        NVCenterStyleConfig config = new NVCenterStyleConfig();
        config.tab1Type = "offers";
        config.tab1Value = "Offers";
        config.tab2Type = "news";
        config.tab2Value = "News";

        NotificationsListActivity activity = open(new Intent(push.app, NotificationsListActivity.class).putExtra("nv_center_tab_configs", config));

        TabLayout tabs = findTabs(activity.findViewById(android.R.id.content));
        assertEquals(2, tabs.getTabCount());
        assertEquals("Offers", tabs.getTabAt(0).getText().toString());
        assertEquals(1, tabs.getTabAt(0).getBadge().getNumber());
        assertEquals(1, tabs.getTabAt(1).getBadge().getNumber());
        assertTrue(texts(activity.findViewById(android.R.id.content)).contains("Offer two"));
    }

    static TabLayout findTabs(View view) {
        if (view instanceof TabLayout) return (TabLayout) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TabLayout found = findTabs(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void ctaStartsTheClickHandlerFromTheCenter() throws Exception {
        push.brand.inbox.put(entry("n1", "Summer sale"));
        NotificationsListActivity activity = open();

        activity.findViewById(R.id.nv_builtInCenter_buttonOne_custom).performClick();

        Intent started = shadowOf(push.app).getNextStartedActivity();
        assertEquals("com.welmetix.welmetix.internal.NVClickHandler", started.getComponent().getClassName());
        assertEquals("source-center", started.getStringExtra("sourceOfClick"));
        assertEquals("n1", started.getStringExtra("nid"));
        assertEquals("https://shop.example/cta/n1", started.getStringExtra("url"));
    }

    @Test
    public void couponTapCopiesTheCode() throws Exception {
        push.brand.inbox.put(entry("n1", "Summer sale"));
        NotificationsListActivity activity = open();

        activity.findViewById(R.id.nv_builtInCenter_couponLink).performClick();

        ClipboardManager clipboard = (ClipboardManager) push.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-n1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void removedRowIsDroppedAndRecorded() throws Exception {
        push.brand.inbox.put(entry("n1", "Summer sale")).put(entry("n2", "New arrivals"));
        NotificationsListActivity activity = open();

        NotificationsListAdapter.removeNotification(0);

        assertEquals(1, NotificationsListActivity.listAdapter.getItemCount());
        assertEquals("n1", new JSONArray(push.prefs.getString("nv_removed_notifications", null)).getJSONObject(0).getString("nv_stored_nid"));
    }

    @Test
    public void carouselAndSliderRowsStepAndTheirImageOpensTheShownItem() throws Exception {
        JSONArray items = new JSONArray();
        for (String color : new String[] {"red", "blue"}) {
            push.server.media.put(color + ".png", PushReceiveTest.png(color.equals("red") ? Color.RED : Color.BLUE, 40, 20));
            items.put(new JSONObject().put("imageUrl", push.server.url() + "/media/" + color + ".png")
                    .put("imageTarget", "1").put("imageTargetVal", "https://shop.example/" + color));
        }
        push.brand.inbox.put(entry("n1", "Carousel").put("type", "6").put("crousel", items))
                .put(entry("n2", "Slider").put("type", "3").put("crousel", items));
        RecyclerView list = open().findViewById(R.id.nv_center_recyclerView);

        int[] nextButtons = {R.id.nv_builtInCenter_carouselImageRight_custom, R.id.nv_builtInCenter_buttonTwo_custom};
        for (int row = 0; row < 2; row++) {
            list.scrollToPosition(row);
            shadowOf(Looper.getMainLooper()).idle();
            View item = list.getLayoutManager().findViewByPosition(row);
            ImageView image = item.findViewById(R.id.nv_builtInCenter_carouselImage_custom);
            waitFor(() -> image.getDrawable() != null);
            item.findViewById(nextButtons[row]).performClick();
            image.performClick();
            assertEquals("https://shop.example/blue", shadowOf(push.app).getNextStartedActivity().getStringExtra("url"));
        }
    }

    @Test
    public void hostListenerGetsTheServedEntries() throws Exception {
        push.brand.inbox.put(entry("n1", "Summer sale"));
        List<JSONObject> got = new ArrayList<>();
        SessionStore.centerDataListener = got::add;
        new NotificationListController(push.app, null).execute();
        waitFor(() -> !got.isEmpty());
        SessionStore.centerDataListener = null;

        JSONObject first = got.get(0).getJSONArray("notifications").getJSONObject(0);
        assertEquals("n1", first.getString("notificationId"));
        assertEquals("Summer sale", first.getString("title"));
        assertEquals("https://shop.example/cta/n1", first.getString("btnUrlOne"));
    }

    @Test
    public void emptyListShowsTheEmptyView() throws Exception {
        NotificationsListActivity activity = open();

        assertTrue(texts(activity.findViewById(android.R.id.content)).contains("No New Notifications!"));
    }

    @Test
    public void entryWithAnUnconfiguredKeyShowsInTheOthersTab() throws Exception {
        push.brand.inbox.put(entry("n1", "Offer one", "offers")).put(entry("n2", "News one", "news"));
        NVCenterStyleConfig config = new NVCenterStyleConfig();
        config.tab1Type = "offers";
        config.tab1Value = "Offers";
        config.tab2Type = "others";
        config.tab2Value = "Others";

        NotificationsListActivity activity = open(new Intent(push.app, NotificationsListActivity.class).putExtra("nv_center_tab_configs", config));

        TabLayout tabs = findTabs(activity.findViewById(android.R.id.content));
        assertTrue(tabs.getTabAt(1).getBadge() != null && tabs.getTabAt(1).getBadge().getNumber() == 1);
    }

    @Test
    public void rowMovedUpByARemovalShowsItsMessage() throws Exception {
        push.brand.inbox.put(entry("n1", "Summer sale").put("message", "")).put(entry("n2", "New arrivals"));
        NotificationsListActivity activity = open();

        NotificationsListAdapter.removeNotification(0);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        List<String> shown = texts(activity.findViewById(R.id.nv_center_recyclerView));
        assertTrue(shown.toString(), shown.contains("Message of New arrivals"));
    }

    /** Opens the inbox with one tab, "Offers", holding one entry, and waits for its list. */
    org.robolectric.android.controller.ActivityController<NotificationsListActivity> openOffersTab() throws Exception {
        push.brand.inbox.put(entry("n1", "Offer one", "offers"));
        NVCenterStyleConfig config = new NVCenterStyleConfig();
        config.tab1Type = "offers";
        config.tab1Value = "Offers";
        Object before = NotificationsListActivity.notificationsList;
        org.robolectric.android.controller.ActivityController<NotificationsListActivity> inbox = Robolectric.buildActivity(NotificationsListActivity.class,
                new Intent(push.app, NotificationsListActivity.class).putExtra("nv_center_tab_configs", config)).setup();
        waitFor(() -> NotificationsListActivity.notificationsList != before);
        shadowOf(Looper.getMainLooper()).idle();
        return inbox;
    }

    @Test
    public void tabsStillShowTheirEntriesAfterARotation() throws Exception {
        org.robolectric.android.controller.ActivityController<NotificationsListActivity> inbox = openOffersTab();

        inbox.recreate();
        View root = inbox.get().findViewById(android.R.id.content);
        waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return texts(root).contains("Offer one");
        });
    }

    @Test
    public void removingTheLastTabEntryAfterTheInboxClosedDoesNotCrash() throws Exception {
        org.robolectric.android.controller.ActivityController<NotificationsListActivity> inbox = openOffersTab();
        View root = inbox.get().findViewById(android.R.id.content);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertTrue(texts(root).contains("Offer one"));
        inbox.pause().stop().destroy();

        NotificationsListAdapter.removeNotification(0);
    }

    @Test
    public void sliderNextInARowWithFewerImagesAfterBrowsingAnotherRowDoesNotCrash() throws Exception {
        JSONArray one = new JSONArray(), three = new JSONArray();
        for (String color : new String[] {"red", "green", "blue"}) {
            push.server.media.put(color + ".png", PushReceiveTest.png(Color.RED, 40, 20));
            three.put(new JSONObject().put("imageUrl", push.server.url() + "/media/" + color + ".png")
                    .put("imageTarget", "1").put("imageTargetVal", "https://shop.example/" + color));
        }
        one.put(three.get(0));
        push.brand.inbox.put(entry("n1", "One").put("type", "3").put("crousel", one))
                .put(entry("n2", "Three").put("type", "3").put("crousel", three));
        NotificationsListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.nv_center_recyclerView);
        View root = activity.findViewById(android.R.id.content);
        for (int row = 0; row < 2; row++) {
            list.scrollToPosition(row);
            shadowOf(Looper.getMainLooper()).idle();
            ImageView image = list.getLayoutManager().findViewByPosition(row).findViewById(R.id.nv_builtInCenter_carouselImage_custom);
            waitFor(() -> image.getDrawable() != null);
        }
        // rebound with their slides loaded, the rows step through the adapter's shared index
        list.getAdapter().notifyDataSetChanged();
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        View three2 = list.getLayoutManager().findViewByPosition(1);
        three2.findViewById(R.id.nv_builtInCenter_buttonTwo_custom).performClick();
        three2.findViewById(R.id.nv_builtInCenter_buttonTwo_custom).performClick();
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.nv_builtInCenter_buttonTwo_custom).performClick();
    }
}
