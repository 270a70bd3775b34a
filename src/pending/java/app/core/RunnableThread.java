package app.core;

/**
 * Thread that calls the task once, on itself, when started.
 */
public final class RunnableThread extends Thread {
    public final NoArgFunction task;

    public RunnableThread(NoArgFunction task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.invoke();
    }
}
