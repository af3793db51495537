/*
 * Fills a SelectionSheet builder with the home-widget settings entries and returns Unit. Each
 * entry's starting state comes from the host's stored prefs, several also gated by the purchase
 * manager's pro state, and each gets its own listener built around the settings host. The compact
 * flag adds a hint at the top and leaves out the lower block of favorites, shortcut, settings and
 * upgrade entries. The order of the calls below is the order in which the rows appear.
 */
package app.launcher;

import android.content.Context;

import dralalio.launcher.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class HomeSettingsScreen extends Lambda implements Function1 {
   public final boolean compact;
   public final PrefsHolder settingsHost;

   public HomeSettingsScreen(boolean compact, PrefsHolder settingsHost) {
      super(1);
      this.compact = compact;
      this.settingsHost = settingsHost;
   }

   @Override
   public Object invoke(Object arg) {
      SelectionSheet.Builder builder = (SelectionSheet.Builder)arg;
      // No divider lines between rows; the one divider needed is added as its own row further
      // down.
      builder.showDivider = false;
      builder.setTitle(R.string.pref_category_home_widget);
      // Only the compact sheet explains the category with an extra hint message.
      if (this.compact) {
         SelectionSheet.Builder.addMessageRes$default(builder, R.string.pref_category_home_widget_hint, false, 2, (Object)null);
      }

      PrefsHolder host = this.settingsHost;
      // Weather shows as on only when the stored flag is true and the user is pro, so a non-pro
      // user with the flag set still sees it off.
      SelectionSheet.Builder.addToggleItem$default(builder, "KEY_WEATHER", R.string.pref_weather, (String)null, 0, null, builder.getDrawable(R.drawable.ic_sun_24dp), new WeatherToggleListener(host), host.prefs.getBoolean("dralalio.launcher.key.WEATHER_ENABLED", false) && this.settingsHost.purchaseManager.getState().isPro, 28, (Object)null);
      Context context = builder.context;
      // The calendar summary is two strings joined with the comma-concatenation format, for
      // example "events, date".
      SelectionSheet.Builder.addItem$default(builder, "dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", R.string.pref_home_widget_calendar, (String)null, 0, context.getString(R.string.concatenation_comma, context.getString(R.string.pref_calendar_home_events), builder.context.getString(R.string.pref_show_date)), builder.getDrawable(R.drawable.ic_calendar_24dp), new CalendarClickListener(this.settingsHost), false, 140, (Object)null);
      ListItem selectedWidget = this.settingsHost.appPreferences.widget().getSelectedItem();
      // With a widget selected the row reads as edit and shows the widget's name; with none it
      // reads as add and has no summary.
      SelectionSheet.Builder.addItem$default(builder, "KEY_WIDGETS", selectedWidget != null ? R.string.pref_custom_widget_edit : R.string.pref_custom_widget_add, (String)null, 0, selectedWidget == null ? null : selectedWidget.name, builder.getDrawable(R.drawable.ic_widget_24dp), new WidgetClickListener(selectedWidget, this.settingsHost, this.compact), false, 140, (Object)null);
      SelectionSheet.Builder.addItem$default(builder, "KEY_MOVE_HOME_WIDGET", R.string.pref_move_home_widget, (String)null, 0, (String)null, builder.getDrawable(R.drawable.ic_unfold_more_24dp), new MoveWidgetListener(this.settingsHost, this.compact), false, 156, (Object)null);
      host = this.settingsHost;
      // While the widget replaces the clock, the clock item becomes a plain item with a
      // "disabled by widget" summary instead of a toggle.
      if (!host.prefs.getBoolean("dralalio.launcher.key.SWAP_CLOCK_WITH_WIDGET", false)) {
         // The clock defaults to shown when the preference was never stored.
         boolean showClock = host.prefs.getBoolean("dralalio.launcher.key.SHOW_CLOCK", true);
         SelectionSheet.Builder.addToggleItem$default(builder, "dralalio.launcher.key.SHOW_CLOCK", R.string.pref_show_clock, (String)null, 0, null, null, new ShowClockListener(this.settingsHost), showClock, 60, (Object)null);
      } else {
         SelectionSheet.Builder.addItem$default(builder, "dralalio.launcher.key.SHOW_CLOCK", R.string.pref_show_clock, (String)null, R.string.pref_show_clock_summary_disabled_by_widget, (String)null, null, new ClockDisabledListener(builder), false, 180, (Object)null);
      }

      // Checked fresh on every build, so granting or revoking notification access changes the row
      // the next time the sheet opens.
      boolean flowActive = new NotificationAccess(builder.context).isEnabled();
      // The media player reads as on only while notification access is granted, whatever the
      // stored preference says.
      boolean showMediaPlayer = this.settingsHost.prefs.getBoolean("dralalio.launcher.key.SHOW_MEDIA_PLAYER", true) && flowActive;
      // The listener also gets the access flag and the builder.
      SelectionSheet.Builder.addToggleItem$default(builder, "dralalio.launcher.key.SHOW_MEDIA_PLAYER", R.string.pref_media_player, (String)null, R.string.pref_media_player_summary, null, null, new MediaPlayerListener(flowActive, this.settingsHost, builder), showMediaPlayer, 52, (Object)null);
      // Battery follows the same rule as weather: stored flag and pro state must both be true.
      boolean showBattery = this.settingsHost.prefs.getBoolean("dralalio.launcher.key.SHOW_BATTERY", false) && this.settingsHost.purchaseManager.getState().isPro;
      SelectionSheet.Builder.addToggleItem$default(builder, "dralalio.launcher.key.SHOW_BATTERY", R.string.pref_show_battery, (String)null, 0, null, null, new BatteryToggleListener(this.settingsHost), showBattery, 60, (Object)null);
      // Favorites, settings and upgrade entries appear only in the full sheet, after a divider
      // row.
      if (!this.compact) {
         // The item count taken before adding equals the new divider's index in the list.
         int size = builder.items.size();
         builder.items.add(new SheetList.HeaderItem("", size, R.layout.dialog_sheet_tile_divider));
         SelectionSheet.Builder.addItem$default(builder, "KEY_EDIT_FAVORITES", R.string.app_options_edit_favorites, (String)null, 0, (String)null, builder.getDrawable(R.drawable.ic_star), new EditFavoritesListener(this.settingsHost), false, 156, (Object)null);
         SelectionSheet.Builder.addItem$default(builder, "KEY_ADD_SHORTCUT", R.string.pref_add_shortcut, (String)null, 0, (String)null, builder.getDrawable(R.drawable.ic_add_24dp), new AddShortcutListener(this.settingsHost), false, 156, (Object)null);
         SelectionSheet.Builder.addItem$default(builder, "KEY_SETTINGS_BUTTON", R.string.pref_title, (String)null, 0, (String)null, builder.getDrawable(R.drawable.settings_gear), new SettingsButtonListener(this.settingsHost, builder), false, 156, (Object)null);
         // The upgrade row appears only for non-pro users; its label and subtitle come from the
         // purchase manager's button state.
         if (!this.settingsHost.purchaseManager.getState().isPro) {
            PurchaseManager.PurchaseButtonState buttonState = this.settingsHost.purchaseManager.getPurchaseButtonState(true, Extension.NONE);
            SelectionSheet.Builder.addItem$default(builder, "KEY_NIAGARA_PRO", 0, buttonState.label, 0, buttonState.subtitle, builder.getDrawable(R.drawable.ic_niagara_outlined_with_spark), new ProListener(buttonState), false, 138, (Object)null);
         }
      }

      return Unit.INSTANCE;
   }
}
