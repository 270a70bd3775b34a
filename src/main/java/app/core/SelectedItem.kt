package app.core

import java.io.Serializable

/**
 * Two values carried together (a pair): the fields are public, so Java reads first and second
 * directly, and Kotlin can destructure it.
 */
data class SelectedItem<out A, out B>(@JvmField val first: A, @JvmField val second: B) : Serializable {

    /** Prints as (first, second). */
    override fun toString(): String = "($first, $second)"
}
