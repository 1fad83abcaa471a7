/*
 * Builds an error-level log entry that Gson writes as one JSON object keyed by the dotted
 * annotation names. Unlike the debug entry, it has no service name or ids, and it carries a log
 * origin and a stack trace, which Gson writes as a JSON array of strings. The public constructor
 * forwards to the private one with "ERROR" as both the level and the error type and "PLogger" as
 * the logger name, so callers supply only the message, origin, error text, trace and metadata.
 */
package logging

import com.google.gson.annotations.SerializedName
import app.metadata.App
import app.metadata.Geo
import app.metadata.Host
import app.metadata.LogOrigin
import app.metadata.Organization
import app.metadata.User

/**
 * In the private parameter list, the logger name comes before the origin and the error type comes
 * after it, so the forwarding call passes "PLogger", then log_origin, then "ERROR". Because
 * log_level and error_type are both Strings, any change to this order must be matched exactly in
 * the public constructor.
 */
data class ECSError private constructor(
    @SerializedName("labels")
    private val labels: String,
    @SerializedName("log.level")
    private val log_level: String,
    @SerializedName("message")
    private val message: String,
    @SerializedName("process.thread.name")
    private val process_thread_name: String,
    @SerializedName("log.logger")
    private val log_logger: String,
    @SerializedName("log.origin")
    private val log_origin: LogOrigin,
    @SerializedName("error.type")
    private val error_type: String,
    @SerializedName("error.message")
    private val error_message: String,
    @SerializedName("error.stack_trace")
    private val error_stack_trace: List<String>,
    @SerializedName("geo")
    private val geo: Geo,
    @SerializedName("host")
    private val host: Host,
    @SerializedName("organization")
    private val organization: Organization,
    @SerializedName("user")
    private val user: User,
    @SerializedName("app")
    private val app: App
) {
    // Level, logger name and error type are fixed for error entries.
    constructor(
        labels: String,
        message: String,
        process_thread_name: String,
        log_origin: LogOrigin,
        error_message: String,
        error_stack_trace: List<String>,
        geo: Geo,
        host: Host,
        organization: Organization,
        user: User,
        app: App
    ) : this(
        labels, "ERROR", message, process_thread_name, "PLogger", log_origin, "ERROR",
        error_message, error_stack_trace, geo, host, organization, user, app
    )
}
