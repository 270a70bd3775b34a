/*
 * A stateless callback that does nothing, for callers needing a no-op action.
 */
package com.renmerix.mooda.tv.activities

internal object ShouldContinueNoop : Function0<Unit> {
    override fun invoke() = Unit
}
