/*
 * Signal handler that ignores every signal it is given.
 */
package app.core;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public final class NoopSignalHandler implements SignalHandler {
    @Override // sun.misc.SignalHandler
    public void handle(Signal signal) {
    }
}
