/*
 * Plain mutable holder for start and end indices plus active and reversed flags, with no
 * behaviour.
 */
package app.core;

public final class ViewSnapshot {
    public boolean active;
    public int end;
    public boolean reversed;
    public int start;
}
