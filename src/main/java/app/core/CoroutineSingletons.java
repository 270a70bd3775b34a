/*
 * Three named marker constants, compared by identity like any enum value.
 */
package app.core;

public enum CoroutineSingletons {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;
}
