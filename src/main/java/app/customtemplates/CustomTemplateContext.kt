/*
 * Abstract base for template contexts, whose toString begins a listing of the name and args.
 */
package app.customtemplates

abstract class CustomTemplateContext {

    override fun toString(): String {
        StringBuilder().append("CustomTemplateContext {\ntemplateName = ").append(null as String?)
            .append(",\nargs = {\n")
        throw NullPointerException()
    }
}
