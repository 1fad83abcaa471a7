/*
 * Holds application identity and environment details, which Gson reads and writes under flat
 * dotted JSON keys such as "app.id" rather than the Kotlin property names.
 */
package app.metadata

import com.google.gson.annotations.SerializedName

data class App(
    @field:SerializedName("app.id") val id: String,
    @field:SerializedName("app.name") val name: String,
    @field:SerializedName("app.version") val version: String,
    @field:SerializedName("app.language") val language: String,
    @field:SerializedName("app.environmentId") val environmentId: String,
    @field:SerializedName("app.environmentName") val environmentName: String,
)
