/*
 * Holds a lookup from StateType ordinal to a switch case number. Slot i gives the case for the
 * value with ordinal i, and unset slots stay 0, which matches no case. Each write is guarded
 * separately against NoSuchFieldError, so one failing slot leaves the others filled.
 */
package app.core;

public abstract class EnumMappingTable {
    public static final int[] $SwitchMap$app$core$StateType;

    // Ordinal-to-case tables for switches over StateType and the seven-valued ordinal set.
    static {
        int[] arr = new int[StateType.values().length];
        try {
            arr[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            arr[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            arr[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            arr[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            arr[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            arr[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            arr[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            arr[7] = 8;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$core$StateType = arr;
        // Only ordinals 6, 1, 5 and 4 get cases 1 to 4; ordinals 0, 2 and 3 stay 0 and reach no
        // case.
        int[] arr2 = new int[EnumOrdinals.values(7).length];
        try {
            arr2[6] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            arr2[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            arr2[5] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            arr2[4] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
