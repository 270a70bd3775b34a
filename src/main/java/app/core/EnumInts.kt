package app.core

/**
 * Enum constants kept as plain ints, numbered from 1 in declaration order (0 stands for null):
 * values lists the constants of an enum of the given size, ordinal gives a constant's position.
 */
object EnumInts {
    @JvmStatic
    fun values(count: Int): IntArray = IntArray(count) { it + 1 }

    @JvmStatic
    fun ordinal(value: Int): Int = value - 1
}
