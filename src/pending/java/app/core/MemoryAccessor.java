/*
 * Abstract accessor for object and list fields addressed by a long offset, with two shared static
 * instances.
 */
package app.core;

import java.util.List;

public abstract class MemoryAccessor {
    public static final ListFieldHandler UNSAFE_ACCESSOR = new ListFieldHandler();
    public static final Sv SAFE_ACCESSOR = new Sv();

    public abstract void putObject(long offset, Object target);

    public abstract void putObjectAt(Object target, long offset, Object source);

    public abstract List getList(long offset, Object target);
}
