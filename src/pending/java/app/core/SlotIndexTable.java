package app.core;

public abstract class SlotIndexTable {
    // Lookup table used to switch over the eight values.
    public static final int[] indexMap;

    static {
        // Maps each of the eight indexes to a label from 1 to 8. For example, index 6 gives 3.
        int[] table = new int[StringUtils.values(8).length];
        table[0] = 1;
        table[1] = 2;
        table[6] = 3;
        table[2] = 4;
        table[3] = 5;
        table[4] = 6;
        table[5] = 7;
        table[7] = 8;
        indexMap = table;
    }
}
