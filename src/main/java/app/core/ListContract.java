package app.core;

/**
 * Empty marker interface implemented by ReadOnlyList.
 */
public interface ListContract {
}
