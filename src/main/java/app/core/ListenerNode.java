/*
 * Singly linked node pairing a task with the executor it runs on; EMPTY carries neither, and next
 * is reassignable.
 */
package app.core;

import java.util.concurrent.Executor;

public final class ListenerNode {

    // @formatter:off
    public static final ListenerNode EMPTY =
            new ListenerNode(null, null);
    // @formatter:on

    public final Runnable task;

    public final Executor executor;

    public ListenerNode next;

    public ListenerNode(Runnable task, Executor executor) {
        this.task = task;
        this.executor = executor;
    }
}
