/*
 * Shows the home screen's at-a-glance tile: clock, date, weather, battery, next calendar event and
 * screen time. The constructor inflates the layout, resolves AtAGlanceManager and
 * GlanceBroadcaster from Koin, applies the clock font from UsagePreferences, then binds once.
 * bindData compares the manager's current glanceInfo with prevState, the snapshot from the last
 * bind, and rewrites only the parts whose value changed. It then records the new snapshot and may
 * broadcast whether an event line is visible.
 */
package app.launcher;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dralalio.launcher.R;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.scope.Scope;

public final class PlaceholderTileHolder extends TileViewHolder {

    public final AtAGlanceManager model;
    public final GlanceBroadcaster broadcaster;
    public final Lazy typefaceLazy;
    public final TextView clockText;
    public final TextView dateText;
    public final ImageView weatherIcon;
    public final TextView weatherText;
    public final TextView batteryText;
    public final ImageView batteryIcon;
    public final TextView eventText;
    public final TextView timeText;
    public final View agendaContainer;
    /**
     * Snapshot bound by the previous bindData call; null until the first bind. With a null
     * snapshot, a section whose current value is also null counts as unchanged, so its views keep
     * their layout defaults.
     */
    public AtAGlanceManager.AtAGlanceInfo prevState;
    public boolean active;

    public PlaceholderTileHolder(TileBinder binder, ViewGroup parent) {
        super(binder, LayoutInflater.from(parent.getContext()).inflate(

                R.layout.home_tile_at_a_glance, parent, false), true);

        KoinComponent KoinResolver = this;

        // Resolves from this holder's own scope when it is a KoinScopeComponent, otherwise from
        // the global root scope; the same lookup repeats below for GlanceBroadcaster.
        KoinScopeComponent owner = KoinResolver instanceof KoinScopeComponent
                ? (KoinScopeComponent) KoinResolver : null;
        Scope createScope = owner != null
                ? owner.getScope()
                : KoinComponent.DefaultImpls.getKoin(KoinResolver).getScopeRegistry().getRootScope();
        Object obj = createScope.get(Reflection.getOrCreateKotlinClass(AtAGlanceManager.class), null, null);

        this.model = (AtAGlanceManager) obj;

        KoinComponent koinAware = this;

        createScope = koinAware instanceof KoinScopeComponent
                ? ((KoinScopeComponent) koinAware).getScope() :
                KoinComponent.DefaultImpls.getKoin(koinAware).getScopeRegistry().getRootScope();
        obj = createScope.get(Reflection.getOrCreateKotlinClass(GlanceBroadcaster.class),
                null, null);
        this.broadcaster = (GlanceBroadcaster) obj;

        // SYNCHRONIZED lazy: the UsagePreferences lookup runs on the first getValue, which happens
        // a few lines below when the clock font is applied, and the result is kept after that.
        this.typefaceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
                new InjectedLazyInit(this, null, null));

        this.clockText = (TextView) itemView.findViewById(R.id.clock);
        this.dateText = (TextView) itemView.findViewById(R.id.date);
        this.weatherIcon = (ImageView) itemView.findViewById(R.id.weather_icon);
        this.weatherText = (TextView) itemView.findViewById(R.id.weather_temperature);
        this.batteryText = (TextView) itemView.findViewById(R.id.battery_text);
        this.batteryIcon = (ImageView) itemView.findViewById(R.id.battery_icon);
        // The screen-time views are locals: only their icon is set here, and bindData never
        // updates them.
        ImageView screenTimeIcon = (ImageView) itemView.findViewById(R.id.screen_time_icon);
        this.eventText = (TextView) itemView.findViewById(R.id.event_text_primary);
        this.timeText = (TextView) itemView.findViewById(R.id.event_text_secondary);
        TextView screenTimeText = (TextView) itemView.findViewById(R.id.screen_time_text);
        this.agendaContainer = itemView.findViewById(R.id.agenda_container);

