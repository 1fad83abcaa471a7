/*
 * Wraps a single location string, which Gson serializes under "geo.location".
 */
package app.metadata

import com.google.gson.annotations.SerializedName

data class Geo(
    @field:SerializedName("geo.location") val location: String
)
