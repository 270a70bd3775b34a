/*
 * Casts its argument to String, which throws for any other type, then does nothing and returns
 * Unit.
 */
package com.renmerix.mooda.tv.activities

import kotlin.jvm.internal.Lambda

internal object OverlayBackgroundApplierNoop : Lambda<Any>(1), Function1<Any, Any> {
    public override operator fun invoke(value: Any): Any {
        val bg: String = value as String
        return Unit
    }
}
