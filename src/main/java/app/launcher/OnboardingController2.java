/*
 * Decides which one-time launcher prompts may be shown and builds the dialog for each one. Every
 * prompt is tied to one bit of a long mask kept in SharedPreferences, and a set bit hides its
 * prompt. The constructor loads the mask, works out which bits this user and device should end up
 * with, and calls CommonUtils.onFlagsUnset when some are missing. shouldShowPrompt maps a prompt
 * to its bit and checks it with canShowFlag. Several dialog actions built by createDialog call
 * setOnboardingFlag, which persists the mask and dispatches the matching prompt, and
 * purchase-state changes re-dispatch the pro-only prompts.
 */
package app.launcher;

import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import dralalio.launcher.util.SwitchCaseException;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

/**
 * Serves as the PromptProvider for these prompts and as the listener that reacts when the purchase
 * state changes.
 */
public final class OnboardingController2 implements PromptProvider, PurchaseManager.PurchaseStateListener, KoinComponent {

    /**
     * Preference key that holds the whole mask as one long; setOnboardingFlag rewrites it after
     * each change.
     */
    private static final String KEY_ONBOARDING_FLAGS = "dralalio.launcher.key.ONBOARDING_FLAGS";

    /**
     * Read only for animationsEnabled, which gates the notification prompt (bit 16) in
     * canShowFlag.
     */
    public final LowRamDetector lowRamDetector;
    /**
     * Supplies disable_wellbeing_opt_in_prompt in the constructor and onboarding_bundle_flags in
     * the bundle action.
     */
    public final RemoteConfig remoteConfig;
    public final SharedPreferences preferences;
    /**
     * Its state's isPro flag selects the required mask and unlocks the pro-only prompts.
     */
    public final PurchaseManager config;
    /**
     * Receives, through dispatch, each prompt whose bit changes, together with this controller.
     */
    public final ActionDispatcher flagStore;
    public final DialogLauncher navigator;
    public final AnalyticsManager analytics;

    /**
     * Bit-to-prompt table. Each bit and each prompt appears once, so promptForFlag and
     * shouldShowPrompt find at most one match in either direction.
     */
    public final List<Pair<Long, LauncherPrompt>> promptPairs;
    /**
     * In-memory copy of the stored mask; a set bit means its prompt is not offered again. Only
     * setOnboardingFlag writes it after construction.
     */
    public long onboardingFlags;

