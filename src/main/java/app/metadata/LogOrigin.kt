package app.metadata

import serialization.FieldKey

/**
 * file_line defaults to 0 when not given; the "function" key carries no dotted prefix.
 */
data class LogOrigin(
    @field:FieldKey("file.name") val file_name: String,
    @field:FieldKey("function") val function: String,
    @field:FieldKey("file.line") val file_line: Int = 0,
)
