/*
 * Static wrappers over android.os.Trace. Each beginTrace must be matched by an endTrace on the
 * same thread.
 */
package app.core;

import android.os.Trace;

public abstract class TraceHelper {

  public static void beginTrace(String sectionName) {
    Trace.beginSection(sectionName);
  }

  public static void endTrace() {
    Trace.endSection();
  }
}
