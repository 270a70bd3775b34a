/*
 * Reads the activity's isPhoneLayout flag anew each time it is invoked.
 */
package com.renmerix.mooda.tv.activities

import kotlin.jvm.internal.Lambda

class EpgDialogPhoneLayout(private val activity: MainActivity) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? = activity.isPhoneLayout
}
