package logging

import com.google.gson.annotations.SerializedName
import app.metadata.AppInfo
import app.metadata.GeoLocation
import app.metadata.HostInfo
import app.metadata.OrganizationInfo
import app.metadata.UserInfo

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
    private val geo: GeoLocation,
    @SerializedName("host")
    private val host: HostInfo,
    @SerializedName("organization")
    private val organization: OrganizationInfo,
    @SerializedName("user")
    private val user: UserInfo,
    @SerializedName("app")
    private val app: AppInfo
) {
    // Level, logger name and ids are fixed for debug entries.
    constructor(
        labels: String,
        message: String,
        service_name: String,
        process_thread_name: String,
        geo: GeoLocation,
        host: HostInfo,
        organization: OrganizationInfo,
        user: UserInfo,
        app: AppInfo
    ) : this(
        labels, "DEBUG", message, service_name, process_thread_name, "PLogger", "", "",
        geo, host, organization, user, app
    )
}
