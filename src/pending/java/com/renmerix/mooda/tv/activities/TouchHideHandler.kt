package com.renmerix.mooda.tv.activities

import app.core.yp

internal class TouchHideHandler(
        arity: Int,
        ownerClass: Class<*>,
        receiver: Any?,
        name: String,
        signature: String
    ) : yp(arity, ownerClass, receiver, name, signature), () -> Unit {
        /**
         * Calls hideTopMenu; a receiver that is not MainActivity throws.
         */
        override fun invoke() {
            (receiver as MainActivity).hideTopMenu()
        }

}
