/*
 * Declares an abstract subclass of TaskBase that adds no members.
 */
package app.core;

public abstract class AbstractTaskBase extends TaskBase {}
