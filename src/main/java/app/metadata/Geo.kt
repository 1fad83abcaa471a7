package app.metadata

import serialization.FieldKey

/**
 * Location is held as a single string, unlike the numeric latitude and longitude in MetaInfo.
 */
data class Geo(
    @field:FieldKey("geo.location") val location: String
)
