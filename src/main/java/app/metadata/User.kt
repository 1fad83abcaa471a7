/*
 * Describes a user and a device id; Gson maps each field to a "user."-prefixed JSON key such as
 * "user.full_name".
 */
package app.metadata

import com.google.gson.annotations.SerializedName

data class User(
    @field:SerializedName("user.email") val email: String,
    @field:SerializedName("user.full_name") val full_name: String,
    @field:SerializedName("user.deviceId") val deviceId: String,
    @field:SerializedName("user.id") val id: String,
    @field:SerializedName("user.name") val name: String
)
