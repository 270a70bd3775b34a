package app.core;

/**
 * Calls the shared-element end callbacks of the entering and leaving fragments once a fragment
 * transition has run.
 * First written merged into DeferredAction2 (variant 0); split out under its own name: it reads
 * the fragment of androidx.fragment's package-private transition operations (named "ay" here),
 * which app.core cannot reach, and nothing in the tree constructs it.
 */
public final class SharedElementEndTask implements Runnable {
    public final boolean flag;
    public final Object target;
    public final Object other;
    public final Object payload;

    public SharedElementEndTask(Object obj, Object obj2, boolean z, Object obj3) {
        this.target = obj;
        this.other = obj2;
        this.flag = z;
        this.payload = obj3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TransitionHelper.notifySharedElements(((androidx.fragment.app.ay) this.target).ac, ((androidx.fragment.app.ay) this.other).ac, this.flag, (DecoderMap) this.payload, false);
    }
}
