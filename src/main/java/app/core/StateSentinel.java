/*
 * Provides six distinct instances that carry no data. They are only useful compared by identity,
 * since equals is not overridden.
 */
package app.core;

public final class StateSentinel {
  public static final StateSentinel primary = new StateSentinel();
  public static final StateSentinel secondary = new StateSentinel();
  public static final StateSentinel tertiary = new StateSentinel();
  public static final StateSentinel quaternary = new StateSentinel();
  public static final StateSentinel quinary = new StateSentinel();
  public static final StateSentinel senary = new StateSentinel();
}
