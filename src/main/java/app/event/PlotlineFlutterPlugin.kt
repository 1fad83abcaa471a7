/*
 * Bridges a Flutter app to the native Plotline SDK over two channels that share the name
 * "plotline". Dart calls methods on the MethodChannel, handleCall dispatches them to CoreManager,
 * EventTriggers and related classes, and onMethodCall sends the single reply. Native code reaches
 * Dart by sending JSON objects tagged with a "method" key over the BasicMessageChannel. Element
 * lookups make a round trip: a request is stored in one of three callback maps under a random
 * listenerId, and Dart answers later through a method call carrying that id, which runs and
 * removes the stored callback. "init" must run after onAttachedToActivity, because it and most
 * branches read the lateinit activity.
 */
package app.event

import android.app.Activity
import android.content.res.Resources
import android.graphics.RectF
import android.view.View
import androidx.preference.TaskExecutor
import app.campaign.trigger.ActivityTracker
import app.campaign.trigger.CoreManager
import app.campaign.trigger.EventTriggers
import app.channels.CallbackF
import app.data.ActionResult
import app.data.ContentItem
import app.data.ElementSelector
import app.engine.PageInspector
import app.engine.WidgetDataTask
import app.feedback.ui.FeedbackSheet
import app.mediapreview.ActionCallback
import app.mediapreview.ElementAccessor
import app.mediapreview.ElementInspector
import app.mediapreview.ElementListCallback
import app.mediapreview.ElementsCallback
import app.mediapreview.FlowInfo
import app.mediapreview.ScreenshotCapturer
import app.storage.WidgetData
import app.storage.WidgetSyncTask
import app.holder.ActivityHolder
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.JSONMessageCodec
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import app.logging.Logger
import org.json.JSONArray
import org.json.JSONObject
import app.campaign.trigger.RedirectListener
import tracking.TrackingHolder

