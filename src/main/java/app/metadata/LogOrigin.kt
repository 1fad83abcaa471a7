/*
 * Records a log call's source location; file_line defaults to 0 when omitted in Kotlin.
 */
package app.metadata

import com.google.gson.annotations.SerializedName

data class LogOrigin(
    @field:SerializedName("file.name") val file_name: String,
    @field:SerializedName("function") val function: String,
    @field:SerializedName("file.line") val file_line: Int = 0,
)
