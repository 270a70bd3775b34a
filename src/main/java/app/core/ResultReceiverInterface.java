/*
 * Binder interface exposing only its descriptor, built by turning each '$' into '.'.
 */
package app.core;

import android.os.IInterface;

public interface ResultReceiverInterface extends IInterface {

    public static final String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');
}
