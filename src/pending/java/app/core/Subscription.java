package app.core;

/**
 * Declares no members beyond those inherited from BaseCallbackSuper.
 */
public interface Subscription extends BaseCallbackSuper {}
