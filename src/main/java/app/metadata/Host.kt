package app.metadata

import serialization.FieldKey

/**
 * Every field is a String, even sdkInt and batteryPercent, so callers turn numbers into text
 * first.
 */
data class Host(
    @field:FieldKey("host.hostname") val hostname: String,
    @field:FieldKey("host.id") val id: String,
    @field:FieldKey("host.mac") val mac: String,
    @field:FieldKey("host.name") val name: String,
    @field:FieldKey("host.type") val type: String,
    @field:FieldKey("host.sdkInt") val sdkInt: String,
    @field:FieldKey("host.batteryPercent") val batteryPercent: String
)
