/*
 * Mutable holder for five long counters, each starting at zero.
 */
package app.launcher;

public final class FrameStats {
    public long value0;
    public long value1;
    public long value2;
    public long value3;
    public long value4;
}
