/*
 * Answers a Flutter method call with the payload of a stored feature flag, read as JSON under key,
 * but only when the user is in that flag's target group.
 */
package app.event

import io.flutter.plugin.common.MethodChannel
import app.data.FeatureFlagCampaign
import org.json.JSONObject
import app.storage.SharedPrefsStore
import app.campaign.trigger.CoreManager
import callbacks.UiAction

class StringFlagFetcher(
    val key: String,
    val result: MethodChannel.Result,
) : UiAction {

    override fun execute() {
        var eventFlag: String? = null
        val settingsStore = CoreManager.getInstance().settingsStore
        if (settingsStore != null) {
            try {
                val settings = SharedPrefsStore.readString(settingsStore.appContext, key)
                val featureFlag = FeatureFlagCampaign(JSONObject(settings))
                if (featureFlag.inTargetGroup) eventFlag = featureFlag.payload
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Null is sent when the user is outside the target group, when no settings store exists,
        // or when reading or parsing throws.
        result.success(eventFlag)
    }
}
