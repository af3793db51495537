/*
 * Wraps one target object that is used in one of two ways. In list form it holds ValueHolder
 * entries, which asList, isEmpty and the mode 0 toString read. In Unsafe form it is a
 * sun.misc.Unsafe instance that the concrete memory accessors delegate to. The single-value
 * constructor builds the list form. A caller of the two-argument constructor must match the target
 * to the methods it will call, since each method casts target to List or Unsafe and fails on the
 * other form.
 */
package app.launcher;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import sun.misc.Unsafe;

public abstract class UnsafeAccessor implements ListWrapper {

    // Holds either a list of ValueHolder entries or an Unsafe instance, depending on use
    public final Object target;
    /**
     * A value of 0 selects the list-style toString, and any other value falls back to
     * Object.toString.
     */
    public int mode;

    public UnsafeAccessor(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    public UnsafeAccessor(Object value) {
        // Wraps one value as a singleton list in mode 0, so isEmpty then depends on that holder's
        // isNull.
        this(Collections.singletonList(new ValueHolder(value)), 0);
    }

    @Override
    public List asList() {
        return (List) target;
    }

    public abstract boolean getBoolean(Object obj, long offset);

    public void putInt(Object obj, long offset, int value) {
        ((Unsafe) target).putInt(obj, offset, value);
    }

    public long getLong(Object obj, long offset) {
        return ((Unsafe) target).getLong(obj, offset);
    }

    public int getInt(Object obj, long offset) {
        return ((Unsafe) target).getInt(obj, offset);
    }

    public void putObject(Object obj, long offset, Object value) {
        ((Unsafe) target).putObject(obj, offset, value);
    }

    public int arrayBaseOffset(Class cls) {
        return ((Unsafe) target).arrayBaseOffset(cls);
    }

    public long objectFieldOffset(Field field) {
        return ((Unsafe) target).objectFieldOffset(field);
    }

    public abstract void putBoolean(Object obj, long offset, boolean value);

    public int arrayIndexScale(Class cls) {
        return ((Unsafe) target).arrayIndexScale(cls);
    }

    public void putLong(Object obj, long offset, long value) {
        ((Unsafe) target).putLong(obj, offset, value);
    }

    public abstract float getFloat(Object obj, long offset);

    public abstract double getDouble(Object obj, long offset);

    public abstract void putFloat(Object obj, long offset, float val);

    public abstract void putDouble(Object obj, long offset, double val);

    public abstract void putByte(Object obj, long offset, byte val);

    public Object getObject(Object obj, long offset) {
        return ((Unsafe) target).getObject(obj, offset);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder;
        switch (mode) {
            case 0:
                stringBuilder = new StringBuilder();
                // An empty list prints as an empty string, and a non-empty one prints as
                // values=[...], built from each holder's own toString.
                if (!((List) target).isEmpty()) {
                    stringBuilder.append("values=");
                    stringBuilder.append(Arrays.toString(((List) target).toArray()));
                }
                return stringBuilder.toString();
            default:
                return super.toString();
        }
    }

    @Override
    public boolean isEmpty() {
        // A list holding a single null holder also counts as empty, but a list of two null holders
        // does not.
        return ((List) target).isEmpty()
                || ((List) target).size() == 1 && ((ValueHolder) ((List) target).get(0)).isNull();
    }
}
