/*
 * Binder-style callback interface that receives one Bundle of extras through onBundle.
 */
package app.core;

import android.os.Bundle;
import android.os.IInterface;

public interface BundleCallback extends IInterface {

  void onBundle(Bundle extras);
}
