/*
 * Contract for work that can be cancelled and asked whether it is still active.
 */
package app.core;

public interface Cancelable {
    void cancel();

    boolean isActive();
}
