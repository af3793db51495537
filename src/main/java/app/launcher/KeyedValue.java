/*
 * Identity with a string key, a value match test and hashCode.
 */
package app.launcher;

public interface KeyedValue<T> extends Identity {
   boolean matches(Object value);

   String getKey();

   @Override
   int hashCode();
}
