/*
 * Answers a Flutter method call with the variant id of a stored feature flag, read as JSON under
 * key from SharedPrefsStore. Only flags whose experimentType is "multi-variate" yield an id.
 */
package app.event

import io.flutter.plugin.common.MethodChannel
import app.data.FeatureFlagCampaign
import org.json.JSONObject
import app.storage.SharedPrefsStore
import app.campaign.trigger.CoreManager
import callbacks.UiAction

class MultiVariateFetcher(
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
                if (featureFlag.experimentType == "multi-variate") eventFlag = featureFlag.variantId
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Null is sent when there is no settings store, when parsing throws, or when the
        // experiment type differs.
        result.success(eventFlag)
    }
}
