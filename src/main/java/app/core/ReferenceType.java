/*
 * Fixed set of three reference kinds, in declaration order.
 */
package app.core;

public enum ReferenceType {
   NATIVE,
   UNAVAILABLE_REFERENCE,
   SHAPE_REFERENCE;

   private ReferenceType() {
   }
}