class PlotlineFlutterPlugin: FlutterPlugin, MethodChannel.MethodCallHandler,
  ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel

  /**
   * Set on attach and reattach and never cleared, because both detach callbacks are empty; it
   * keeps the last activity it was given.
   */
  private lateinit var activity: Activity
  private lateinit var flutterEngine: FlutterEngine
  /**
   * Stays null until onAttachedToEngine runs; before that, every send through `?.` is dropped
   * without error.
   */
  private var eventChannel: BasicMessageChannel<Any>? = null
  /**
   * Pending getAllElements requests, keyed by listenerId. An entry is added when the request goes
   * to Dart and removed only when Dart answers, so requests that are never answered stay in the
   * map.
   */
  private val allElementsCallbacks = HashMap<String, ElementsCallback?>()
  /**
   * Pending areViewsPresent requests. Same lifecycle as the map above.
   */
  private val presentElementsCallbacks =
    HashMap<String, ElementListCallback?>() //response for areViewsPresent
  /**
   * Pending getViewPosition requests from performClick. Same lifecycle as the maps above.
   */
  private val viewPositionCallbacks =
    HashMap<String, ActionCallback?>() //response for getViewPosition

  /**
   * Copies each entry of the reply map into a JSON object and pushes it to Dart unprompted; no
   * answer is expected, since the reply handler is null.
   */
  fun sendRedirectListener(map: HashMap<String, Any?>) {
    val event = JSONObject()
    event.put("method", "setPlotlineRedirectListener")
    //map to json object
    val obj = JSONObject()
    for (key in map.keys) {
      obj.put(key, map[key])
    }
    event.put("properties", obj)
    eventChannel?.send(event, null)
    Logger.log( "Flutter:" + "setPlotlineRedirectListener")
  }

  /**
   * If either argument is null, the event is dropped silently rather than sent with a missing
   * field.
   */
  private fun sendPlotlineEvent(eventName: String?, eventPropertiesJSONObject: JSONObject?) {
    if(eventName != null && eventPropertiesJSONObject != null) {
      val event = JSONObject()
      event.put("method", "setPlotlineEventsListener")
      event.put("eventName", eventName)
      event.put("properties", eventPropertiesJSONObject)

      eventChannel?.send(event, null)
      Logger.log( "Flutter:" + "setPlotlineEventsListener")
    }
  }

  /**
   * Returns the decimal string of a random integer in 0..100000 inclusive, used as the key into
   * the pending-callback maps.
   */
  private fun generateListenerId(): String {
    return (0..100000).random().toString()
  }

  /**
   * Read fresh from the system display on each request. For example, a density of 3.0 means one dp
   * spans three physical pixels.
   */
  private val pixelRatio: Float
    get() = Resources.getSystem().displayMetrics.density

  private val screenHeight: Int
    get() {
      var height = Resources.getSystem().displayMetrics.heightPixels
      try {
        // `!!` turns a missing content view into an exception, which the catch below absorbs.
        val rootView = activity.window.decorView.findViewById<View>(android.R.id.content)!!.rootView
        height = rootView.height
      } catch (e: Exception) {
      }
      return height
    }

  private val screenWidth: Int
    get() {
      // Same fallback-then-root-view rule as screenHeight, applied to width.
      var width: Int = Resources.getSystem().displayMetrics.widthPixels
      try {
        val rootView: View =
          activity.window.decorView.findViewById<View>(android.R.id.content)!!.rootView
        width = rootView.width
      } catch (e: java.lang.Exception) {
      }
      return width
    }

  /**
   * No message handler is set on the BasicMessageChannel, so messages arriving from Dart on
   * "plotline" reach the method handler only; eventChannel is used here only to send.
   */
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "plotline")
    channel.setMethodCallHandler(this)
    this.flutterEngine = flutterPluginBinding.flutterEngine
    eventChannel = BasicMessageChannel<Any>(
      flutterPluginBinding.binaryMessenger,
      "plotline",
      JSONMessageCodec.INSTANCE
    )
    // Platform views that Dart creates with this view type are built by PlotlineViewFactory over
    // the same messenger.
    flutterPluginBinding
      .flutterEngine
      .platformViewsController
      .registry
      .registerViewFactory("so.plotline.plotline/FlutterPlotlineWidget", PlotlineViewFactory(flutterPluginBinding.binaryMessenger));

  }

  /**
   * Each call is answered once: the feature-flag getters answer by themselves (at once, or from
   * the fetcher they post), an unknown method is not implemented, and every other method is
   * answered once its body has run, whichever way it left.
   */
  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    handleCall(call, result)
    if (call.method in plainMethods) result.success(null)
  }

  /**
   * A method handled in handleCall but left out of this set gets no reply from onMethodCall. The
   * feature-flag methods must stay out, or their result would be answered twice.
   */
  private val plainMethods = setOf("areViewsPresent", "getAllElements", "identify", "init", "debug", "track",
    "setShouldDisableBackPressedListener", "setLocale", "setColor", "trackPage", "notifyScroll",
    "showStory", "setShouldDisablePlotline", "getViewPosition", "showMockStudy",
    "setPlotlineEventsListener", "logout", "setPlotlineRedirectListener")

  /**
   * Each early `return` leaves only this function, so onMethodCall still replies to the plain
   * methods that bail out.
   */
  private fun handleCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {

      "areViewsPresent" -> {
        //receive body, req id, elements of type array
        if (call.arguments !is Map<*, *>) {
          return
        }
        if (!call.hasArgument("listenerId")) {
          return
        }
        if (!call.hasArgument("presentElements")) {
          return
        }
        // Any missing or malformed piece ends the branch silently and leaves the pending callback
        // in the map.
        val listenerId = call.argument<String>("listenerId")
        if(listenerId == null) return
        if (!presentElementsCallbacks.containsKey(listenerId)) {
          return
        }
        val callback = presentElementsCallbacks[listenerId]

        // Each list element must convert to a JSON object, because getJSONObject throws on
        // anything else and the loop stops at that point.
        val presentViewsArray = JSONArray(call.argument<List<Any?>>("presentElements"))
        val presentViews: ArrayList<FlowInfo> = ArrayList<FlowInfo>()
        for (i in 0 until presentViewsArray.length()) {
          val space = FlowInfo(presentViewsArray.getJSONObject(i))
          presentViews.add(space)
        }

        // The callback runs before the entry is removed, so a callback that throws leaves its
        // entry in the map.
        callback?.onElementsFiltered(presentViews)
        presentElementsCallbacks.remove(listenerId)
        Logger.log("Flutter:" + "areViewsPresentCB " + presentViews.size)
      }
      "getAllElements" -> {
        // Dart's answer to a getAllElements request: the screen's elements, one object each.
        if (call.arguments !is Map<*, *>) {
          return
        }
        // A missing listenerId ends the branch through the elvis return.
        val listenerId = call.argument<String>("listenerId") ?: return
        if (!allElementsCallbacks.containsKey(listenerId) || !call.hasArgument("allElements")) {
          return
        }
        val elements = JSONArray(call.argument<List<Any?>>("allElements"))
        allElementsCallbacks[listenerId]?.onElementsReady(elements)
        allElementsCallbacks.remove(listenerId)
        Logger.log("Flutter:" + "getAllElementsCB " + elements.length())
      }
        "identify" -> {
          if (call.arguments !is Map<*, *>) {
            return
          }
          //convert hashmap to json
          CoreManager.enqueueRequest(JSONObject(call.argument<Map<String, Any>>("attributes")))
        }
      "init" -> {
        // Render mode is set before init so the SDK is already in Flutter mode while it starts.
        CoreManager.getInstance().renderMode = "FLUTTER"
        // The endpoint is applied to baseUrl before CoreManager.init, so init sees it. Without an
        // endpoint, both branches pass apiKey and userId the same way.
        if (call.hasArgument("endpoint") && call.argument<String?>("endpoint") != null) {
          val projectId = call.argument<String?>("apiKey")
          val userId = call.argument<String?>("userId")
          val endpoint = call.argument<String?>("endpoint")
          if (endpoint != null) {
            CoreManager.getInstance().baseUrl = endpoint
          }
          CoreManager.init(activity, projectId, userId)
        } else {
          val apiKey = call.argument<String?>("apiKey")
          val userId = call.argument<String?>("userId")
          CoreManager.init(activity, apiKey, userId)
        }

        // Ignores the activity parameter and uses the plugin's own activity. The image comes from
        // the Flutter engine renderer, so it shows the Flutter surface rather than native views
        // drawn over it.
        ElementInspector.getInstance().screenshotCapturer =
          object : ScreenshotCapturer {
            override fun captureScreenshot(activity: Activity?, callback: CallbackF) {
              val rootView =
                this@PlotlineFlutterPlugin.activity.window?.decorView?.rootView
              rootView?.isDrawingCacheEnabled = true
              val bitmap = flutterEngine.renderer.bitmap

              rootView?.isDrawingCacheEnabled = false
              callback.onBitmapLoaded(
                bitmap
              )
            }
          }
        // Android views do not represent Flutter widgets, so each lookup is forwarded to Dart with
        // the density and screen size. The answer returns as a method call of the same name.
        ElementInspector.getInstance().elementAccessor = object : ElementAccessor {
          override fun performClick(
            activity: Activity?,
            clientPageId: String?,
            clientElementId: String?,
            tags: ElementSelector?,
            callback: ActionCallback?
          ) {
            // When ElementSelector.isEmpty holds for the element id, the callback gets a null
            // result at once and no round trip happens.
            if (ElementSelector.isEmpty(clientElementId)) {
              callback!!.onActionResult(null)
              return
            }

            //ask the flutter app for the element's position
            val reqId: String = generateListenerId()
            val flutterObj = JSONObject()
            flutterObj.put("method", "getViewPosition")
            flutterObj.put("listenerId", reqId)
            flutterObj.put("clientElementId", clientElementId)
            flutterObj.put("pixelRatio", pixelRatio)
            flutterObj.put("screenWidth", screenWidth)
            flutterObj.put("screenHeight", screenHeight)
            // The callback is registered before the send, so the pending entry exists by the time
            // Dart answers.
            viewPositionCallbacks[reqId] = callback
            eventChannel?.send(flutterObj, null)
            Logger.log("Flutter:" + "getViewPosition " + clientElementId)
          }

          override fun findView(
            activity: Activity?,
            clientPageId: String?,
            clientElementId: String?,
            tags: ElementSelector?
          ): View? {
            // Always returns null. Click targets are located through performClick's position round
            // trip instead.
            return null
          }

          override fun filterVisibleElements(
            activity: Activity?,
            presentViews: List<FlowInfo>?,
            callback: ElementListCallback?
          ) {
            // An empty list is answered at once with an empty result. A null list throws from
            // `!!`.
            if (presentViews!!.isEmpty()) {
              val emptyList: ArrayList<FlowInfo> = ArrayList()
              callback!!.onElementsFiltered(emptyList)
              return
            }
            val reqId: String = generateListenerId()
            
            val elementList: JSONArray = JSONArray()
            for (info in presentViews) {
              elementList.put(info.toJson())
            }
            
            val flutterObj = JSONObject()
            flutterObj.put("method", "areViewsPresent")
            flutterObj.put("listenerId", reqId)
            // The request key is "searchElements", while Dart's answer carries the filtered list
            // under "presentElements".
            flutterObj.put("searchElements", elementList)
            flutterObj.put("pixelRatio", pixelRatio)
            flutterObj.put("screenWidth", screenWidth)
            flutterObj.put("screenHeight", screenHeight)
            presentElementsCallbacks[reqId] = callback
            eventChannel?.send(flutterObj, null)
            Logger.log("Flutter:" + "areViewsPresent " + elementList.length())
          }

          override fun collectElements(activity: Activity?, callback: ElementsCallback?) {
            val reqId: String = generateListenerId()
            val flutterObj = JSONObject()
            flutterObj.put("method", "getAllElements")
            flutterObj.put("listenerId", reqId)
            flutterObj.put("pixelRatio", pixelRatio)
            flutterObj.put("screenWidth", screenWidth)
            flutterObj.put("screenHeight", screenHeight)
            allElementsCallbacks[reqId] = callback
            eventChannel?.send(flutterObj, null)
            Logger.log("Flutter:" + "getAllElements")
          }
        }
      }
      "debug" -> {
        if (call.arguments !is Map<*, *>) {
          return
        }
        // Only a literal true enables test mode. A missing, null or false value turns it off.
        CoreManager.getInstance().isTestMode = call.argument<Boolean>("debug") == true
      }
      "track" -> {
        // When properties are missing or null, the event is tracked with null properties. A null
        // eventName is dropped in both paths.
        if (!call.hasArgument("properties") || call.argument<Any?>("properties") == null) {
          val eventName: String? = call.argument<String?>("eventName")
          if(eventName != null )
          EventTriggers.trackEvent(eventName, null, activity)
          return
        }
        val eventName: String? = call.argument<String?>("eventName")
        val eventPropertiesJSONObject: JSONObject =
          JSONObject(call.argument<Map<String, Any?>>("properties"))
        if(eventName != null)
          EventTriggers.trackEvent(eventName, eventPropertiesJSONObject, activity)
      }
      "setShouldDisableBackPressedListener" -> {
        if (!call.hasArgument("shouldDisableBackPressedListener")) {
          return
        }
        // Only true disables the back-press listener; false or null keeps it.
        CoreManager.getInstance().shouldDisableBackPressedListener = call.argument<Boolean?>(
            "shouldDisableBackPressedListener"
        ) == true
      }
      "setLocale" -> CoreManager.setLocale(activity, call.argument<String?>("locale"))
      "setColor" -> {
        if (call.arguments !is Map<*, *>) {
          return
        }
        CoreManager.applyStudyStyles(
            JSONObject(call.argument<Map<String, Any?>>("colors"))
        )
      }
      "trackPage" -> {
        // A missing pageName is recorded as an empty screen name.
        val screenName: String = call.argument<String>("pageName") ?: ""
        CoreManager.setCurrentScreen(screenName)
        Logger.log("Flutter:" + "trackPage " + screenName)
      }
      "notifyScroll" -> {
        // Without a current session the scroll is ignored. Otherwise the session's last scroll
        // time is set to epoch milliseconds.
        val session: PageInspector = CoreManager.getInstance().currentSession ?: return
        session.lastScrollTime = System.currentTimeMillis()
        Logger.log( "Scrolled")
      }
      "showStory" -> {
        if (!call.hasArgument("storyId") || !call.hasArgument("slideId")) {
          return
        }
        val storyId: String? = call.argument("storyId")
        val pageId: String? = call.argument("slideId")
        // When widgets are already loaded, the story task runs now. Otherwise it is deferred
        // through widgetSyncListener.
        if (CoreManager.getInstance().activeWidgets.isNotEmpty()) {
          val stories: List<WidgetData> = CoreManager.getInstance().activeWidgets
          TaskExecutor.execute(
            WidgetDataTask(
              storyId,
              pageId,
              stories,
              ActivityHolder(activity)
            )
          )
        } else {
          // show the story once the campaigns have been loaded
          val storyActivity = activity
          // The activity is copied into a local first, so the deferred task uses the activity
          // current at request time even if the property is reassigned before the sync.
          CoreManager.getInstance().widgetSyncListener = Runnable {
            TaskExecutor.execute(
              WidgetDataTask(
                storyId,
                pageId,
                CoreManager.getInstance().activeWidgets,
                ActivityHolder(storyActivity)
              )
            )
          }
        }
      }
      "setShouldDisablePlotline" -> {
        if (!call.hasArgument("shouldDisablePlotline")) {
          return
        }
        // A missing or null flag counts as false.
        CoreManager.setOptOut(call.argument("shouldDisablePlotline") ?: false)
      }
      "getViewPosition" -> {
        //receive req id and position
        if (call.arguments !is Map<*, *>) {
          return
        }
        if (!call.hasArgument("listenerId")) {
          return
        }
        if (!call.hasArgument("position")) {
          return
        }
        val listenerId = call.argument<String>("listenerId")
        if(listenerId == null) return
        if (!viewPositionCallbacks.containsKey(listenerId)) {
          return
        }
        val callback = viewPositionCallbacks[listenerId]

        // The x, y, width and height values become RectF edges. For example, x=10, y=20,
        // width=100, height=40 gives left 10, top 20, right 110, bottom 60. getInt truncates
        // decimals and throws if a key is missing.
        val positionObj = JSONObject(call.argument<Map<String, Any?>>("position"))
        val left = positionObj.getInt("x").toFloat()
        val top = positionObj.getInt("y").toFloat()
        val right = positionObj.getInt("width") + left
        val bottom = positionObj.getInt("height") + top
        val rect = RectF(left, top, right, bottom)
        if(callback != null) {
          callback.onActionResult(ActionResult(rect))
        }
        viewPositionCallbacks.remove(listenerId)
        Logger.log("Flutter:" + "getViewPosition " + positionObj)
      }
      "showMockStudy" -> {
        // Builds one fixed single-choice question with four options. If JSON building throws, the
        // list stays empty and the sheet is still shown.
        val contentItems: ArrayList<ContentItem> = ArrayList()
        try {
          val options = JSONArray()
          options.put(JSONObject().apply {
            put("optionId", "option1")
            put("optionText", "Product-Led User Research")
          })
          options.put(JSONObject().apply {
            put("optionId", "option2")
            put("optionText", "Cold calling users")
          })
          options.put(JSONObject().apply {
            put("optionId", "option3")
            put("optionText", "Email Surveys")
          })
          options.put(JSONObject().apply {
            put("optionId", "option4")
            put("optionText", "Something Else")
          })

          contentItems.add(
            ContentItem(
              "question123",
              "MCQ_SINGLE_CHOICE",
              "What is the fastest way to get user inputs?",
              "This will help us improve your experience",
              options,
              JSONArray(),
              "",
              "",
              0,
              0,
              "",
              ""
            )
          )
        } catch (e: Exception) {
          e.printStackTrace()
        }

        // When findActivity yields no activity, the call ends without showing a sheet.
        val safeActivity = activity?.let { EventTriggers.findActivity(it) } ?: return

        val feedbackSheet = FeedbackSheet.show(
          safeActivity,
          "mockStudy",
          contentItems,
          true,
          "Thanks for your input",
          false
        )

        feedbackSheet.show()
      }
      "setPlotlineEventsListener" -> {
        // From now on, every event the SDK dispatches is forwarded to Dart as a
        // setPlotlineEventsListener message.
        CoreManager.getInstance().dispatcher = object : TrackingHolder {
          override fun dispatchEvent(
            eventName: String?,
            eventPropertiesJSONObject: JSONObject?
          ) {
            sendPlotlineEvent(eventName, eventPropertiesJSONObject);
          }
        }
      }
      "logout" -> {
        // Marks the SDK uninitialized and shuts down each store's executors. Each store has its
        // own try, so a failure in one does not skip the other.
        CoreManager.getInstance().isInitialized = false
        CoreManager.getInstance().profileStore?.let {
          try {
            it.scheduler.shutdown()
            it.uploadExecutor.shutdown()
          } catch (e: Exception) {
            e.printStackTrace()
          }
        }
        CoreManager.getInstance().eventCache?.let {
          try {
            it.scheduler.shutdown()
          } catch (e: Exception) {
            e.printStackTrace()
          }
        }
        // Shut down, they are dropped, so a later init (the next user) builds new ones.
        CoreManager.getInstance().profileStore = null
        CoreManager.getInstance().eventCache = null
        // After the stores are dropped, activity pause is reported and a widget sync runs with an
        // empty list.
        ActivityTracker.reportActivityPaused()
        TaskExecutor.execute(WidgetSyncTask(JSONArray()))
      }
      "setPlotlineRedirectListener" -> {
        // Each redirect reply is pushed to Dart. A null reply throws at `!!`.
        CoreManager.getInstance().tokenProvider = object : RedirectListener<HashMap<String, Any?>> {
          override fun onReply(reply: HashMap<String, Any?>?) {
            sendRedirectListener(reply!!)
          }
        }
      }
      "getFeatureFlag" ->{
        // A missing featureKey is answered at once: null here and for the payload, false for
        // isFeatureEnabled.
        val flagKey = call.argument<String>("featureKey")
        if (flagKey == null) {
          result.success(null)
          return
        }
        CoreManager.postToMain(MultiVariateFetcher(flagKey, result))
      }
      "isFeatureEnabled" ->{
        val flagKey = call.argument<String>("featureKey")
        if (flagKey == null) {
          result.success(false)
          return
        }
        CoreManager.postToMain(BooleanFlagFetcher(flagKey, result))
      }
      "getFeatureFlagPayload" -> {
        val flagKey = call.argument<String>("featureKey")
        if (flagKey == null) {
          result.success(null)
          return
        }
        CoreManager.postToMain(StringFlagFetcher(flagKey, result))
      }
      else -> result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the method handler is detached. The event channel and any pending callbacks remain.
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    // Reattach after a configuration change replaces the activity the same way.
    this.activity = binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {

  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    this.activity = binding.activity
  }

  override fun onDetachedFromActivity() {

  }
}
