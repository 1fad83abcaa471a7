package app.event

import io.flutter.plugin.common.MethodChannel
import model.FeatureFlag
import org.json.JSONObject
import storage.StorageUtils
import app.campaign.trigger.CoreManager
import worker.Task

class StringFlagFetcher(
    val key: String,
    val result: MethodChannel.Result,
) : Task {

    override fun execute() {
        var eventFlag: String? = null
        val settingsStore = CoreManager.getInstance().settingsStore
        if (settingsStore != null) {
            try {
                val settings = StorageUtils.getString(settingsStore.preferences, key)
                val featureFlag = FeatureFlag(JSONObject(settings))
                if (featureFlag.enabled) eventFlag = featureFlag.value
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Replies exactly once. The result is null if the store is missing, the stored entry fails
        // to parse, or the flag is disabled.
        result.success(eventFlag)
    }
}
