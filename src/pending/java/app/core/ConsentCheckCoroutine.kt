/*
 * Suspending DashboardFragment extension that simply calls loadCategories with null.
 */
package app.core

suspend fun DashboardFragment.consentCheck() {
    loadCategories(null)
}
