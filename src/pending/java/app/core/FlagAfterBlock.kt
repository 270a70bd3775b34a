/*
 * Runs block on these preferences, then sets locked on the result; a result that is not
 * MutableProviderSettings makes the cast throw.
 */
package app.core

suspend fun PreferencesBase.flagAfterBlock(
    block: suspend (PreferencesBase) -> PreferencesBase
): PreferencesBase {
    val result = block(this)
    (result as MutableProviderSettings).locked.set(true)
    return result
}
