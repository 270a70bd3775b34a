package app.core;

import app.core.Bv;
import app.core.RY;
import app.core.qv;
import app.core.yv;

/**
 * Lifecycle observer; {@link #kind} selects what is done with {@link #target}.
 */
public final class LifecycleObserverAdapter implements yv {
    public final Object target;
    public final int kind;

    public LifecycleObserverAdapter(Object localStateHolder, int kind) {
        this.kind = kind;
        this.target = localStateHolder;
    }

    @Override
    public final void aa(Bv lifecycleOwner, qv event) {
        switch (kind) {
            // Kind 0 keeps holder.af true only between ON_START and ON_STOP; other events leave it
            // unchanged.
            case 0:
                {
                    RY holder = (RY) target;
                    if (event == qv.ON_START) {
                        holder.af = true;
                    } else if (event == qv.ON_STOP) {
                        holder.af = false;
                    }
                    return;
                }
            // Any kind other than 0 treats target as an AppDialog and dismisses it on ON_DESTROY.
            default:
                if (event == qv.ON_DESTROY) {
                    ((AppDialog) target).dismiss();
                }
        }
    }
}
