/*
 * Contract that exposes the set of names already registered as templates.
 */
package app.customtemplates

interface CustomTemplateRegistry {

    val registeredNames: Set<String>
}
