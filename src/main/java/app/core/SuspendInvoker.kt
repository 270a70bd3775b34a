/*
 * Runs a suspending block and returns whatever value it produces.
 */
package app.core

suspend fun invokeBlock(block: suspend () -> Any?): Any? = block()
