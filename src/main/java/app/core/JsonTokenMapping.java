/*
 * Lookup table indexed by a Gson JsonToken's ordinal that gives a switch case number: NULL gives
 * 1, STRING gives 2, every other token stays 0.
 */
package app.core;

import com.google.gson.stream.JsonToken;

public abstract class JsonTokenMapping {
   public static final int[] $SwitchMap$com$google$gson$stream$JsonToken;

   static {
      int[] map = new int[JsonToken.values().length];
      // If a constant is absent at runtime, the NoSuchFieldError is swallowed and that slot stays
      // 0.
      try {
         map[JsonToken.NULL.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         map[JsonToken.STRING.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$com$google$gson$stream$JsonToken = map;
   }
}
