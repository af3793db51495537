/*
 * Handlers the onboarding prompts call. Each writes its onboarding flag through
 * OnboardingController2 and, by the answer, opens a settings page, sets a preference or requests
 * notification access. SettingsUpdates runs each event straight away on the emitting thread, and
 * OptInEvent writes its flag before it may hand the consent action to the holder's dispatcher.
 */
package app.launcher

import android.content.SharedPreferences
import android.view.View
import androidx.core.content.edit

/**
 * What the onboarding prompts about the app list open (HideAppsAction, MusicAppsAction): the page
 * that chooses the hidden apps and the one that chooses the music apps. Answering a prompt marks
 * it done (OnboardingController2).
 */
class LauncherSettings(private val screen: HomeScreen, private val onboarding: OnboardingController2) {

    /**
     * A getter, not a stored value: each read wraps the screen in a new SettingsServices.
     */
    private val appList get() = SettingsServices(screen).appList

    /**
     * pending false: the hide-apps prompt was answered; it is marked done and the page that
     * chooses the hidden apps opens.
     */
    fun setOptimizeAppList(pending: Boolean) {
        // The flag is written as the opposite of pending, so pending true clears it again and
        // opens nothing.
        onboarding.setOnboardingFlag(HIDE_APPS_ONBOARDING, !pending)
        if (!pending) appList.showHiddenApps(true)
    }

    /** The home screen's section of the playing music, introduced by its own prompt. */
    val mediaSection = MediaSection()

    inner class MediaSection {
        /** Set to false when the media section prompt was answered: the music apps page opens. */
        @JvmField val enabled = Flag { pending ->
            onboarding.setOnboardingFlag(ENABLE_MEDIA_SECTION, !pending)
            // Same rule as setOptimizeAppList: set(false) marks the flag and puts the media
            // section into editing; set(true) only clears the flag.
            if (!pending) appList.views.mediaSection.setEditing(true)
        }
    }

    /**
     * set forwards to the lambda given at construction; the flag keeps no value of its own.
     */
    class Flag(private val onSet: (Boolean) -> Unit) {
        fun set(value: Boolean) = onSet(value)
    }

    private companion object {
        const val HIDE_APPS_ONBOARDING = 8L
        const val ENABLE_MEDIA_SECTION = 8192L
    }
}

/**
 * The notification prompt (NotificationOnboardingAction): notification dots are turned on and,
 * while the launcher may not read notifications, the system screen granting that opens.
 */
class NotificationSettings(
    private val prefs: SharedPreferences,
    private val access: NotificationAccess,
    private val onboarding: OnboardingController2,
) {
    fun enableNotificationDots() {
        prefs.edit { putBoolean("dralalio.launcher.key.NOTIFICATION_DOTS", true) }
        // The preference is stored before the access check, so it stays on even if the system
        // access screen is never answered.
        onboarding.setOnboardingFlag(16L, true)
        if (!access.isEnabled()) access.requestEnable()
    }
}

/** The settings sheets' events (PrefsHolder.updates): each is run on the main thread as it comes. */
class SettingsUpdates {
    fun emit(event: Runnable) = event.run()
}

/**
 * The wellbeing opt-in prompt was answered: it is marked done and, when the user wants to take
 * part, the analytics sheet with the wellbeing switch opens.
 */
class OptInEvent(private val optIn: Boolean, private val holder: PrefsHolder) : Runnable {
    override fun run() {
        org.koin.java.KoinJavaComponent.get<OnboardingController2>(OnboardingController2::class.java)
            .setOnboardingFlag(2048L, true)
        // With optIn false only the flag is written; otherwise the consent action runs with
        // whatever the dispatcher passes in.
        if (optIn) holder.dispatcher.execute { AnalyticsConsentAction(holder).invoke(it) }
    }
}

/** The analytics switch of the analytics sheet: stores the consent, which the collectors follow. */
class AnalyticsToggleListener(private val holder: PrefsHolder) : (View, Boolean) -> Unit {
    override fun invoke(view: View, checked: Boolean) {
        holder.analytics.preferences.edit { putBoolean(AnalyticsManager.ANALYTICS, checked) }
    }
}

/** The wellbeing switch of the analytics sheet: the advanced usage analytics of PhoneOveruseSurvey. */
class AdvancedUsageListener(@Suppress("unused") private val holder: PrefsHolder) : (View, Boolean) -> Unit {
    override fun invoke(view: View, checked: Boolean) {
        // Looked up from Koin on every toggle rather than through the holder.
        org.koin.java.KoinJavaComponent.get<PhoneOveruseSurvey>(PhoneOveruseSurvey::class.java)
            .setAdvancedAnalyticsEnabled(checked)
    }
}