    public OnboardingController2(LowRamDetector lowRamDetector, RemoteConfig remoteConfig, SharedPreferences preferences, PurchaseManager config, ActionDispatcher flagStore, DialogLauncher navigator, AnalyticsManager analytics) {
        super();
        this.lowRamDetector = lowRamDetector;
        this.remoteConfig = remoteConfig;
        this.preferences = preferences;
        this.config = config;
        this.flagStore = flagStore;
        this.navigator = navigator;
        this.analytics = analytics;

        // Each prompt is tracked by one bit of the stored onboarding flags.
        Pair[] brackets = new Pair[]{
                new Pair<>(1L, LauncherPrompt.PRO_ONBOARDING_CALENDAR),
                new Pair<>(4L, LauncherPrompt.PRO_PROMOTION),
                new Pair<>(8L, LauncherPrompt.HIDE_APPS_ONBOARDING),
                new Pair<>(16L, LauncherPrompt.NOTIFICATION_ONBOARDING),
                new Pair<>(32L, LauncherPrompt.LEFT_ALPHABET_ONBOARDING),
                new Pair<>(64L, LauncherPrompt.ONBOARDING_BUNDLE),
                new Pair<>(128L, LauncherPrompt.SEARCH_GESTURE_CHANGED),
                new Pair<>(256L, LauncherPrompt.FAMILIARIZE_ONBOARDING),
                new Pair<>(512L, LauncherPrompt.SETTINGS_ONBOARDING),
                new Pair<>(1024L, LauncherPrompt.PRO_ONBOARDING_WEATHER),
                new Pair<>(2048L, LauncherPrompt.WELLBEING_ANALYTICS_OPT_IN),
                new Pair<>(4096L, LauncherPrompt.XIAOMI_FULL_SCREEN_GESTURES_MIUI_12),
                new Pair<>(8192L, LauncherPrompt.ENABLE_MEDIA_SECTION)
        };
        this.promptPairs = CollectionsKt.listOf(brackets);
        // With nothing stored, the mask starts at 3000 = 8+16+32+128+256+512+2048. So the hide
        // apps, notification, left alphabet, search gesture, familiarize, settings and wellbeing
        // bits start out set.
        this.onboardingFlags = preferences.getLong(KEY_ONBOARDING_FLAGS, 3000L);

        // Pro users additionally get the calendar, weather and media prompts.
        long allFlags;
        // 3064 is the default 3000 plus the bundle bit 64. 12281 is 3064 + 0x2401, that is plus
        // bits 1, 1024 and 8192. The pro promotion bit 4 is in neither value.
        if (!config.getState().isPro) {
            allFlags = 3064L;
        } else {
            allFlags = 12281L;
        }
        // Clears the wellbeing bit 2048 only when the remote value is exactly true; a null or
        // false value leaves it required.
        if (Intrinsics.areEqual(remoteConfig.getBoolean("disable_wellbeing_opt_in_prompt"), true))
            allFlags &= ~0x800L;
        Objects.requireNonNull(LowRamDetector.Companion);
        // The xiaomi match ignores case, while the V12. prefix of the incremental build is
        // case-sensitive. All three checks must pass before bit 4096 is required.
        if (StringsKt.equals(Build.MANUFACTURER, "xiaomi", true)
                && DeviceCheck.supported
                && StringsKt.startsWith(Build.VERSION.INCREMENTAL, "V12.", false))
            allFlags |= 0x1000L;
        // Fires when any required bit is clear. Example: a fresh non-pro install has 3000 & 3064 =
        // 3000, which lacks bit 64, so the callback is handed over.
        if ((onboardingFlags & allFlags) != allFlags) {
            CommonUtils.onFlagsUnset(allFlags, new FlagsMissingCallback(this));
        }
        // Passes this controller, which is also the PurchaseStateListener, to the purchase
        // manager, with false and 2 as given.
        PurchaseManager.refreshState(config, this, false, 2);
    }

    /**
     * Treats flag as a mask that counts as set only when all its bits are set. The call does
     * nothing when the mask already matches value, so nothing is written or dispatched twice.
     */
    public final void setOnboardingFlag(long flag, boolean value) {
        boolean flagValue = (onboardingFlags & flag) == flag;
        if (flagValue == value) return;
        if (value) {
            onboardingFlags = onboardingFlags | flag;
        } else {
            onboardingFlags = onboardingFlags & ~flag;
        }
        // apply writes asynchronously, but the field is already updated, so later checks in this
        // process see the new value at once.
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(KEY_ONBOARDING_FLAGS, onboardingFlags);
        edit.apply();
        try {
            // Dispatch happens for both setting and clearing. promptForFlag throws for any value
            // that is not exactly one table bit, such as the combined mask 24. The exception is
            // caught, so the preference still changes but nothing is dispatched.
            flagStore.dispatch(promptForFlag(flag), this);
        } catch (SwitchCaseException ignored) {
        }
    }

    /**
     * Ignores the new state itself and dispatches the calendar, weather and media prompts on every
     * change, whatever their bits hold.
     */
    @Override
    public void onStateChanged(PurchaseState request) {
        // Re-dispatch the pro-only prompts (calendar, weather, media).
        for (int bit = 0; bit < 64; ++bit) {
            long bitValue = 1L << bit;
            // Stops once the bit exceeds 9217 (0x2401), so bits 0 to 13 are checked. Of these, 1,
            // 1024 and 8192 match, and 16384 ends the loop.
            if (bitValue > 9217L) break;
            boolean flagValue = (bitValue & 0x2401L) == bitValue;
            if (flagValue) {
                flagStore.dispatch(promptForFlag(bitValue), this);
            }
        }
    }

