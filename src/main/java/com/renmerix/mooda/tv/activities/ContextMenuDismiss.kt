/*
 * Closes the given dialog when invoked, with no other side effect.
 */
package com.renmerix.mooda.tv.activities

import android.app.Dialog

internal class ContextMenuDismiss(private val dialog: Dialog) : Function0<Unit> {
    override fun invoke() {
        dialog.dismiss()
    }
}
