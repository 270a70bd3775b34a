/*
 * Holds a ReserveResult owner and a numeric attempt id, both final with plain getters. toString
 * prints fixed text, so neither value appears in string output.
 */
package app.core;

public final class SplitResetReservation {
   public final ReserveResult owner;
   public final long attemptId;

   public SplitResetReservation(ReserveResult owner, long attemptId) {
      this.owner = owner;
      this.attemptId = attemptId;
   }

   public final long getAttemptId() {
      return this.attemptId;
   }

   public final ReserveResult getOwner() {
      return this.owner;
   }

   @Override
   public String toString() {
      return "SplitResetAttemptReservation(<redacted>)";
   }
}
