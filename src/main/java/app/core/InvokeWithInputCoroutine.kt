/*
 * Private suspending extension that calls a suspending String-taking function with the given
 * string.
 */
package app.core

private suspend inline fun <T> (suspend (String) -> T).invokeWithInput(s: String): T = invoke(s)
