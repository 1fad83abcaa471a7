package app.event

import io.flutter.plugin.common.MethodChannel
import model.FeatureFlag
import org.json.JSONObject
import storage.StorageUtils
import app.campaign.trigger.CoreManager
import worker.Task

class BooleanFlagFetcher(
    val key: String,
    val result: MethodChannel.Result,
) : Task {

    override fun execute() {
        var eventFlag = false
        val settingsStore = CoreManager.getInstance().settingsStore
        if (settingsStore != null) {
            try {
                val settings = StorageUtils.getString(settingsStore.preferences, key)
                val filteredEvent = FeatureFlag(JSONObject(settings))
                eventFlag = filteredEvent.enabled
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Replies exactly once. The result is false if the store is absent or the stored entry
        // cannot be parsed as a FeatureFlag.
        result.success(eventFlag)
    }
}
