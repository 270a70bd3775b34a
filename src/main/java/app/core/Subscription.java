package app.core;

/**
 * Declares no members beyond those inherited from kotlin.Function.
 */
public interface Subscription extends kotlin.Function<Object> {}
