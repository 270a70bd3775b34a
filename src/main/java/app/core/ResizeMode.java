/*
 * Eight scaling choices: fit, fill, two fixed zooms, original size and three forced aspect ratios.
 */
package app.core;

public enum ResizeMode {
    FIT,
    FILL,
    ZOOM_125,
    ZOOM_150,
    ORIGINAL,
    ASPECT_16_9,
    ASPECT_4_3,
    ASPECT_21_9
}
