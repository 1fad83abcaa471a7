/*
 * Two kinds of template, each paired with a lowercase string name.
 */
package app.customtemplates

enum class TemplateType(val stringName: kotlin.String) {
    TEMPLATE("template"),

    FUNCTION("function"),
}
