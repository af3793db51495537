package app.launcher;

/**
 * An item handed to an ItemConsumer.
 */
public class ConsumedItem {
}
