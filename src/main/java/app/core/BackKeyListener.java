/*
 * Dialog key filter whose behaviour is fixed by the type passed at construction: type 0 consumes
 * only the back key (Android key code 4), letting other keys reach the dialog, while any other
 * type consumes every key event.
 */
package app.core;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final int type;

    public BackKeyListener(int type) {
        this.type = type;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        switch (this.type) {
            case 0:
                // Consume only the back key
                return keyCode == 4;
            default:
                {
                    AtomicInteger counter = MainActivity.instanceCounter;
                    return true;
                }
        }
    }
}
