/*
 * Declares a call that can be started, or queued with a priority and a callback, and can be
 * cancelled; it also reports an int code and a Class type.
 */
package app.core;

public interface ServiceCall {
    void cancel();

    void enqueue(Priority2 priority2, Callback3 callback3);

    int getCode();

    Class getType();

    void start();
}
