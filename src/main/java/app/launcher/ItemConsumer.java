/*
 * Single-method callback that receives one ConsumedItem and can be written as a lambda.
 */
package app.launcher;

public interface ItemConsumer {
   void accept(ConsumedItem item);
}
