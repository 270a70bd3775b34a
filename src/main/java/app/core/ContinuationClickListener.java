/*
 * Dialog button listener that resumes a suspended coroutine with a boolean answer. It resumes with
 * true when built with mode 0 and with false for any other mode, whichever button was pressed.
 */
package app.core;

import android.content.DialogInterface;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class ContinuationClickListener implements DialogInterface.OnClickListener {
   public final int mode;
   public final CancellableContinuation continuation;

   public ContinuationClickListener(final CancellableContinuationImpl continuation, final int mode) {
      super();
      this.mode = mode;
      this.continuation = continuation;
   }

   @Override
   public final void onClick(final DialogInterface dialog, final int which) {
      switch (this.mode) {
         case 0:
            CancellableContinuation confirmed = this.continuation;
            // The isActive check skips a continuation that was already resumed or cancelled, for
            // example by an earlier click, because resuming it a second time would throw.
            if (confirmed.isActive()) {
               confirmed.resumeWith(Boolean.TRUE);
            }
            return;
         default:
            CancellableContinuation declined = this.continuation;
            if (declined.isActive()) {
               declined.resumeWith(Boolean.FALSE);
            }
            return;
      }
   }
}
