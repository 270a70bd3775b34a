package app.core;

/**
 * Each add should be paired with a remove of the same listener instance.
 */
public interface MultiWindowHost {
    void addOnMultiWindowModeChangedListener(z8 listener);

    void removeOnMultiWindowModeChangedListener(z8 listener);
}
