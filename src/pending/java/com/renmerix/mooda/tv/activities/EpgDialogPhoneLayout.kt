package com.renmerix.mooda.tv.activities

import app.core.Function0
import app.core.LambdaBase

class EpgDialogPhoneLayout(private val activity: MainActivity) : LambdaBase(0), Function0 {

    /**
     * Reads the flag on each invoke, so the current layout value is returned.
     */
    override fun invoke(): Any? = activity.isPhoneLayout
}
