/*
 * Declares three priority constants whose ordinals run DEFAULT 0, VERY_LOW 1, HIGHEST 2.
 */
package app.core;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST;
}
