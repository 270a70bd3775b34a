package app.core;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;

/**
 * Runs the license helper's download for a format on its handler thread.
 * First written merged into DeferredAction (kind 2); split out under its own name: it calls a
 * private lambda of media3's OfflineLicenseHelper, which cannot be reached from app.core.
 */
public final class LicenseDownloadTask implements Runnable {
    public final Object target;
    public final Object source;
    public final int index;
    public final Object extra;
    public final Object payload;

    public LicenseDownloadTask(OfflineLicenseHelper offlineLicenseHelper, int i, byte[] bArr, AbstractFutureImpl abstractFutureImpl, Format format) {
        this.target = offlineLicenseHelper;
        this.index = i;
        this.source = bArr;
        this.extra = abstractFutureImpl;
        this.payload = format;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OfflineLicenseHelper.ad((OfflineLicenseHelper) target, index, (byte[]) source, (AbstractFutureImpl) extra, (Format) payload);
    }
}
