package app.core;

public final class ControllerBinding {
    public final DismissHandler controller;
    public ResultListener2 callbacks;

    public ControllerBinding(DismissHandler dismissHandler, ResultListener2 listener) {
        this.controller = dismissHandler;
        this.callbacks = listener;
        // The listener is registered as soon as the binding is built.
        dismissHandler.register(listener);
    }
}
