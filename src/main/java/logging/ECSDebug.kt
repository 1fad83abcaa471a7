/*
 * Builds a debug-level log entry that Gson turns into one JSON object, writing each private field
 * under the dotted key named in its annotation, such as "log.level", as a literal key rather than
 * a nested object. Callers use the public constructor, which forwards to the private one with the
 * level "DEBUG", the logger name "PLogger" and both ids set to empty strings, so these never vary
 * between debug entries.
 */
package logging

import com.google.gson.annotations.SerializedName
import app.metadata.App
import app.metadata.Geo
import app.metadata.Host
import app.metadata.Organization
import app.metadata.User

/**
 * The first eight constructor parameters are all Strings taken by position, so the forwarding call
 * must keep this exact order; swapping two would still compile but write values under the wrong
 * keys. The empty ids are still written as "" for "transaction.id" and "trace.id", because they
 * are not null.
 */
data class ECSDebug private constructor(
    @SerializedName("labels")
    private val labels: String,
    @SerializedName("log.level")
    private val log_level: String,
    @SerializedName("message")
    private val message: String,
    @SerializedName("service.name")
    private val service_name: String,
    @SerializedName("process.thread.name")
    private val process_thread_name: String,
    @SerializedName("log.logger")
    private val log_logger: String,
    @SerializedName("transaction.id")
    private val transaction_id: String,
    @SerializedName("trace.id")
    private val trace_id: String,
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
    // Level, logger name and ids are fixed for debug entries.
    constructor(
        labels: String,
        message: String,
        service_name: String,
        process_thread_name: String,
        geo: Geo,
        host: Host,
        organization: Organization,
        user: User,
        app: App
    ) : this(
        labels, "DEBUG", message, service_name, process_thread_name, "PLogger", "", "",
        geo, host, organization, user, app
    )
}
