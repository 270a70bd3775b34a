/*
 * Bundles a Handler with the DefaultTicker singleton and a record sink, starting in state 1;
 * lastTime and timer keep their defaults until set elsewhere.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.os.Handler;

public final class MessageRecorder {
    
    public final Handler handler;
    public final Function0 ticker;
    public final TriFunction recordSink;
    
    /**
     * Declared volatile so that a write on one thread is seen by reads on other threads.
     */
    public volatile int state;
    public long lastTime;
    public Runnable timer;
    
    public MessageRecorder(Handler handler) {
        
        DefaultTicker ticker = DefaultTicker.INSTANCE;
        // Wraps PlaybackErrorReporter.INSTANCE's record(String, String, Throwable) method as a
        // three-argument function.
        NativeFunction3 recordSink = new NativeFunction3(3,
            PlaybackErrorReporter.INSTANCE, PlaybackErrorReporter.class, "record",
            "record(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V", 4);
        
        this.handler = handler;
        this.ticker = ticker;
        this.recordSink = recordSink;
        this.state = 1;
    }
}
