package com.renmerix.mooda.tv.activities

import android.widget.TextView
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function reference to [MainActivity.bindTextLabel], used by the
 * multi-favorites dialog to bind a row's text view, label and action.
 */
internal class MultiFavoritesLabelBinder(
    arity: Int,
    owner: Class<*>,
    receiver: Any?,
    name: String,
    signature: String
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, 0), (TextView, String, () -> Unit) -> Any? {
    /**
     * The receiver is cast to MainActivity on every call, so this reference must be bound to a
     * MainActivity instance.
     */
    override fun invoke(p1: TextView, p2: String, p3: () -> Unit): Any? = (this.receiver as MainActivity).bindTextLabel(p1, p2, p3)
}
