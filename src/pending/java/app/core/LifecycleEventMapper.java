package app.core;

public final class LifecycleEventMapper {
    /**
     * Works on ordinals, so LifecycleState order matters: 2, 3 and 4 give destroy, stop and pause;
     * any other state yields null.
     */
    public static LifecycleEvent eventOnExit(LifecycleState endState) {
        int typeIndex = endState.ordinal();
        if (typeIndex != 2) {
            if (typeIndex != 3) {
                if (typeIndex != 4) {
                    return null;
                }
                return LifecycleEvent.ON_PAUSE;
            }
            return LifecycleEvent.ON_STOP;
        }
        return LifecycleEvent.ON_DESTROY;
    }

    /**
     * The same ordinals give create, start and resume; any other state yields null.
     */
    public static LifecycleEvent eventOnEnter(LifecycleState state) {
        int typeIndex = state.ordinal();
        if (typeIndex == 2) {
            return LifecycleEvent.ON_CREATE;
        }
        if (typeIndex != 3) {
            if (typeIndex == 4) {
                return LifecycleEvent.ON_RESUME;
            }
            return null;
        }
        return LifecycleEvent.ON_START;
    }
}
