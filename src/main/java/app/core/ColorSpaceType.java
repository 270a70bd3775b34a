/*
 * Lists two colour spaces a caller can choose between: sRGB and Display P3.
 */
package app.core;

public enum ColorSpaceType {
    SRGB,
    DISPLAY_P3
}
