package app.core

/**
 * The minimum ratings the search screens cycle through: index 0 is "all" (no minimum), then 5 to 8.
 */
object RatingScale {
    @JvmField
    val levels: List<Double> = listOf(0.0, 5.0, 6.0, 7.0, 8.0)

    /** The series search's name for levels. */
    @JvmField
    val values: List<Double> = levels

    @JvmStatic
    fun levelAt(index: Int): Double = levels[index]

    @JvmStatic
    fun valueAt(index: Int): Double = levelAt(index)
}
