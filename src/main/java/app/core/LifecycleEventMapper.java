/*
 * Maps a Lifecycle.State to the event that enters or leaves it, using only the enum ordinal, so a
 * state's position in Lifecycle.State decides the result.
 */
package app.core;

import androidx.lifecycle.Lifecycle;

public final class LifecycleEventMapper {
    /**
     * Works on ordinals, so Lifecycle.State order matters: 2, 3 and 4 give destroy, stop and pause;
     * any other state yields null.
     */
    public static Lifecycle.Event eventOnExit(Lifecycle.State endState) {
        // With the androidx order DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED, ordinal 2 is
        // CREATED, so leaving CREATED gives ON_DESTROY and leaving RESUMED (4) gives ON_PAUSE.
        int typeIndex = endState.ordinal();
        if (typeIndex != 2) {
            if (typeIndex != 3) {
                if (typeIndex != 4) {
                    return null;
                }
                return Lifecycle.Event.ON_PAUSE;
            }
            return Lifecycle.Event.ON_STOP;
        }
        return Lifecycle.Event.ON_DESTROY;
    }

    /**
     * Mirror of eventOnExit: ordinals 2, 3 and 4 give create, start and resume. For example,
     * entering STARTED (3) yields ON_START, and DESTROYED or INITIALIZED yield null.
     */
    public static Lifecycle.Event eventOnEnter(Lifecycle.State state) {
        int typeIndex = state.ordinal();
        if (typeIndex == 2) {
            return Lifecycle.Event.ON_CREATE;
        }
        if (typeIndex != 3) {
            if (typeIndex == 4) {
                return Lifecycle.Event.ON_RESUME;
            }
            return null;
        }
        return Lifecycle.Event.ON_START;
    }
}
