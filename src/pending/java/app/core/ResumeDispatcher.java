/*
 * Forwards dispatchResume to resume on the dispatcher of the host given at construction.
 */
package app.core;

public final class ResumeDispatcher {
    public final ActivityHelper host;

    public ResumeDispatcher(androidx.fragment.app.ao hostCallbacks) {
        this.host = hostCallbacks;
    }

    public final void dispatchResume() {
        this.host.dispatcher.resume();
    }
}
