package app.core;

/**
 * The owner that a DimensionRange of kind 8 is built for; the range only keeps it.
 */
public interface Host {
}
