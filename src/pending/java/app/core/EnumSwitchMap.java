/*
 * Fills the switch lookup table once, when the class loads.
 */
package app.core;

public abstract class EnumSwitchMap {
  // Maps Mode ordinals to the case labels of switch statements over Mode.
  public static final int[] $SwitchMap$app$core$Mode;

  static {
    // The index is the Mode ordinal and the value is the case number, so ordinal 8 maps to case 2.
    // Ordinal 2 is never assigned and stays 0, which matches no case.
    int[] is = new int[Mode.values().length];
    try {
      is[1] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      is[8] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      is[0] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      is[5] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      is[3] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      is[4] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      is[7] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      is[6] = 8;
    } catch (NoSuchFieldError e) {}
    try {
      is[9] = 9;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$app$core$Mode = is;
  }
}
