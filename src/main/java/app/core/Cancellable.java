/*
 * Single-method contract for objects whose ongoing work can be stopped by calling cancel.
 */
package app.core;

public interface Cancellable {

    void cancel();
}
