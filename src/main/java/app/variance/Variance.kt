/*
 * Lists the three variance kinds that a type parameter can carry.
 */
package app.variance

enum class Variance {
    INVARIANT,

    IN,

    OUT,
}
