/*
 * Four priority levels, declared from IMMEDIATE at ordinal 0 down to LOW at ordinal 3.
 */
package app.core;

public enum Priority2 {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
