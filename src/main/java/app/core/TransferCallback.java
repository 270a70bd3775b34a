/*
 * Callback that receives each sub-transfer's success value or exception with its original index,
 * plus a finish signal.
 */
package app.core;

import com.bumptech.glide.load.Key;

public interface TransferCallback {
  void onSuccess(Key key, Object value, ServiceCall subTransfer, int originalIndex, Key responseKey);

  void onFailure(Key key, Exception error, ServiceCall subTransfer, int originalIndex);

  void onFinished();
}
