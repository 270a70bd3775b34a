/*
 * Runnable that carries an offline license helper, a future and a DRM session, and when run hands
 * all three to one of three static helper methods chosen by mode. The four-argument constructor
 * takes the mode directly; the three-argument one always uses mode 1.
 */
package app.core;

import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;

public final class LicenseRunnable implements Runnable {
    public final int mode;
    public final OfflineLicenseHelper helper;
    public final AbstractFutureImpl future;
    public final DrmSession session;

    public LicenseRunnable(OfflineLicenseHelper offlineLicenseHelper, AbstractFutureImpl abstractFutureImpl, DrmSession drmSession, int i) {
        this.mode = i;
        this.helper = offlineLicenseHelper;
        this.future = abstractFutureImpl;
        this.session = drmSession;
    }

    public LicenseRunnable(AbstractFutureImpl abstractFutureImpl, DrmSession drmSession, OfflineLicenseHelper offlineLicenseHelper) {
        this.mode = 1;
        this.helper = offlineLicenseHelper;
        this.session = drmSession;
        this.future = abstractFutureImpl;
    }

    @Override
    public final void run() {
        // Mode 0 calls ae, mode 1 calls aa and any other value calls ac, each with the arguments
        // in the order future, session, helper.
        switch (this.mode) {
            case 0:
                OfflineLicenseHelper.ae(this.future, this.session, this.helper);
                break;
            case 1:
                OfflineLicenseHelper.aa(this.future, this.session, this.helper);
                break;
            default:
                OfflineLicenseHelper.ac(this.future, this.session, this.helper);
                break;
        }
    }
}
