/*
 * Delivers a finished load to one target, either as an error (kind 0) or as a result (any other
 * kind). Each branch checks the guard, takes the target's lock and then the owner's monitor, and
 * delivers only if the target is still in the owner's items. finish() is then called on the owner
 * whether or not a delivery happened.
 */
package app.core;

public final class DispatchTask2 implements Runnable {
    public final int kind;
    public final TaskOwner owner;
    public final EmptyMarker3 target;

    public DispatchTask2(TaskOwner owner, EmptyMarker3 target, int i) {
        this.kind = i;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                TaskTarget target = (TaskTarget) this.target;
                // Both branches take the same locks in the same order: target lock first, then the
                // owner's monitor.
                target.guard.check();
                synchronized (target.lock) {
                    synchronized (this.owner) {
                        IterableList iterableList = this.owner.items;
                        EmptyMarker3 emptyMarker3 = this.target;
                        iterableList.getClass();
                        TargetKey key = new TargetKey(emptyMarker3, AppUtils3.poolOf4);
                        // Membership is tested with a TargetKey wrapping the target, so the key's
                        // equality decides whether the target is still registered.
                        if (iterableList.items.contains(key)) {
                            TaskOwner taskOwner = this.owner;
                            EmptyMarker3 emptyMarker32 = this.target;
                            taskOwner.getClass();
                            try {
                                LoadFailure pending = taskOwner.pending;
                                ((TaskTarget) emptyMarker32).deliverError(pending, 5);
                            } catch (Throwable t) {
                                // Any throwable from the target's callback is wrapped in
                                // ForeignCodeException and rethrown, leaving finish() uncalled.
                                throw new ForeignCodeException(t);
                            }
                        }
                        this.owner.finish();
                    }
                }
                return;
            default:
                TaskTarget target2 = (TaskTarget) this.target;
                target2.guard.check();
                synchronized (target2.lock) {
                    synchronized (this.owner) {
                        IterableList iterableList2 = this.owner.items;
                        EmptyMarker3 emptyMarker33 = this.target;
                        iterableList2.getClass();
                        TargetKey key2 = new TargetKey(emptyMarker33, AppUtils3.poolOf4);
                        if (iterableList2.items.contains(key2)) {
                            // The result is acquired before handing it to the target, and the
                            // target is removed from the owner only after delivery returns.
                            this.owner.result.acquire();
                            TaskOwner taskOwner2 = this.owner;
                            EmptyMarker3 emptyMarker34 = this.target;
                            taskOwner2.getClass();
                            try {
                                ResourceResult result = taskOwner2.result;
                                int i = taskOwner2.flags;
                                boolean flag = taskOwner2.flag;
                                ((TaskTarget) emptyMarker34).deliverResult(result, i, flag);
                            } catch (Throwable t2) {
                                throw new ForeignCodeException(t2);
                            }
                            this.owner.removeTarget(this.target);
                        }
                        this.owner.finish();
                    }
                }
                return;
        }
    }
}
