package app.core

/**
 * Orders film (kind 0) or series (any other kind) categories by the panel's category rules: a lower
 * sortOrder first, 100 without a rule; equal ones keep the panel's order.
 */
class CategoryComparator(private val fragment: DashboardFragment, private val kind: Int) : Comparator<Category> {
    override fun compare(a: Category, b: Category): Int {
        val type = if (kind == 0) "movie" else "series"
        val first = fragment.categoryRules["$type:${a.id}"]?.sortOrder ?: 100
        val second = fragment.categoryRules["$type:${b.id}"]?.sortOrder ?: 100
        return first.compareTo(second)
    }
}
