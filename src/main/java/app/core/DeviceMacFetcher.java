package app.core;

/**
 * MessagesManager.refresh's two steps. Kind 0 runs refresh() again on the main thread; kind 1 is
 * the background thread: it reads the device's MAC id (the per-device message path
 * messages/&lt;mac12&gt;) and starts the message listeners on the main thread (ViewAction kind 21).
 */
public final class DeviceMacFetcher implements Runnable {
    public final MessagesManager manager;
    public final int kind;

    public DeviceMacFetcher(MessagesManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.kind == 0) {
            this.manager.refresh();
            return;
        }
        String mac12 = AppUtils2.buildDeviceIdentity(this.manager.context).mac12;
        this.manager.mainHandler.post(new ViewAction(21, this.manager, mac12));
    }
}