        // The clock and the agenda area both forward taps and long presses to the binder.
        binder.attachClick(this, clockText);
        binder.attachClick(this, agendaContainer);
        binder.attachLongClick(this, clockText);
        binder.attachLongClick(this, agendaContainer);
        clockText.setTypeface(((UsagePreferences)this.typefaceLazy.getValue())
                .getFonts().typeface);
        TintedIcon.Companion companion = TintedIcon.Companion;
        batteryIcon.setImageDrawable(TintedIcon.Companion.loadIcon(companion, R.drawable.ic_flash_small_on_wallpaper,
                context, 0.0f, 4));
        screenTimeIcon.setImageDrawable(TintedIcon.Companion.loadIcon(companion, R.drawable.ic_smartphone_small_on_wallpaper,
                context, 0.0f, 4));
        // The initial bind runs only after every view field and the model are assigned, since
        // bindData reads all of them.
        bindData();
        new WindowHolder(this);
    }

    /**
     * True when either event line is visible, that is, after bindData found a non-empty title or
     * time string.
     */
    public boolean hasEventText() {
        return eventText.getVisibility() == View.VISIBLE || timeText.getVisibility() == View.VISIBLE;
    }

    public final void bindData() {
        AtAGlanceManager model = this.model;
        AtAGlanceManager.AtAGlanceInfo info = model.glanceInfo;
        AtAGlanceManager.AtAGlanceInfo prevInfo = this.prevState;
        CalendarEvent prevCalendar = prevInfo == null ? null : prevInfo.calendarEvent;
        CalendarEvent calendar = (CalendarEvent) info.calendarEvent;
        // One timestamp serves both the ended check and formatTime, so both see the same moment.
        long now = System.currentTimeMillis();
        // The event lines are refreshed when the event changed or the current one has already ended
        if (!Intrinsics.areEqual(prevCalendar, calendar) ||
                (calendar != null && now > ((CalendarEvent) calendar).timeRange.endMillis)) {
            // Example: an event ending at 10:00 that is still bound at 10:05 rebinds its lines on
            // every call even though it equals the previous event, so its time string is
            // recomputed.
            TextView eventText = this.eventText;

            String title = (String) (calendar == null ? null : ((CalendarEvent) calendar).details.title);
            boolean titleEmpty = false;

            // A null or empty title hides the line; the old text stays in the view but is not
            // shown.
            if (title == null || title.length() == 0) {
                titleEmpty = true;
            }
            int titleVisibility = !titleEmpty ? View.VISIBLE : View.GONE;
            eventText.setVisibility(titleVisibility);
            if (!titleEmpty) {
                eventText.setText((String) title);
            }
            TextView timeText = this.timeText;
            // formatTime receives the current time, so the string can differ between binds for the
            // same event.
            CharSequence timeString = (CharSequence) (calendar == null ? null :
                    ((CalendarEvent) calendar).formatTime(now));
            boolean timeEmpty = timeString == null || timeString.length() == 0;
            int timeVisibility = !timeEmpty ? View.VISIBLE : View.GONE;
            timeText.setVisibility(timeVisibility);
            if (!timeEmpty) {
                timeText.setText((CharSequence) timeString);
            }
        }
        // When the whole snapshot is equal, the weather, battery, prevState update and broadcast
        // are all skipped; the event block above still ran because it also depends on the clock.
        if (Intrinsics.areEqual((Object) this.prevState, (Object) info)) {
            return;
        }
        AtAGlanceManager.AtAGlanceInfo prevInfoWeather = this.prevState;
        ConditionResult prevWeather = prevInfoWeather == null ? null : (ConditionResult)prevInfoWeather.weather;
        ConditionResult weather = (ConditionResult)info.weather;
        if (!Intrinsics.areEqual((Object) prevWeather, (Object) weather)) {
            TextView weatherText = this.weatherText;

            CharSequence temp = (CharSequence) (weather == null ?
                    null : ((ConditionResult) weather).temperatureText);
            boolean tempEmpty = temp == null || temp.length() == 0;
            int tempVisibility = !tempEmpty ? View.VISIBLE : View.GONE;
            weatherText.setVisibility(tempVisibility);
            if (!tempEmpty) {
                weatherText.setText((CharSequence) temp);
            }
            // Icon visibility follows whether a weather value exists, not whether it yields a
            // drawable; a null drawable leaves a visible but empty image.
            this.weatherIcon.setVisibility((weather != null) ? View.VISIBLE : View.GONE);
            ImageView weatherIcon = this.weatherIcon;
            TintedIcon tinted = null;
            if (weather != null) {
                Drawable icon = weather.getIcon(this.context);
                if (icon != null) {
                    // The tint factor here is 0.7f; without a drawable, the image is cleared by
                    // setting null.
                    tinted = TintedIcon.Companion.tint(icon, this.context, 0.7f);
                }
            }
            weatherIcon.setImageDrawable(tinted);
        }
        AtAGlanceManager.AtAGlanceInfo prevInfoBattery = prevState;
        BatteryReceiver.BatteryStatus prevBattery = prevInfoBattery == null ? null : ((BatteryReceiver.BatteryStatus) prevInfoBattery.battery);
        BatteryReceiver.BatteryStatus battery = (BatteryReceiver.BatteryStatus)info.battery;
        if (!Intrinsics.areEqual((Object) prevBattery, (Object) battery)) {
            TextView batteryText = this.batteryText;
            CharSequence percent = battery == null ? null : ((BatteryReceiver.BatteryStatus)battery).getPercentage();
            boolean percentEmpty = percent == null || percent.length() == 0;
            int percentVisibility = !percentEmpty ? View.VISIBLE : View.GONE;
            batteryText.setVisibility(percentVisibility);
            if (!percentEmpty) {
                batteryText.setText((CharSequence) percent);
            }
            ImageView batteryIcon = this.batteryIcon;
            // The percentage shows whenever it is known, but the battery icon only while charging.
            batteryIcon.setVisibility((battery != null && battery.isCharging()) ? View.VISIBLE : View.GONE);
        }
        AtAGlanceManager.AtAGlanceInfo prevInfoExtra = this.prevState;
        UsageStatsInfo extra = prevInfoExtra == null ? null : prevInfoExtra.usageStats;
        Intrinsics.areEqual((Object) extra, (Object) info.usageStats);
        // Stored only after all the comparisons above, which read the old snapshot.
        this.prevState = info;
        GlanceBroadcaster broadcaster = this.broadcaster;
        // musicPlaying holds hasEventText(), read after this bind has set the visibility of the
        // event lines.
        boolean musicPlaying = hasEventText();
        // Publish whether an event is shown as a Kustom variable
        if (broadcaster.weatherDataSource.enabled || broadcaster.calendarOptions.enabled) {
            Intent send = new Intent("org.kustom.action.SEND_VAR");
            send.putExtra("org.kustom.action.EXT_NAME", "niagara-launcher");
            send.putExtra("org.kustom.action.VAR_NAME", "calendar-event");
            // The value extra is the boolean from hasEventText, not a string.
            send.putExtra("org.kustom.action.VAR_VALUE", musicPlaying);
            broadcaster.host.sendBroadcast(send);
        }
    }

    @Override
    public String toString() {
        // Fixed label that does not include any bound state.
        return "AagVh{Vh}";
    }
}
