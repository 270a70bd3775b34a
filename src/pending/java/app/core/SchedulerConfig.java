/*
 * Holds a Clock and a per-Priority map of DelayConfig. computeDelay uses them to derive a retry
 * delay. Value equality and hashing cover both fields.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public final class SchedulerConfig {
   public final Clock clock;
   public final Map values;

   public SchedulerConfig(Clock clock, HashMap values) {
      this.clock = clock;
      this.values = values;
   }

   public final long computeDelay(Priority priority, long targetTime, int attempt) {
      long remaining = targetTime - this.clock.now();
      // The map must hold an entry for every priority passed in, or config is null and the next
      // line throws.
      DelayConfig config = (DelayConfig) this.values.get(priority);
      long baseDelay = config.baseDelay;
      int previousAttempts = attempt - 1;
      long logBase = baseDelay > 1L ? baseDelay : 2L;
      // With baseDelay 1000 and attempt 2, factor is max(1, log 10000 / log 1000) = 1.33, and the
      // delay is 3 × 1000 × 1.33 = 4000. With attempt 1, log 0 is -infinity, so factor is 1 and
      // the delay is baseDelay.
      double factor = Math.max(1.0, Math.log(10000.0) / Math.log(logBase * previousAttempts));
      // exponential backoff, at least the remaining time and at most the configured maximum
      return Math.min(Math.max((long) (Math.pow(3.0, previousAttempts) * baseDelay * factor), remaining), config.maxDelay);
   }

   @Override
   public boolean equals(Object other) {
      boolean result = true;
      if (other == this) {
         return true;
      } else if (!(other instanceof SchedulerConfig)) {
         result = false;
         return result;
      } else {
         SchedulerConfig config = (SchedulerConfig) other;
         if (!this.clock.equals(config.clock) || !this.values.equals(config.values)) {
            result = false;
         }

         return result;
      }
   }

   @Override
   public int hashCode() {
      // The same multiply-and-xor pattern over both fields as value-style generated hash codes.
      return (this.clock.hashCode() ^ 1000003) * 1000003 ^ this.values.hashCode();
   }

   @Override
   public String toString() {
      return "SchedulerConfig{clock=" + this.clock + ", values=" + this.values + "}";
   }
}
