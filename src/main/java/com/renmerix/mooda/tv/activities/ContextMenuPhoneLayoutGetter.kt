/*
 * Reads the activity's phone-layout flag each time it is invoked, so the value is never cached.
 */
package com.renmerix.mooda.tv.activities

internal class ContextMenuPhoneLayoutGetter(
    private val activity: MainActivity
) : Function0<Boolean> {
    override fun invoke(): Boolean = activity.isPhoneLayout
}
