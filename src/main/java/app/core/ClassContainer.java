package app.core;

/**
 * A declaration container backed by a Java class.
 */
public interface ClassContainer {
    Class getJavaClass();
}
