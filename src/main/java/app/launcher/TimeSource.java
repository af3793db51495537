/*
 * Clock that reports the current time in milliseconds.
 */
package app.launcher;

public interface TimeSource
{
    long getTimeMillis();
}
