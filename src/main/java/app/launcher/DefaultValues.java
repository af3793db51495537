/*
 * Holds a zero default constant, set in a static initializer.
 */
package app.launcher;

import java.util.Locale;

/** Collection of default constants. */
public final class DefaultValues {
  public static final int DEFAULT_VALUE;

  static {
    DEFAULT_VALUE = 0;
    new Locale("", "");
  }
}
