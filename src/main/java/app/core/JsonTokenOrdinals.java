/*
 * Builds a table indexed by JsonToken ordinal that maps five token kinds to case numbers 1 to 5,
 * so a switch can branch on fixed numbers. Each entry sits in its own try so a missing constant is
 * skipped instead of failing class initialisation.
 */
package app.core;

import android.util.JsonToken;

public abstract class JsonTokenOrdinals {
   public static final int[] $SwitchMap$android$util$JsonToken;

   static {
      // Tokens not assigned below, such as arrays, names and END_OBJECT, keep 0.
      int[] ordinals = new int[JsonToken.values().length];
      try {
         ordinals[JsonToken.BEGIN_OBJECT.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[JsonToken.STRING.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[JsonToken.NUMBER.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[JsonToken.BOOLEAN.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[JsonToken.NULL.ordinal()] = 5;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$android$util$JsonToken = ordinals;
   }
}
