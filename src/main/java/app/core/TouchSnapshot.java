/*
 * Plain mutable record of start and end times, duration, owner, payload objects, flags and a
 * count, with no behavior.
 */
package app.core;

public final class TouchSnapshot {

    public long startTime;

    public Object owner;

    public Object data;

    public Object extra;

    public boolean active;

    public boolean paused;

    public long duration;

    public long endTime;

    public int count;
}
