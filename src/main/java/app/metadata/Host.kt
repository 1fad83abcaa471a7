/*
 * Describes the host device under "host."-prefixed JSON keys; every value, including sdkInt and
 * batteryPercent, is a String, so numbers travel as text.
 */
package app.metadata

import com.google.gson.annotations.SerializedName

data class Host(
    @field:SerializedName("host.hostname") val hostname: String,
    @field:SerializedName("host.id") val id: String,
    @field:SerializedName("host.mac") val mac: String,
    @field:SerializedName("host.name") val name: String,
    @field:SerializedName("host.type") val type: String,
    @field:SerializedName("host.sdkInt") val sdkInt: String,
    @field:SerializedName("host.batteryPercent") val batteryPercent: String
)
