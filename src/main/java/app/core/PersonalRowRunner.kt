package app.core

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

/**
 * The retry runner of the dashboard's personal recommendations (AppHelper.VARIANT_8): one pass per
 * category batch the membership plan chose, for films and series alike.
 */
object PersonalRowRunner {

    /**
     * For each batch (a category id): [block] fetches the category's items, [dropIfMissing] keeps the
     * ones the projection picks, and [applyResult] hands them to the screen. A batch that fails or
     * times out after [timeoutMillis] is tried once more, then [preFilter] gets the error and the next
     * batch runs. Stops as soon as [shouldRun] says the screen changed.
     */
    internal suspend fun runWithRetries(
        batches: List<*>,
        shouldRun: () -> Boolean,
        block: suspend (String) -> Any?,
        dropIfMissing: CandidateResolver,
        applyResult: (Any?) -> Any?,
        preFilter: (Any?) -> Any?,
        timeoutMillis: Long
    ) {
        for (batch in batches) {
            val categoryId = batch as String
            var failure: Exception? = null
            for (attempt in 0 until 2) {
                if (!shouldRun()) return
                try {
                    @Suppress("UNCHECKED_CAST")
                    val items = withTimeout(timeoutMillis) { block(categoryId) } as List<Any?>? ?: emptyList()
                    val picked = dropIfMissing.resolve(categoryId, items)
                    if (!shouldRun()) return
                    applyResult(picked)
                    failure = null
                    break
                } catch (e: TimeoutCancellationException) {
                    failure = e
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    failure = e
                }
            }
            if (failure != null) preFilter(failure)
        }
    }
}

/** The dashboard's load pipeline reaches the runner as AppHelper.VARIANT_8. */
val AppHelper.VARIANT_8: PersonalRowRunner get() = PersonalRowRunner
