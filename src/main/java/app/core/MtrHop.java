/*
 * Immutable value for one hop. It holds ttl, sent and received counts, an address list, and timing
 * figures in which total is a primitive double while last, best and worst are nullable Doubles.
 * toString, hashCode and equals each cover all eight fields in declaration order.
 */
package app.core;

import java.util.List;

public final class MtrHop {
   public final int ttl;
   public final int sent;
   public final int received;
   public final List addresses;
   public final Double last;
   public final double total;
   public final Double best;
   public final Double worst;

   public MtrHop(int ttl, int sent, int received, List addresses, Double last, double total, Double best, Double worst) {
      this.ttl = ttl;
      this.sent = sent;
      this.received = received;
      this.addresses = addresses;
      this.last = last;
      this.total = total;
      this.best = best;
      this.worst = worst;
   }

   @Override
   public String toString() {
      return ("MtrHop(ttl=" + this.ttl
            + ", sent="
            + this.sent
            + ", received="
            + this.received
            + ", addresses="
            + this.addresses
            + ", last="
            + this.last
            + ", total="
            + this.total
            + ", best="
            + this.best
            + ", worst="
            + this.worst)
         + ")";
   }

   @Override
   public int hashCode() {
      // Each step adds one field's hash to the running value and multiplies by 31. The last field,
      // worst, is added without a final multiply.
      int hash = Integer.hashCode(this.ttl) * 31;
      hash = HashCodes.combine(this.sent, hash, 31);
      hash = HashCodes.combine(this.received, hash, 31);
      hash = (this.addresses.hashCode() + hash) * 31;
      Double last = this.last;
      // A null timing contributes 0, the same as a value of 0.0, though the two are still unequal
      // in equals.
      hash = (hash + (last == null ? 0 : last.hashCode())) * 31;
      hash = (Double.hashCode(this.total) + hash) * 31;
      Double best = this.best;
      hash = (hash + (best == null ? 0 : best.hashCode())) * 31;
      Double worst = this.worst;
      return hash + (worst != null ? worst.hashCode() : 0);
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof MtrHop)) {
         return false;
      } else {
         MtrHop hop = (MtrHop)other;
         if (this.ttl != hop.ttl) {
            return false;
         } else if (this.sent != hop.sent) {
            return false;
         } else if (this.received != hop.received) {
            return false;
         } else if (!ObjectUtils.equal(this.addresses, hop.addresses)) {
            return false;
         } else if (!ObjectUtils.equal(this.last, hop.last)) {
            return false;
         } else if (Double.compare(this.total, hop.total) != 0) {
            return false;
         } else if (!ObjectUtils.equal(this.best, hop.best)) {
            return false;
         } else {
            return ObjectUtils.equal(this.worst, hop.worst);
         }
      }
   }
}
