package app.core;

import android.os.IInterface;

/**
 * Binder interface of an external certificate provider service
 * ("de.blinkt.openvpn.api.ExternalCertificateProvider").
 */
public interface ExternalCertificateProvider extends IInterface {
}
