package app.core;

/**
 * The payload-free callbacks default to doing nothing; only onChanged and onItemRangeInserted must
 * be written.
 */
public abstract class AdapterDataObserver {
    public void onStateRestorationPolicyChanged() {
    }

    public abstract void onChanged();

    public void onItemRangeChanged(int positionStart, int itemCount) {
    }

    /**
     * By default this drops the payload and forwards to the two-argument version. Override it to
     * receive payloads.
     */
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        onItemRangeChanged(positionStart, itemCount);
    }

    public abstract void onItemRangeInserted(int positionStart, int itemCount);

    public void onItemRangeRemoved(int positionStart, int itemCount) {
    }

    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
    }
}
