/*
 * Holds the process-wide SDK state in one lazily created singleton and exposes static entry points
 * that change it. init registers an ActivityTracker with the application's lifecycle callbacks the
 * first time, sets up the user identity, and queues an SdkInitTask when a token is given.
 * setCurrentScreen, setLocale, setOptOut, enqueueRequest and trackEvent then read and write fields
 * of the shared instance, sending background work to TaskExecutor and UI work to a main-thread
 * Handler. initDatabase builds the Room database with its chain of schema migrations, and
 * applyStudyStyles copies a styles JSON object into static fields of ShapeDrawables. The fields
 * are public and mutable, so any caller can change them directly.
 */
package app.campaign.trigger;

import app.campaign.trigger.ActionDisplayManager.Marker;
import app.data.ApiClient;
import app.data.AppInfoHolder;
import app.data.ColorEntry;
import app.data.EventBuffer;
import app.data.FlowManager;
import app.data.UserIdentity;
import app.data.JourneyManager;
import app.engine.DecisionFlowTracker;
import app.engine.EventBatchUploader;
import app.engine.PageInspector;
import app.engine.SdkInitTask;
import app.fonts.ShapeDrawables;
import app.storage.UserAttributesTask;
import app.storage.WidgetData;
import app.storage.WidgetSyncTask;
import callbacks.UiAction;
import app.logging.Logger;
import overlay.ScreenLabel;
import app.ui.TextViewUpdater;
import tracking.TrackingHolder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.TaskExecutor;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import so.plotline.insights.Database.PrefsStore;
import so.plotline.insights.Database.UserDatabase;

public final class CoreManager {

  /**
   * Set only by getInstance, and only while it is still null.
   */
  public static CoreManager instance;

  /**
   * Returns the shared instance and creates it on the first call; every static helper here goes
   * through this method, so whichever static call comes first is the one that allocates the state.
   */
  public static CoreManager getInstance() {
    if (instance == null) {
      instance = new CoreManager();
    }
    return instance;
  }

  /**
   * The tracker is created and registered only while activityTracker is null, so a repeat call
   * skips lifecycle registration but still runs userIdentity.initialize again and, with a non-null
   * token, queues another SdkInitTask.
   */
  public static void init(Context context, String appToken, String appVersion) {
    if (context.getApplicationContext() != null && getInstance().activityTracker == null) {
      getInstance().activityTracker = new ActivityTracker();
      Application application = (Application) context.getApplicationContext();
      // Lifecycle callbacks only report events that happen after registration, so an Activity
      // found from the given context is replayed into onActivityResumed on the main thread to give
      // the tracker a current activity.
      Activity activity = EventTriggers.findActivity(context);
      if (activity != null && getInstance().activityTracker != null) {
        try {
          final Activity finalActivity = activity;
          new Handler(Looper.getMainLooper()).post(() -> getInstance().activityTracker.onActivityResumed(finalActivity));
        } catch (NullPointerException exception) {
          exception.printStackTrace();
        }
      }

      if (getInstance().activityTracker != null) {
        application.registerActivityLifecycleCallbacks(getInstance().activityTracker);
      }
    }
    // The identifier handed to SdkInitTask is read only after initialize(context, appVersion) has
    // run.
    getInstance().userIdentity.initialize(context, appVersion);

    // A null token skips the init task; the lifecycle tracking and identity setup above still take
    // place.
    if (appToken != null) {
      final String identifier = getInstance().userIdentity.identifier;
      TaskExecutor.execute(new SdkInitTask(context, appToken, identifier));
    }
  }

  public String connectionState = "NONE";

  public boolean shouldDisableBackPressedListener = false;

  public String userId = "";
  public JSONObject config = null;
  public boolean shouldAllowConcurrentTriggers = false;

  public String baseUrl = "https://api.plotline.so";
  public Boolean isInitialized = false;
  public Boolean isLoggingEnabled = false;
  public int retryCount = 0;
  public TrackingHolder dispatcher = null;

  public RedirectListener<java.util.HashMap<String, Object>> tokenProvider = null;
  public UserIdentity userIdentity = new UserIdentity();
  public EventBuffer eventBuffer = new EventBuffer();

