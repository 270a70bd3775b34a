package app.core;

/** Switch map for a three-valued mode. */
public abstract class ModeSwitchMap {
  public static final int[] SWITCH_MAP;

  static {
    int[] map = new int[Util.ordinals(3).length];
    try {
      // Only ordinal 0 gets a case; the other entries stay 0.
      map[0] = 1;
    } catch (NoSuchFieldError e) {}
    SWITCH_MAP = map;
  }
}
