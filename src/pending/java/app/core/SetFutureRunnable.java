/*
 * Copies another future's result into the owner, provided the owner still holds this runnable as
 * its value.
 */
package app.core;

public final class SetFutureRunnable implements Runnable {

    public final ViewHolderBase owner;

    public final ViewHolderHost future;

    public SetFutureRunnable(ViewHolderBase owner, ViewHolderHost future) {
        this.owner = owner;
        this.future = future;
    }


    @Override
    public final void run() {
        // The owner's value has changed since this runnable was installed, so the result is
        // dropped.
        if (owner.value != this) {
            return;
        }

        Object obj = ViewHolderBase.getFutureValue(future);

        // Compare-and-set from this runnable lets only one racing completion win and call
        // complete.
        if (ViewHolderBase.ATOMIC_HELPER.casValue(owner, this, obj)) {
            ViewHolderBase.complete(owner);
        }
    }

}
