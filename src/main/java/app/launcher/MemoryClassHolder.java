/*
 * Returns the Class object of libcore.io.Memory through getMemoryClass and holds a static int set
 * to zero.
 */
package app.launcher;

import libcore.io.Memory;

public final class MemoryClassHolder {

    public static final int zero;

    static {
        zero = 0;
        Class<?> MEMORY_CLASS = Memory.class;
        MEMORY_CLASS = Memory.class;
    }

    public static Class<?> getMemoryClass( ) {
        Class<?> clazz = Memory.class;
        return Memory.class;
    }
}
