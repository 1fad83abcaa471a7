/*
 * Identifies an organization and its unit, which Gson serializes under "organization."-prefixed
 * JSON keys.
 */
package app.metadata

import com.google.gson.annotations.SerializedName

data class Organization(
    @field:SerializedName("organization.id") val id: String,
    @field:SerializedName("organization.unitId") val unitId: String,
    @field:SerializedName("organization.name") val name: String
)
