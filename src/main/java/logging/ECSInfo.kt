/*
 * Builds an info-level log entry that Gson writes as one JSON object, using the dotted annotation
 * names as literal keys. It has the same fields as the debug entry except the transaction and
 * trace ids, so no "transaction.id" or "trace.id" keys appear in its output. The public
 * constructor forwards to the private one with the level fixed at "INFO" and the logger name fixed
 * at "PLogger".
 */
package logging

import com.google.gson.annotations.SerializedName
import app.metadata.App
import app.metadata.Geo
import app.metadata.Host
import app.metadata.Organization
import app.metadata.User

/**
 * Six positional String parameters come before the metadata objects, so the forwarding call must
 * keep their exact order for each value to reach its key.
 */
data class ECSInfo private constructor(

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
    // Level and logger name are fixed for info entries.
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
        labels, "INFO", message, service_name, process_thread_name, "PLogger",
        geo, host, organization, user, app
    )
}
