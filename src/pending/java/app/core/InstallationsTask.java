/*
 * Runnable that passes a FirebaseInstallations instance and a force flag to one of two static
 * methods, chosen by mode: 0 calls ac, and any other value calls ab. Mode is fixed at
 * construction, so a given task always takes the same branch.
 */
package app.core;

import com.google.firebase.installations.FirebaseInstallations;

public final class InstallationsTask implements Runnable {
    public final int mode;

    public InstallationsTask(FirebaseInstallations installations, boolean force, int mode) {
        this.mode = mode;
        this.installations = installations;
        this.force = force;
    }

    public final FirebaseInstallations installations;
    public final boolean force;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                FirebaseInstallations.ac(this.installations, this.force);
                return;
            default:
                FirebaseInstallations.ab(this.installations, this.force);
                return;
        }
    }
}
