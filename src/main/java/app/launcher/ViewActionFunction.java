/*
 * A two-argument callback that takes a view and a boolean and ignores both. It opens a dialog that
 * runs an ActionTask for the stored changelog entry, through the screen of the settings screen's
 * appHolder, and returns Unit.
 */
package app.launcher;

import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ViewActionFunction extends Lambda implements Function2 {

  public final AdvancedSettingsScreen appHolderScreen;

  public final ChangelogEntry action;

  public ViewActionFunction(AdvancedSettingsScreen screen, ChangelogEntry action) {
    super(2);
    this.appHolderScreen = screen;
    this.action = action;
  }

  @Override
  public Object invoke(Object p1, Object p2) {
    // A wrong argument type throws ClassCastException here.
    View it = (View) p1;
    ((Boolean) p2).booleanValue();
    DialogLauncher.Companion.launch(
        this.appHolderScreen.appHolder.screen, false, null,
        new ActionTask(this.action, null, null), 3, null);
    return Unit.INSTANCE;
  }
}
