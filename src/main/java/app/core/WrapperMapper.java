package app.core;

/**
 * Receives content for a view and returns what it did not consume.
 */
public interface WrapperMapper {
    DelegateWrapper map(DelegateWrapper payload);
}
