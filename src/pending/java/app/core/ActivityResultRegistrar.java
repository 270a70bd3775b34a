/*
 * When released, registers the fragment's activity-result contract and callback with the registry
 * under a newly generated key. It then stores the returned launcher in a shared reference that
 * other code reads to launch.
 */
package app.core;

import androidx.fragment.app.Fragment;

import java.util.concurrent.atomic.AtomicReference;

public final class ActivityResultRegistrar extends Releasable {
    public final Fragment fragment;
    public final ResultLauncherProvider registry;
    public final AtomicReference resultRef;
    public final ResultContract contract;
    public final ResultCallback options;

    public ActivityResultRegistrar(Fragment fragment, ResultLauncherProvider registry, AtomicReference resultRef, ResultContract contract, ResultCallback options) {
        this.fragment = fragment;
        this.registry = registry;
        this.resultRef = resultRef;
        this.contract = contract;
        this.options = options;
    }

    @Override
    public final void release() {
        Fragment caller = this.fragment;
        String activityResultKey = caller.generateActivityResultKey();
        // Each call generates a new key, so each release adds one more registration.
        ResultLauncher it = registry.getResultLauncher().register(activityResultKey, caller, contract, options);
        resultRef.set(it);
    }
}
