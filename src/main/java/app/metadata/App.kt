package app.metadata

import serialization.FieldKey

data class App(
    @field:FieldKey("app.id") val id: String,
    @field:FieldKey("app.name") val name: String,
    @field:FieldKey("app.version") val version: String,
    @field:FieldKey("app.language") val language: String,
    @field:FieldKey("app.environmentId") val environmentId: String,
    @field:FieldKey("app.environmentName") val environmentName: String,
)
