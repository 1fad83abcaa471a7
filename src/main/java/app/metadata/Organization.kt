package app.metadata

import serialization.FieldKey

/**
 * All three keys share the "organization." prefix and are required, with no defaults.
 */
data class Organization(
    @field:FieldKey("organization.id") val id: String,
    @field:FieldKey("organization.unitId") val unitId: String,
    @field:FieldKey("organization.name") val name: String
)
