/*
 * A status callback for VLC setup that ignores every status string it receives.
 */
package com.renmerix.mooda.tv.activities

object SetupVlcIgnoreStatus : (String) -> Unit {
                override fun invoke(status: String) = Unit
            }
