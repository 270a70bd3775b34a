package app.core;

import app.core.Nb;
import app.core.qu;

public interface TransferCallback {
  /**
   * Only onSuccess gets a value and responseKey; onFailure gets the exception instead.
   */
  void onSuccess(qu key, Object value, Nb subTransfer, int originalIndex, qu responseKey);

  void onFailure(qu key, Exception error, Nb subTransfer, int originalIndex);

  void onFinished();
}
