/*
 * Stateless singleton whose shared INSTANCE is created when the class loads.
 */
package app.core;

import java.util.LinkedHashMap;

public final class ConstantHolder {
   public static final ConstantHolder INSTANCE = new ConstantHolder();

   static {
      new LinkedHashMap<>();
   }

   public ConstantHolder() {
   }
}
