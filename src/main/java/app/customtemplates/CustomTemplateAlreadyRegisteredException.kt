/*
 * Runtime error for a duplicate template name, with a fixed message and no cause.
 */
package app.customtemplates

class CustomTemplateAlreadyRegisteredException : RuntimeException("CustomTemplate with a name \"null\" is already registered", null)