    /**
     * True only if the flag is not fully set, and the flag lies outside the pro mask or the user
     * is pro, and the flag is not 16 or animations are enabled. Examples: weather (1024) unset for
     * a non-pro user gives false, notification (16) with animations off gives false, and a zero
     * flag always counts as set and gives false.
     */
    public final boolean canShowFlag(long flag) {
        // Calendar, weather and media prompts (0x2401) are only shown to pro users.
        return ((onboardingFlags & flag) == flag) == false &&
                (((0x2401L & flag) == flag) == false ||
                        config.getState().isPro == true) && (flag != 16L || lowRamDetector.animationsEnabled == true);
    }

    /**
     * Linear scan for the pair whose bit equals flag exactly. With no match it throws
     * SwitchCaseException carrying the flag's decimal text, for example 2, which has no entry.
     */
    public final LauncherPrompt promptForFlag(long flag) {
        Iterator<Pair<Long, LauncherPrompt>> iterator = promptPairs.iterator();
        Pair<Long, LauncherPrompt> element;
        while (true) {
            boolean hasNext = iterator.hasNext();
            if (!hasNext) {
                element = null;
                break;
            }
            element = iterator.next();
            boolean flagValue = element.getFirst().longValue() == flag;
            if (flagValue) {
                break;
            }
        }
        Pair<Long, LauncherPrompt> pair = element;
        LauncherPrompt prompt = pair != null ? pair.getSecond() : null;
        if (prompt == null) {
            throw new SwitchCaseException(String.valueOf(flag));
        }
        return prompt;
    }

