package app.engine;

import app.campaign.trigger.CoreManager;
import app.storage.StoredEventDao;
import app.storage.StoredEvent;
import app.storage.StoredEventDaoImpl;
import app.events.EventMessage;
import sdk.api.ApiEndpoints;
import app.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Uploads events in batches to the server.
 */
public final class EventBatchUploader {
    /**
     * Maximum number of events to send in a batch.
     */
    public final int maxBatchSize;
    /**
     * Lock of this uploader.
     */
    public final ReentrantLock lock;
    /**
     * Scheduler for periodic event uploads.
     */
    public final ScheduledExecutorService scheduler;
    /**
     * Single-thread executor that stores queued events.
     */
    public final ExecutorService uploadExecutor;
    /**
     * Store for persisting events before sending to server.
     */
    public StoredEventDao eventStore;

    /**
     * Creates a new EventBatchUploader with specified batch size and flush interval.
     *
     * @param maxEventsBatch The maximum number of events to send in a batch
     * @param maxEventsWaitTime Time interval in seconds between flush checks.
     */
    public EventBatchUploader(int maxEventsBatch, int maxEventsWaitTime) {
        maxBatchSize = maxEventsBatch;
        lock = new ReentrantLock();
        scheduler = Executors.newScheduledThreadPool(1);
        uploadExecutor = Executors.newSingleThreadExecutor();

        // The store is taken once from CoreManager's database. storeEvent and flushEvents both use
        // this instance.
        this.eventStore = CoreManager.getInstance().database.getStoredEventDao();

        Logger.debug("Events Batch Uploader initialized "
                 + "with maxEventsBatch: " + maxEventsBatch +
                " and maxEventsWaitTime: " + maxEventsWaitTime);
        // Schedule periodic flush
        try {
            // The first flush runs 5 s after construction. Each later flush waits
            // maxEventsWaitTime seconds after the previous one finishes, so a slow upload delays
            // the next one instead of overlapping it. A wait of zero or less throws, and the
            // exception is logged, leaving no periodic flush.
            scheduler.scheduleWithFixedDelay(this::flushEvents,
                    5, maxEventsWaitTime, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores an event on the uploader's executor for a later batch upload.
     *
     * @param eventMessage The event data to upload
     */
    public static void enqueueEvent(EventMessage eventMessage) {
        // With no uploader in CoreManager, the event is dropped.
        if (CoreManager.getInstance().profileStore == null)
            return;
        EventBatchUploader uploader = CoreManager.getInstance().profileStore;
        try {
            // The single-thread executor stores events in call order and off the caller's thread.
            // If execute is rejected, the event is dropped.
            uploader.uploadExecutor.execute(() -> uploader.storeEvent(eventMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a batch of events to the server and deletes them once the upload has finished.
     *
     * @param events The list of events to upload
     */
    public final void uploadBatch(List<StoredEvent> events) {
        JSONArray jsonArray = new JSONArray();
        ArrayList<Integer> uploaded = new ArrayList<>();
        boolean success = true;
        for (StoredEvent message: events) {
            JSONObject eventJson = new JSONObject();
            // The id is recorded before serialization, so an event whose fields fail to serialize
            // is still sent as a partial object and deleted after upload.
            uploaded.add(message.eventId);
            try {
                eventJson.put("eventName", message.eventName);
                eventJson.put("properties", new JSONObject(message.eventProperties));
                eventJson.put("timestamp", message.timestamp);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonArray.put(eventJson);
        }
        CompletableFuture future = new CompletableFuture();
        ApiEndpoints.uploadEvents(jsonArray, new FutureUploadCallback(future));
        try {
            // Blocks the scheduler thread until the upload callback completes the future.
            // FutureUploadCallback completes normally in both callbacks, so any reply leads to
            // deletion.
            future.join();
        } catch (Exception exception) {
            success = false;
        }
        if (success) {
            try {
                ((StoredEventDaoImpl) this.eventStore).deleteEvents(uploaded);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores an event in local storage for later upload.
     *
     * @param eventMessage The event to store
     */
    public final void storeEvent(EventMessage eventMessage) {
        try {
            StoredEvent storedEvent = new StoredEvent();
            storedEvent.eventName = (String) eventMessage.name;
            storedEvent.eventProperties = ((JSONObject) eventMessage.properties).toString();
            // The timestamp is when the executor stores the event, not when enqueueEvent was
            // called.
            storedEvent.timestamp = System.currentTimeMillis();
            StoredEventDao eventStore = this.eventStore;
            StoredEvent[] events =  new StoredEvent[]{storedEvent};
            ((StoredEventDaoImpl) eventStore).insertAdapter.insert(events);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flushes pending events from storage and uploads them to the server.
     */
    public final void flushEvents() {
        try {
            int maxBatch = this.maxBatchSize;
            // One flush uploads only what getEvents returns for maxBatchSize. A larger backlog
            // drains over several intervals.
            List<StoredEvent> events = ((StoredEventDaoImpl) this.eventStore).getEvents(maxBatch);
            if (events.isEmpty()) {
                return;
            }

            Logger.debug("Uploading events: " + events.size());

            this.uploadBatch(events);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
