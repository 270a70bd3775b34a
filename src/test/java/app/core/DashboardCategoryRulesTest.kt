package app.core

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The dashboard's category rules: the panel's sort order places the film and series categories. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DashboardCategoryRulesTest {

    @Test
    fun panelRulesOrderEachTypeOfCategory() {
        val fragment = DashboardFragment()
        fragment.categoryRules = mapOf(
            "movie:3" to CategoryRule(true, 1),
            "movie:1" to CategoryRule(true, 50),
            "series:1" to CategoryRule(true, 300)
        )
        val categories = listOf(Category("1", "A", 0), Category("2", "B", 0), Category("3", "C", 0))
        // A category without a rule sorts at 100; equal ones keep the panel's order
        assertEquals(listOf("3", "1", "2"), categories.sortedWith(CategoryComparator(fragment, 0)).map { it.id })
        assertEquals(listOf("2", "3", "1"), categories.sortedWith(CategoryComparator(fragment, 1)).map { it.id })
    }
}
