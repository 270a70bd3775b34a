package app.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

/**
 * Lifecycle observer; {@link #kind} selects what is done with {@link #target}.
 */
public final class LifecycleObserverAdapter implements ResultListener2 {
    public final Object target;
    public final int kind;

    public LifecycleObserverAdapter(Object localStateHolder, int kind) {
        this.kind = kind;
        this.target = localStateHolder;
    }

    @Override
    public final void onResult(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        switch (kind) {
            // Kind 0 lets the registry save state only between ON_START and ON_STOP; other events
            // leave it unchanged.
            case 0:
                {
                    SavedStateRegistry holder = (SavedStateRegistry) target;
                    if (event == Lifecycle.Event.ON_START) {
                        holder.setAllowingSavingState$savedstate_release(true);
                    } else if (event == Lifecycle.Event.ON_STOP) {
                        holder.setAllowingSavingState$savedstate_release(false);
                    }
                    return;
                }
            // Any kind other than 0 treats target as an AlertDialog and dismisses it on ON_DESTROY.
            default:
                if (event == Lifecycle.Event.ON_DESTROY) {
                    ((androidx.appcompat.app.AlertDialog) target).dismiss();
                }
        }
    }
}
