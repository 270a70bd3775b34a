package app.core;

/**
 * The reschedule step of transport-runtime's Uploader (schedule the context's next attempt under
 * the store's lock), split out of CallbackAction: it reads the uploader's private scheduler, and
 * only the split-out UploadTask constructs it. The build has transport-runtime; this copy stays out.
 */
public final class RescheduleStep implements Executable {
    public final int index;
    public final Object first;
    public final Object second;

    public RescheduleStep(Object first, Object second, int i) {
        this.first = first;
        this.second = second;
        this.index = i;
    }

    @Override
    public Object execute() {
        // Passes index + 1, so index 0 is sent as 1.
        int i = this.index + 1;
        ChannelTarget channelTarget = (ChannelTarget) this.second;
        ((EventRepository) this.first).delegate.update(channelTarget, i, false);
        return null;
    }
}
