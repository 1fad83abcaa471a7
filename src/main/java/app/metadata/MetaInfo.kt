/*
 * Gathers app, organization, user and device details as mutable properties that default to empty
 * strings, 0.0 or an empty map, so an instance can start empty and be filled in later.
 */
package app.metadata

/**
 * copy() is shallow, so a copy shares the same labels map.
 */
data class MetaInfo(
    var appId: String = "",
    var appName: String = "",
    var appVersion: String = "",
    var language: String = "",
    var environmentId: String = "",
    var environmentName: String = "",
    var organizationId: String = "",
    var organizationName: String = "",
    var organizationUnitId: String = "",
    var userId: String = "",
    var userName: String = "",
    var userEmail: String = "",
    var deviceId: String = "",
    var deviceSerial: String = "",
    var deviceBrand: String = "",
    var deviceName: String = "",
    var deviceManufacturer: String = "",
    var deviceModel: String = "",
    var deviceSdkInt: String = "",
    var batteryPercent: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var labels: HashMap<String, String> = hashMapOf()
)
