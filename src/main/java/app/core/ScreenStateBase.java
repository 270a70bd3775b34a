/*
 * Abstract subclass of BaseHolder that contributes nothing further.
 */
package app.core;

public abstract class ScreenStateBase extends BaseHolder {
}
