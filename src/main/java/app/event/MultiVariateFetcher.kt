package app.event

import io.flutter.plugin.common.MethodChannel
import model.FeatureFlag
import org.json.JSONObject
import storage.StorageUtils
import app.campaign.trigger.CoreManager
import worker.Task

class MultiVariateFetcher(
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
                // Only multi-variate flags yield a variant; the enabled field is not checked here.
                if (featureFlag.type == "multi-variate") eventFlag = featureFlag.variant
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Replies exactly once. The result is null if the store is absent, parsing fails, or the
        // flag type differs.
        result.success(eventFlag)
    }
}
