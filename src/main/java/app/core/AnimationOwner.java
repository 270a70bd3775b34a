package app.core;

/**
 * Told once when its animation has ended.
 */
public interface AnimationOwner {
    void finishAnimation();
}
