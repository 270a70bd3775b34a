/*
 * Holds one parameter map that is fixed when the object is built.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public final class ParamsHolder {
   public final Map params;

   public ParamsHolder(HashMap params) {
      this.params = params;
   }
}
