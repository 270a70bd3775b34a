/*
 * Adds one MenuProvider to the helper's CopyOnWriteArrayList, or removes it, when the event
 * matches the enter or exit event that LifecycleEventMapper derives from the stored state, then
 * runs the helper's Runnable.
 */
package app.core;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;

public final class LifecycleBinder implements ResultListener2 {
    public final MenuHostHelper observer;
    public final Lifecycle.State lifecycle;
    public final MenuProvider callback;

    public LifecycleBinder(MenuHostHelper menuHostHelper, Lifecycle.State lifecycleState, MenuProvider menuProvider) {
        this.observer = menuHostHelper;
        this.lifecycle = lifecycleState;
        this.callback = menuProvider;
    }

    @Override
    public final void onResult(LifecycleOwner lifecycleOwner, Lifecycle.Event lifecycleEvent) {
        MenuHostHelper menuHostHelper = this.observer;
        // Calling getClass fails with NullPointerException if the helper is null, before any list
        // is touched.
        menuHostHelper.getClass();
        Lifecycle.Event.Companion.getClass();
        Lifecycle.State lifecycleState = this.lifecycle;
        Lifecycle.Event eventOnEnter = LifecycleEventMapper.eventOnEnter(lifecycleState);
        Runnable runnable = menuHostHelper.aa;
        CopyOnWriteArrayList copyOnWriteArrayList = menuHostHelper.ab;
        MenuProvider menuProvider = this.callback;
        // ON_DESTROY is tested before the exit event, so if the exit event were ON_DESTROY the
        // helper's own method would handle it instead of the plain removal. The add call does not
        // check for an existing entry, so a repeated enter event adds the provider twice.
        if (lifecycleEvent == eventOnEnter) {
            copyOnWriteArrayList.add(menuProvider);
            runnable.run();
        } else if (lifecycleEvent == Lifecycle.Event.ON_DESTROY) {
            menuHostHelper.ab(menuProvider);
        } else if (lifecycleEvent == LifecycleEventMapper.eventOnExit(lifecycleState)) {
            copyOnWriteArrayList.remove(menuProvider);
            runnable.run();
        }
    }
}