  public Set<String> seenIds = new HashSet<>();
  public Set<String> shownIds = new HashSet<>();
  public HashMap<String, ArrayList<JSONObject>> pendingPayloads = new HashMap<>();
  public ApiClient apiClient = new ApiClient();

  public Set<String> activeStudyIds = new HashSet<>();
  public Set<String> dismissedIds = new HashSet<>();

  public int activityCount = 0;
  /**
   * Changed only by incrementSessionCount, which needs activityCount to be non-zero.
   */
  public int sessionCount = 0;

  public Set<String> visitedScreens = new HashSet<>();
  public Set<String> visitedActivities = new HashSet<>();

  public JourneyManager widgetStore = new JourneyManager();
  public FlowManager flowManager = new FlowManager();

  public ArrayList<app.callback.FailureCallback> inAppQueue = new ArrayList<>();
  public ArrayList<Runnable> sessionQueue = new ArrayList<>();
  public ArrayList eventsQueue = new ArrayList<>();
  public ArrayList<Pair<String, JSONObject>> screensQueue = new ArrayList<>();
  public JSONObject userProperties = new JSONObject();
  public ArrayList<app.storage.StoryViewRequest> triggerQueue = new ArrayList<>();
  public ShapeDrawables shapeDrawables = new ShapeDrawables();

  public DecisionFlowTracker eventCache;
  public EventBatchUploader profileStore;
  public PageInspector currentSession;
  public AppInfoHolder settingsStore;
  public ActivityTracker activityTracker;
  public String locale = "en";

  public int lastStudyIndex = -1;

  public Boolean pushEnabled = false;

  public String pendingScreen = "";
  public String overlayText = "";
  public TextViewUpdater overlayTextUpdater = null;
  public String currentScreen = "";

  public Marker headerView = null;
  public HashMap cachedValues = new HashMap();
  public HashSet triggeredIds = new HashSet();

