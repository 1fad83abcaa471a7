package app.metadata

import serialization.FieldKey

/**
 * Keys follow property names as written, so "user.full_name" keeps its underscore.
 */
data class User(
    @field:FieldKey("user.email") val email: String,
    @field:FieldKey("user.full_name") val full_name: String,
    @field:FieldKey("user.deviceId") val deviceId: String,
    @field:FieldKey("user.id") val id: String,
    @field:FieldKey("user.name") val name: String
)
