package com.renmerix.mooda.tv.activities

/**
 * Stateless no-op shared wherever a Function0<Unit> callback is required.
 */
internal object EmptyCallback : Function0<Unit> {

    /**
     * Returns the Unit object.
     */
    override fun invoke() {
        // no-op
    }
}
