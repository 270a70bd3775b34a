/*
 * Plain mutable holder of seven untyped public Object fields, with no logic.
 */
package app.core;

public final class SlotHolder {
    public Object slotA;
    public Object slotB;
    public Object slotC;
    public Object slotD;
    public Object slotE;
    public Object slotF;
    public Object slotG;
}
