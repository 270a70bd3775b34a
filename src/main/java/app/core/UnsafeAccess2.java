/*
 * Wraps a sun.misc.Unsafe instance for raw field and array-element access by offset. Int, long and
 * object reads and writes, plus the offset lookups, pass straight through; boolean, byte, float
 * and double access is left to subclasses. Offsets come from objectFieldOffset, or from
 * arrayBaseOffset plus index times arrayIndexScale.
 */
package app.core;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public abstract class UnsafeAccess2 {
    public final Unsafe unsafe;

    public UnsafeAccess2(Unsafe unsafe) {
        this.unsafe = unsafe;
    }

    public final int arrayBaseOffset(Class cls) {
        return this.unsafe.arrayBaseOffset(cls);
    }

    public final int arrayIndexScale(Class cls) {
        return this.unsafe.arrayIndexScale(cls);
    }

    public abstract boolean getBoolean(long j, Object obj);

    public abstract byte getByte(long j, Object obj);

    public abstract double getDouble(long j, Object obj);

    /**
     * The getters take the offset first and the object second, the reverse of Unsafe's own order.
     * Each put method below uses its own argument order, so check the signature before calling.
     */
    public final int getInt(long j, Object obj) {
        return this.unsafe.getInt(obj, j);
    }

    public final long getLong(long j, Object obj) {
        return this.unsafe.getLong(obj, j);
    }

    public final Object getObject(long j, Object obj) {
        return this.unsafe.getObject(obj, j);
    }

    public final long objectFieldOffset(Field field) {
        return this.unsafe.objectFieldOffset(field);
    }

    public final void putInt(int i, long j, Object obj) {
        this.unsafe.putInt(obj, j, i);
    }

    public final void putLong(Object obj, long j, long j2) {
        this.unsafe.putLong(obj, j, j2);
    }

    public final void putObject(Object obj, long j, Object obj2) {
        this.unsafe.putObject(obj, j, obj2);
    }

    public abstract void putBoolean(Object obj, long j, boolean z);

    public abstract void putByte(Object obj, long j, byte b);

    public abstract void putDouble(Object obj, long j, double d);

    public abstract void putFloat(Object obj, long j, float f);

    public abstract float getFloat(long j, Object obj);
}
