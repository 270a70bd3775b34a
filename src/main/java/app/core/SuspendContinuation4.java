/*
 * Holds the state of a suspended PairingManager.sendRequest call. On resume it stores the result,
 * sets a flag in label and calls sendRequest again, passing itself as the continuation.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.json.JSONObject;

public final class SuspendContinuation4 extends ContinuationImpl {
  public Object result;
  public int label;
  public PairingManager owner;
  public final PairingManager owner2;
  public String key;
  public JSONObject json;

  public SuspendContinuation4(PairingManager owner, Continuation completion) {
    super(completion);
    this.owner2 = owner;
  }

  @Override
  public final Object invokeSuspend(Object value) {
    this.result = value;
    // ORing with Integer.MIN_VALUE sets only bit 31 and leaves the lower bits of label as they
    // were.
    this.label |= Integer.MIN_VALUE;
    Object loading = this.owner2.sendRequest(null, null, this);
    return loading;
  }
}
