/*
 * Any two CustomTemplate instances compare equal, because equals checks only the exact runtime
 * class and no fields.
 */
package app.customtemplates

class CustomTemplate {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != CustomTemplate::class.java) return false
        return true
    }

    override fun hashCode(): Int {
        throw NullPointerException()
    }

    override fun toString(): String {
        throw NullPointerException()
    }
}