  /**
   * Adds the "a:" prefix when it is missing, so "Home" becomes "a:Home" while "a:Home" stays as it
   * is. Stores the name as currentScreen, shows it on the header label, tracks it as an event and
   * replaces currentSession with a fresh PageInspector. A null name does nothing.
   */
  public static void setCurrentScreen(String screenName) {
    if (screenName != null) {
      String name = screenName;
      if (!screenName.startsWith("a:")) {
        name = "a:" + screenName;
      }

      CoreManager.getInstance().currentScreen = name;
      // The label shows the name with its two-character prefix removed, so "a:Home" is displayed
      // as "Home".
      if (CoreManager.getInstance().headerView != null) {
        ((TextView) ((ScreenLabel) CoreManager.getInstance().headerView).label).setText(name == null ? "" : name.startsWith("a:") ? name.substring(2) : name);
      }
      if (name != null) {
        // The screen change is reported through the same path as a custom event, with the prefixed
        // name used as the event name.
        EventTriggers.trackEvent(name, null, null);
      }
      // The outgoing inspector has scrolling set to true before it is replaced; the new inspector
      // for this screen is inspected straight away with a null argument.
      if (CoreManager.getInstance().currentSession != null) {
        CoreManager.getInstance().currentSession.scrolling = true;
      }
      CoreManager.getInstance().currentSession = new PageInspector(name);
      CoreManager.getInstance().currentSession.inspect(null);

      try {
        // The page-capture popup shows the new screen name.
        final String screen = name;
        // The write happens on the main thread so the TextView update runs on the UI thread;
        // overlayText keeps the latest name even when no updater is attached.
        new Handler(Looper.getMainLooper()).post(() -> {
          CoreManager.getInstance().overlayText = screen;
          if (CoreManager.getInstance().overlayTextUpdater != null) {
            CoreManager.getInstance().overlayTextUpdater.setText(screen);
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns null when no activity is tracked, but an empty list when the tracked activity is not a
   * FragmentActivity, so callers must handle both cases. The result is a new ArrayList, so
   * changing it does not change the fragment manager's list.
   */
  public final List<Fragment> getFragments() {
    if (this.activityTracker != null && this.activityTracker.activity != null) {
      ArrayList arrayList = new ArrayList();

      if (this.activityTracker.activity != null && (this.activityTracker.activity instanceof FragmentActivity)) {

        List fragments = ((FragmentActivity) this.activityTracker.activity).getSupportFragmentManager().getFragments();

        arrayList.addAll(fragments);
      }
      return arrayList;
    }
    return null;
  }

  /**
   * Returns null when either the tracker or its activity is missing.
   */
  public final Activity getCurrentActivity() {
    if (this.activityTracker != null && this.activityTracker.activity != null) {
      return this.activityTracker.activity;
    }
    return null;
  }

  /**
   * sessionCount goes up only while activityCount is non-zero; at zero nothing changes and nothing
   * is logged. Any exception is swallowed.
   */
  public final void incrementSessionCount() {
    try {
      int i = this.activityCount;
      if (i != 0) {
        this.sessionCount++;
        Logger.log("Incremented Session Count:" + this.sessionCount);
      }
    } catch (Exception unused) {
    }
  }

  public List<WidgetData> activeWidgets = new ArrayList<>();
  /** Runs once, when the next widget sync has stored the widgets (a story waiting for them). */
  public Runnable widgetSyncListener = null;
  public boolean widgetsLoaded = false;
  /**
   * WeakCallback is one implementation of the listener type kept here; it reloads its view when
   * onRendered fires.
   */
  public ArrayList<WidgetView.Listener> widgetLoadListeners = new ArrayList<>();

  public UserDatabase database;

  /**
   * The method is synchronized and returns early once the database exists, so repeated or
   * concurrent calls build it only once. Room applies the registered migrations in sequence up to
   * version 7, the highest one here; for example, a version 3 file runs 3→4, 4→5, 5→6 and 6→7. The
   * application context is used so the database does not hold on to an Activity.
   */
  public final synchronized void initDatabase(Context context) {
    if (this.database != null) {
      return;
    }
    Migration m1 = new Migration1To2();
    Migration m2 = new Migration2To3();
    Migration m3 = new Migration3To4();
    Migration m4 = new Migration4To5();
    Migration m5 = new Migration5To6();
    Migration m6 = new Migration6To7();
    // The file name is fixed; changing it makes Room open a separate, new database file instead of
    // migrating the existing one.
    RoomDatabase.Builder dbBuilder = Room.databaseBuilder(context.getApplicationContext(), UserDatabase.class, "event-db-4");
    dbBuilder.addMigrations(m1, m2, m3, m4, m5, m6);
    this.database = (UserDatabase) dbBuilder.build();
  }

  public long initialDelayMs = 1000;
  public long retryDelayMs = 500;
  public Boolean isSilent = false;
  public Boolean isOptedOut = false;
  public String renderMode = "NATIVE";

  /**
   * Writes the study styling into static ShapeDrawables fields, so the values apply to every later
   * reader of those fields rather than to a single study. A flat key is kept only when
   * ShapeDrawables.isHexColor accepts its value; unknown keys and rejected values are skipped. A
   * null styles object changes nothing.
   */
  public static void applyStudyStyles(JSONObject styles) {
    if (styles != null) {
      Iterator<String> keys = styles.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        try {
          String value = styles.getString(key);
          if (ShapeDrawables.isHexColor(value)) {
            switch (key) {
              case "background":
                ShapeDrawables.cornerRadiiTopLeft = value;
                break;
              case "title":
                ShapeDrawables.cornerRadiiTop12 = value;
                break;
              case "description":
                ShapeDrawables.cornerRadiiLeftRight = value;
                break;
              case "optionText":
                ShapeDrawables.cornerRadiiBottomStart = value;
                break;
              case "optionBackground":
                ShapeDrawables.cornerRadiiZero = value;
                break;
              case "optionBorder":
                ShapeDrawables.cornerRadiiTopEnd = value;
                break;
              case "buttonText":
                ShapeDrawables.cornerRadiiSheet = value;
                break;
              case "buttonBackground":
                ShapeDrawables.cornerRadiiBubble = value;
                break;
              case "disabledButtonText":
                ShapeDrawables.strokeColorKey = value;
                break;
              case "disabledButtonBackground":
                ShapeDrawables.fillColorKey = value;
                break;
              case "asteriskColor":
                ShapeDrawables.progressTintKey = value;
                break;
              case "progressValue":
                ShapeDrawables.cornerRadiiBottomRight = value;
                break;
              case "progressBackground":
                ShapeDrawables.progressBackgroundTintMode = value;
                break;
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      // The nested styles and the numeric arrays share one try block, so the first failure stops
      // every assignment after it, while assignments already made stay in place.
      try {
        if (styles.has("studyTitleStyle")) {
          ShapeDrawables.defaultLeadingColor = new ColorEntry(styles.getJSONObject("studyTitleStyle"));
        }
        if (styles.has("studyDescriptionStyle")) {
          ShapeDrawables.defaultTrailingColor = new ColorEntry(styles.getJSONObject("studyDescriptionStyle"));
        }
        if (styles.has("studyOptionStyle")) {
          ShapeDrawables.accentColor = new ColorEntry(styles.getJSONObject("studyOptionStyle"));
        }
        // When the option style has an empty background or text color, the flat optionBackground
        // and optionText values take their place; this works only because the key loop above has
        // already stored them.
        if (ShapeDrawables.accentColor == null || ShapeDrawables.accentColor.backgroundColor.isEmpty()) {
          ShapeDrawables.accentColor.backgroundColor = ShapeDrawables.cornerRadiiZero;
        }
        if (ShapeDrawables.accentColor.textColor.isEmpty()) {
          ShapeDrawables.accentColor.textColor = ShapeDrawables.cornerRadiiBottomStart;
        }
        if (styles.has("studyButtonStyle")) {
          ShapeDrawables.secondaryColor = new ColorEntry(styles.getJSONObject("studyButtonStyle"));
        }

        // A missing key resets these two fields to 0 instead of keeping an earlier value.
        ShapeDrawables.placeholderSize = styles.optInt("backgroundRadius", 0);
        ShapeDrawables.placeholderPadding = styles.optInt("buttonWidth", 0);

        // Each array is copied element by element into an existing float array, so entries past
        // its length keep their old values; a two-element buttonMargin [8, 4] changes only indices
        // 0 and 1. An array longer than its target throws, and the shared catch then ends all
        // further processing.
        if (styles.has("buttonMargin")) {
          JSONArray array = styles.getJSONArray("buttonMargin");
          for (int i = 0; i < array.length(); i++) {
            ShapeDrawables.cornerRadiiTopLeftLarge[i] = (float) array.getDouble(i);
          }
        }
        if (styles.has("buttonPadding")) {
          JSONArray array = styles.getJSONArray("buttonPadding");
          for (int i = 0; i < array.length(); i++) {
            ShapeDrawables.cornerRadiiCard[i] = (float) array.getDouble(i);
          }
        }
        if (styles.has("optionMargin")) {
          JSONArray array = styles.getJSONArray("optionMargin");
          for (int i = 0; i < array.length(); i++) {
            ShapeDrawables.cornerRadiiTop12Small[i] = (float) array.getDouble(i);
          }
        }
        if (styles.has("optionPadding")) {
          JSONArray array = styles.getJSONArray("optionPadding");
          for (int i = 0; i < array.length(); i++) {
            ShapeDrawables.cornerRadiiBottomSide[i] = (float) array.getDouble(i);
          }
        }
        if (styles.has("descriptionMargin")) {
          JSONArray array = styles.getJSONArray("descriptionMargin");
          for (int i = 0; i < array.length(); i++) {
            ShapeDrawables.cornerRadiiTopEndSmall[i] = (float) array.getDouble(i);
          }
        }
        if (styles.has("titleMargin")) {
          JSONArray array = styles.getJSONArray("titleMargin");
          for (int i = 0; i < array.length(); i++) {
            ShapeDrawables.cornerRadiiNone[i] = (float) array.getDouble(i);
          }
        }

        if (styles.has("progressMargin")) {
          JSONArray array = styles.getJSONArray("progressMargin");
          for (int i = 0; i < array.length(); i++) {
            ShapeDrawables.cornerRadiiBubbleLarge[i] = (float) array.getDouble(i);
          }
        }
        if (styles.has("backgroundPadding")) {
          JSONArray array = styles.getJSONArray("backgroundPadding");
          for (int i = 0; i < array.length(); i++) {
            ShapeDrawables.cornerRadiiSheetLarge[i] = (float) array.getDouble(i);
          }
        }
        if (styles.has("contentMargin")) {
          JSONArray array = styles.getJSONArray("contentMargin");
          for (int i = 0; i < array.length(); i++) {
            ShapeDrawables.cornerRadiiBottomRightSmall[i] = (float) array.getDouble(i);
          }
        }
        if (styles.has("closeButtonMargin")) {
          JSONArray array = styles.getJSONArray("closeButtonMargin");
          for (int i = 0; i < array.length(); i++) {
            ShapeDrawables.cornerRadiiTopStart[i] = (float) array.getDouble(i);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public Boolean isAutoTrack = true;
  public Boolean isEnabled = true;
  public Boolean isTestMode = false;
  public Boolean isOptedOutOfPush = false;

  /**
   * ConcurrentHashMap allows updates from several threads without outside locking, and it rejects
   * null keys and null values.
   */
  public ConcurrentHashMap<String, Pair<Long, Long>> screenTimings = new ConcurrentHashMap<>();
  public ConcurrentHashMap<String, Double> scrollProgress = new ConcurrentHashMap<>();

  public final void ensureInitialized() {
    // Creates the shared instance if it does not exist yet.
    CoreManager.getInstance();
  }

  public final Boolean getShouldAllowConcurrentTriggers() {
    return this.shouldAllowConcurrentTriggers;
  }

  /**
   * True when either isSilent or isOptedOut is set.
   */
  public final Boolean isSuppressed() {
    return this.isSilent || this.isOptedOut;
  }

  /**
   * The locale is applied in three places: the in-memory field, a queued user-attribute update
   * {"locale": code} sent through enqueueRequest, and PrefsStore under the key "locale". A null
   * code changes nothing.
   */
  public static void setLocale(Context context, String localeCode) {
    if (localeCode != null) {
      CoreManager sdk = CoreManager.getInstance();
      sdk.locale = localeCode;
      try {
        enqueueRequest(new JSONObject().put("locale", localeCode));
      } catch (JSONException ignored) {
      }
      PrefsStore.put(context, "locale", localeCode);
    }
  }

  /**
   * Handler.post always queues the action behind pending messages, so it runs later even when the
   * caller is already on the main thread.
   */
  public static void postToMain(UiAction action) {
    try {
      new Handler(Looper.getMainLooper()).post(action::execute);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Opting out reports the current activity as paused and clears the shown element keys of the
   * current page inspector; opting back in only clears the flag. If currentSession is null, the
   * inner catch logs the exception and the flag stays set.
   */
  public static void setOptOut(Boolean optOut) {
    try {
      getInstance().isOptedOut = optOut;
      if (optOut) {
        ActivityTracker.reportActivityPaused();
        PageInspector scanner = getInstance().currentSession;
        try {
          scanner.shownElementKeys.clear();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each non-null object becomes its own UserAttributesTask on TaskExecutor; null is ignored.
   */
  public static void enqueueRequest(JSONObject attrs) {
    if (attrs != null) {
      TaskExecutor.execute(new UserAttributesTask(attrs));
    }
  }

  /**
   * Drops null names and passes null for the third argument of EventTriggers.trackEvent.
   */
  public static void trackEvent(String eventName, JSONObject eventProps) {
    if (eventName != null) {
      EventTriggers.trackEvent(eventName, eventProps, null);
    }
  }

  /**
   * Reads from the shared instance rather than from this, so the result is the same on any
   * CoreManager object.
   */
  public final RedirectListener<java.util.HashMap<String, Object>> getTokenProvider() {
    return getInstance().tokenProvider;
  }
}
