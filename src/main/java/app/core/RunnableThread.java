/*
 * Thread whose run invokes the given Kotlin function once on the new thread; the result is
 * discarded.
 */
package app.core;

import kotlin.jvm.functions.Function0;

public final class RunnableThread extends Thread {
    public final Function0 task;

    public RunnableThread(Function0 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.invoke();
    }
}
