package app.core;

public final class Waiter {

    // @formatter:off
    public static final Waiter SENTINEL = new Waiter(0);
    // @formatter:on

    public volatile Thread thread;

    public volatile Waiter next;

    /**
     * Records the constructing thread on the new node.
     */
    public Waiter() {
        ViewHolderBase.ATOMIC_HELPER.setWaiterThread(this, Thread.currentThread());
    }

    // Creates a waiter without a thread
    public Waiter(int unused) {
    }
}