    /**
     * Uses Koin's default implementation, which resolves the globally started Koin context.
     */
    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    /**
     * Builds a DialogConfig per prompt from a message string, a button label, an icon and a click
     * action, passing the remaining arguments as fixed values. PRO_PROMOTION has a bit but no case
     * here, so it reaches default and throws.
     */
    @Override
    public DialogConfig createDialog(LauncherPrompt prompt, DialogConfig.Companion host) {
        DialogConfig dialogConfig;
        switch (prompt) {
            // The shared singleton actions (calendar, hide apps, weather, notification, wellbeing,
            // media) set no onboarding bit; among the inner actions below, all but the Xiaomi
            // gesture action call setOnboardingFlag.
            case PRO_ONBOARDING_CALENDAR:
                dialogConfig = new DialogConfig(host, dralalio.launcher.R.string.pref_calendar_home_events_explanation, null, dralalio.launcher.R.string.button_more, null, dralalio.launcher.R.drawable.ic_event_24dp, null, 0, CalendarAction.INSTANCE, 212);
                break;
            case SETTINGS_ONBOARDING: {
                // Inner classes capture OnboardingController2.this, so each action is bound to the
                // controller that created its dialog.
                final class SettingsOnboardingActions extends Lambda implements Function2 {
                    public SettingsOnboardingActions() {
                        super(2);
                    }

                    @Override
                    public Object invoke(Object p1, Object p2) {
                        DialogConfig dialog = (DialogConfig) p1;
                        View view = (View) p2;
                        // Opens the settings block before marking bit 512; if the launch throws,
                        // the bit stays clear and the prompt can be offered again.
                        DialogLauncher.launch(OnboardingController2.this.navigator, new BlockViewModel(SettingsBlock.INSTANCE), null);
                        OnboardingController2.this.setOnboardingFlag(512L, true);
                        return Unit.INSTANCE;
                    }
                }
                dialogConfig = new DialogConfig(host, dralalio.launcher.R.string.settings_onboarding_message, null, dralalio.launcher.R.string.button_great, null, dralalio.launcher.R.drawable.settings_gear, null, 0, new SettingsOnboardingActions(), 212);
                break;
            }
            case HIDE_APPS_ONBOARDING:
                dialogConfig = new DialogConfig(host, dralalio.launcher.R.string.hide_apps_optimize_app_list, null, dralalio.launcher.R.string.button_sure, null, dralalio.launcher.R.drawable.ic_clean_up_24dp, null, 0, HideAppsAction.INSTANCE, 212);
                break;
            case SEARCH_GESTURE_CHANGED: {
                final class SearchGesturesChangedAction extends Lambda implements Function2 {
                    public SearchGesturesChangedAction() {
                        super(2);
                    }

                    @Override
                    public Object invoke(Object p1, Object p2) {
                        DialogConfig dialog = (DialogConfig) p1;
                        View view = (View) p2;
                        // Only marks bit 128; this action opens nothing else.
                        OnboardingController2.this.setOnboardingFlag(128L, true);
                        return Unit.INSTANCE;
                    }
                }
                dialogConfig = new DialogConfig(host, dralalio.launcher.R.string.pref_search_gesture_change_message, null, dralalio.launcher.R.string.button_great, null, dralalio.launcher.R.drawable.ic_gesture_swipe_up, null, 0, new SearchGesturesChangedAction(), 212);
                break;
            }
            case LEFT_ALPHABET_ONBOARDING: {
                final class LeftAlphabetOnboardingActions extends Lambda implements Function2 {
                    public LeftAlphabetOnboardingActions() {
                        super(2);
                    }

                    @Override
                    public Object invoke(Object p1, Object p2) {
                        DialogConfig dialog = (DialogConfig) p1;
                        View view = (View) p2;
                        // Opens the left alphabet block first, then marks bit 32 so the prompt is
                        // hidden from then on.
                        DialogLauncher.launch(OnboardingController2.this.navigator, new BlockViewModel(LeftAlphabetBlock.INSTANCE), null);
                        OnboardingController2.this.setOnboardingFlag(32L, true);
                        return Unit.INSTANCE;
                    }
                }
                dialogConfig = new DialogConfig(host, dralalio.launcher.R.string.left_alphabet_onboarding_message, null, dralalio.launcher.R.string.button_okay, null, dralalio.launcher.R.drawable.ic_arrow_back_24dp, null, 0, new LeftAlphabetOnboardingActions(), 212);
                break;
            }
            case FAMILIARIZE_ONBOARDING: {
                final class FamiliarizeOnboardingActions extends Lambda implements Function2 {
                    public FamiliarizeOnboardingActions() {
                        super(2);
                    }

                    @Override
                    public Object invoke(Object p1, Object p2) {
                        DialogConfig dialog = (DialogConfig) p1;
                        View view = (View) p2;
                        OnboardingController2.this.setOnboardingFlag(256L, true);
                        return Unit.INSTANCE;
                    }
                }
                dialogConfig = new DialogConfig(host, dralalio.launcher.R.string.familiarize_onboarding_message, null, dralalio.launcher.R.string.button_alright, null, dralalio.launcher.R.drawable.ic_trending_up_24dp, null, 0, new FamiliarizeOnboardingActions(), 212);
                break;
            }
            case PRO_ONBOARDING_WEATHER:
                dialogConfig = new DialogConfig(host, dralalio.launcher.R.string.weather_enable_prompt, null, dralalio.launcher.R.string.button_show_me_how, null, dralalio.launcher.R.drawable.ic_sun_24dp, null, 0, WeatherPromptAction.INSTANCE, 212);
                break;
            case ONBOARDING_BUNDLE: {
                final class BundleOnboardingAction extends Lambda implements Function2 {
                    public BundleOnboardingAction() {
                        super(2);
                    }

                    @Override
                    public Object invoke(Object p1, Object p2) {
                        DialogConfig dialog = (DialogConfig) p1;
                        View view = (View) p2;
                        // Marks the bundle bit 64 first, so a failure in tracking or in the remote
                        // lookup still leaves the bundle prompt hidden.
                        OnboardingController2.this.setOnboardingFlag(64L, true);
                        AnalyticsManager.trackSession(OnboardingController2.this.analytics, "onboarding_open_bundle", null, 2);
                        Long flags = OnboardingController2.this.remoteConfig.getLong("onboarding_bundle_flags");
                        // Defaults to the hide apps, notification and left alphabet prompts.
                        if (flags == null) {
                            flags = 56L;
                        }
                        // Only prompts that belong to the bundle (0x338) are kept.
                        CommonUtils.onFlagsUnset(flags.longValue() & 0x338L, new BundleFlagsCallback(OnboardingController2.this));
                        return Unit.INSTANCE;
                    }
                }
                dialogConfig = new DialogConfig(host, dralalio.launcher.R.string.onboarding_bundle, null, dralalio.launcher.R.string.button_show_me_how, null, dralalio.launcher.R.drawable.ic_light_bulb_24dp, null, 0, new BundleOnboardingAction(), 212);
                break;
            }
            case NOTIFICATION_ONBOARDING:
                dialogConfig = new DialogConfig(host, dralalio.launcher.R.string.notification_onboarding_title, null, dralalio.launcher.R.string.button_enable, null, dralalio.launcher.R.drawable.ic_message_24dp, null, 0, NotificationOnboardingAction.INSTANCE, 212);
                break;
            case WELLBEING_ANALYTICS_OPT_IN:
                dialogConfig = new DialogConfig(host, dralalio.launcher.R.string.wellbeing_research_opt_in, null, dralalio.launcher.R.string.button_more, null, dralalio.launcher.R.drawable.ic_volunteer_activism, null, 0, WellbeingOptInAction.INSTANCE, 212);
                break;
            case XIAOMI_FULL_SCREEN_GESTURES_MIUI_12: {
                final class XiaomiGesturesAction extends Lambda implements Function2 {
                    public XiaomiGesturesAction() {
                        super(2);
                    }

                    @Override
                    public Object invoke(Object p1, Object p2) {
                        DialogConfig dialog = (DialogConfig) p1;
                        View view = (View) p2;
                        OnboardingController2 owner = OnboardingController2.this;
                        // Opens a gesture dialog built around this controller and sets no bit
                        // here, so bit 4096 is left as it was by this click.
                        DialogLauncher.show(owner.navigator, false, null, new GestureDialogBuilder(owner));
                        return Unit.INSTANCE;
                    }
                }
                dialogConfig = new DialogConfig(host, dralalio.launcher.R.string.dialog_xiaomi_gesture_navigation_summary, null, dralalio.launcher.R.string.button_more, null, dralalio.launcher.R.drawable.ic_gesture_swipe_up, null, 0, new XiaomiGesturesAction(), 212);
                break;
            }
            case ENABLE_MEDIA_SECTION:
                dialogConfig = new DialogConfig(host, dralalio.launcher.R.string.music_apps_introduction, null, dralalio.launcher.R.string.button_more, null, dralalio.launcher.R.drawable.ic_music_note_24dp, null, 0, MusicAppsAction.INSTANCE, 212);
                break;
            default:
                throw new SwitchCaseException(prompt);
        }
        return dialogConfig;
    }

    /**
     * Looks up the prompt's bit through promptPairs, throws SwitchCaseException for a prompt not
     * in the table, and then defers to canShowFlag. Example: PRO_ONBOARDING_WEATHER maps to 1024,
     * so a non-pro user gets false.
     */
    @Override
    public boolean shouldShowPrompt(LauncherPrompt prompt) {
        Iterator<Pair<Long, LauncherPrompt>> iterator = promptPairs.iterator();
        Pair<Long, LauncherPrompt> element;
        while (true) {
            boolean hasNext = iterator.hasNext();
            if (!hasNext) {
                element = null;
                break;
            }
            element = iterator.next();
            boolean promptValue = element.getSecond() == prompt;
            if (promptValue) {
                break;
            }
        }
        Pair<Long, LauncherPrompt> pair = element;
        Long flag = pair != null ? pair.getFirst() : null;
        if (flag == null) {
            throw new SwitchCaseException(prompt);
        }
        return canShowFlag(flag);
    }

}
