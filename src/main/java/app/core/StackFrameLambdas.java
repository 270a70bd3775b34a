package app.core;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The stack of a playback report: FRAME_FILTER keeps the frames of short-named (the program's own
 * and obfuscated) classes, PlaybackErrorReporter.packagePattern; FRAME_MAPPER copies a frame
 * without its file name.
 */
public final class StackFrameLambdas extends Lambda implements Function1 {
    public static final StackFrameLambdas FRAME_FILTER = new StackFrameLambdas(0);
    public static final StackFrameLambdas FRAME_MAPPER = new StackFrameLambdas(1);
    public final int kind;

    public StackFrameLambdas(int kind) {
        super(1);
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        StackTraceElement frame = (StackTraceElement) value;
        if (kind == 0) {
            return PlaybackErrorReporter.packagePattern.matches(frame.getClassName());
        }
        return new StackTraceElement(frame.getClassName(), frame.getMethodName(), null, frame.getLineNumber());
    }
}
