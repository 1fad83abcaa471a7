/*
 * Answers a Flutter method call with whether the user is in the target group of a stored feature
 * flag, read as a JSON string from SharedPrefsStore under key and parsed into a
 * FeatureFlagCampaign.
 */
package app.event

import io.flutter.plugin.common.MethodChannel
import app.data.FeatureFlagCampaign
import org.json.JSONObject
import app.storage.SharedPrefsStore
import app.campaign.trigger.CoreManager
import callbacks.UiAction

class BooleanFlagFetcher(
    val key: String,
    val result: MethodChannel.Result,
) : UiAction {

    override fun execute() {
        var eventFlag = false
        val settingsStore = CoreManager.getInstance().settingsStore
        if (settingsStore != null) {
            try {
                val settings = SharedPrefsStore.readString(settingsStore.appContext, key)
                val filteredEvent = FeatureFlagCampaign(JSONObject(settings))
                eventFlag = filteredEvent.inTargetGroup
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // False is sent when no settings store exists or when reading or parsing throws.
        result.success(eventFlag)
    }
}
