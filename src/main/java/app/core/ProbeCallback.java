package app.core;

import kotlin.jvm.functions.Function1;

/**
 * Receives the source the realtime probe settled on (kind 1: the sign-in's token refresh) and hands
 * it on through the REST transport, which keeps it for the next sign-in.
 */
public final class ProbeCallback implements ValueFunction {
    public final int kind;
    public final Function1 callback;

    public ProbeCallback(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object source) {
        NetworkLogger.applySource((AuthSource) source, callback);
        return kotlin.Unit.INSTANCE;
    }
}
