/*
 * Holds a list of categories and a membership map as one value object, with string form, hashing
 * and equality built from both fields. Two snapshots are equal when both fields compare equal
 * through ObjectUtils.equal.
 */
package app.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

 public final class PackageKindSnapshot {
    public final  List categories;
    public final  Map membership;

    public PackageKindSnapshot(List categories,  Map membership) {

      this.categories = categories;
      this.membership = membership;
    }

    public  String toString() {
      return "PackageKindSnapshot(categories=" + this.categories + ", membership=" + this.membership + ")";
    }

    public int hashCode() {
      // categories is dereferenced directly, so it must be non-null here; membership may be null
      // and then adds 0.
      int result =  categories.hashCode() * 31;

      Map membership =  this.membership;

      return result + (membership != null ? membership.hashCode() : 0);
    }

    public boolean equals( Object other) {
      // The same instance returns true at once; any non-PackageKindSnapshot, null included,
      // returns false.
      if (this != other) {
        if (other instanceof PackageKindSnapshot) {
          PackageKindSnapshot snapshot = (PackageKindSnapshot)other;
          if (!ObjectUtils.equal( categories,  snapshot.categories)) {
            return false;
          }

          if (!ObjectUtils.equal( membership,  snapshot.membership)) {
            return false;
          }

          return true;
        }

        return false;
      } else {
        return true;
      }
    }
 }
