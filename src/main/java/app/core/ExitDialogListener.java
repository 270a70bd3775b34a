/*
 * Handles a dialog button click: variant 0 ends the app's own process at once through
 * Process.killProcess, and any other variant only dismisses the dialog. One class can therefore
 * serve as both an exit button and a cancel button.
 */
package app.core;

import android.content.DialogInterface;
import android.os.Process;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;

public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final int variant;

    public ExitDialogListener(int i) {
        this.variant = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.variant) {
            case 0:
                AtomicInteger atomicInteger = MainActivity.instanceCounter;
                Process.killProcess(Process.myPid());
                break;
            default:
                dialogInterface.dismiss();
                break;
        }
    }
}
