/*
 * Holds a fixed triple of a key class, a value class and the Transformer paired with them.
 */
package app.core;

public final class TypeBinding2 {
        public final Class keyClass;
        public final Class valueClass;
        public final Transformer converter;

        public TypeBinding2(Class key, Class value2, Transformer converter) {

          this.keyClass = key;
          this.valueClass = value2;
          this.converter = converter;
        }
      }
