/*
 * Casts the stored receiver to MainActivity and forwards the TextView, the string and the label
 * supplier to bindTextLabel, returning its result; any other receiver type throws
 * ClassCastException.
 */
package com.renmerix.mooda.tv.activities

import android.widget.TextView
import app.core.yp

internal class OrderingBindLabel(
    arity: Int,
    owner: Class<*>,
    receiver: Any?,
    name: String?,
    signature: String?
) : yp(arity, owner, receiver, name, signature), Function3<TextView, String, Function0<CharSequence?>, Any?> {
    override fun invoke(p1: TextView, p2: String, p3: Function0<CharSequence?>): Any? = (receiver as MainActivity).bindTextLabel(p1, p2, p3)
}
