/*
 * Contract exposing a current status value and whether it is ready.
 */
package app.launcher;

public interface StatusProvider {
   StatusValue getStatus();

   boolean isReady();
}
