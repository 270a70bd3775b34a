/*
 * Forwards its Long argument to showLiveQuickMenu, with false as the second argument.
 */
package com.renmerix.mooda.tv.activities

internal class GlossyLiveOkTime(
    private val receiver: MainActivity
) : (Long) -> Unit {
    override fun invoke(value: Long) {
        receiver.showLiveQuickMenu(value, false)
    }
}
