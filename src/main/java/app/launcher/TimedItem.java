/*
 * A record writer that also exposes a millisecond timestamp and a sequence number.
 */
package app.launcher;

public interface TimedItem extends RecordWriter {
    long getTimestampMillis();

    int getSequence();
}
