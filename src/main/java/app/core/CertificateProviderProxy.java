package app.core;

import android.os.IBinder;

/**
 * Stands for a certificate provider in another process, reached through its binder.
 */
public final class CertificateProviderProxy implements ExternalCertificateProvider {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
