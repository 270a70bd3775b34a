/*
 * Immutable value pair of a ConfigDigest and a state string, with equality, hashing and text form
 * all based on both fields.
 */
package app.core;

public final class Link {
   public final ConfigDigest code;
   public final String state;

   public Link(ConfigDigest code, String state) {
      this.code = code;
      this.state = state;
   }

   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof Link)) {
         return false;
      } else {
         Link link = (Link) o;
         if (!ObjectUtils.equal(this.code, link.code)) {
            return false;
         } else {
            return ObjectUtils.equal(this.state, link.state);
         }
      }
   }

   public final int hashCode() {
      // Combines the two hashes as code * 31 + state and calls hashCode on each field directly, so
      // both must be non-null when hashed.
      return this.code.hashCode() * 31 + this.state.hashCode();
   }

   public final String toString() {
      return "Link(code=" + this.code + ", state=" + this.state + ")";
   }
}
