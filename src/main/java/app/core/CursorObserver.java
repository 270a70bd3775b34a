/*
 * Content observer serving one of two owners, chosen by the constructor and recorded in mode: mode
 * 0 requeries a CursorHolder's cursor on change, and mode 1 reports a changed volume percentage
 * from a PairingController to its current step.
 */
package app.core;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

public final class CursorObserver extends ContentObserver {
    /**
     * 0 for the CursorHolder constructor and 1 for the PairingController one; both overrides
     * branch on it.
     */
    public final int mode;
    public final Object owner;

    public CursorObserver(CursorHolder cursorController) {
        super(new Handler());
        this.mode = 0;
        this.owner = cursorController;
    }

    public CursorObserver(PairingController instance, Handler handler) {
        super(handler);
        this.mode = 1;
        this.owner = instance;
    }

    @Override // android.database.ContentObserver
    public boolean deliverSelfNotifications() {
        // Mode 0 also receives changes this observer itself caused; mode 1 keeps the platform
        // default.
        switch (this.mode) {
            case 0:
                return true;
            default:
                return super.deliverSelfNotifications();
        }
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean selfChange) {
        switch (this.mode) {
            case 0:
                CursorHolder cursorHolder = (CursorHolder) this.owner;
                // Requery runs only when the holder is enabled and its cursor exists and is still
                // open; the result is kept in requerySucceeded.
                if (cursorHolder.enabled) {
                    Cursor cursor = cursorHolder.cursor;
                    if (cursor != null && !cursor.isClosed()) {
                        cursorHolder.requerySucceeded = cursorHolder.cursor.requery();
                    }
                    break;
                }
                break;
            default:
                PairingController instance = (PairingController) this.owner;
                if (instance.stateValid) {
                    int volume = instance.getVolumePercent();
                    // role holds the last reported percentage, so reading 40 again after 40
                    // triggers no callback.
                    if (volume != instance.role) {
                        instance.role = volume;
                        Integer boxedVolume = volume;
                        ((ValueFunction) instance.currentStep).invoke(boxedVolume);
                    }
                }
                break;
        }
    }
}
