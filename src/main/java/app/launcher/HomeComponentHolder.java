/*
 * Exposes a fixed ComponentName for the home activity, plus a static holder field that is null.
 */
package app.launcher;

import android.content.ComponentName;

public final class HomeComponentHolder
{
  public static final ComponentName homeComponent = new ComponentName("dralalio.launcher", "dralalio.launcher.ui.HomeActivity");
  public static final HomeComponentHolder unset = null;
}
