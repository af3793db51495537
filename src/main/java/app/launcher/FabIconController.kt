package app.launcher

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import dralalio.launcher.R
import dralalio.launcher.util.SwitchCaseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * Chooses the drawable for the floating button and hands it to the callback. Dependencies come
 * from Koin: the two get() fields are resolved during construction, while each inject() field
 * looks up its value only the first time .value is read.
 */
class FabIconController(
        private val lifecycleOwner: SwipeableListItem,
        private val callback: FabIconCallback) : KoinComponent {

    /**
     * Called at the end of every updateFabIcon run. It receives null when the button preference is
     * off, and a drawable otherwise.
     */
    interface FabIconCallback {
        fun onIconChanged(icon: Drawable?)
    }

    var job: Job? = null

    /**
     * Set only at the end of updateFabIcon. It is true unless the current item is a
     * ShortcutTarget, and it is also true whenever flags.getState().readColor is set.
     */
    var fabExpanded: Boolean = false
        private set

    /**
     * get() resolves right away, so PurchaseManager and HomeScreen must be registered in Koin
     * before this class is constructed.
     */
    private val flags: PurchaseManager = get()
    private val settingsStore: HomeScreen = get()
    private val settingsLazy = inject<SettingsType>()

    private val stateLazy = inject<WallpaperPresenter>()
    val typefaceLazy = inject<UsagePreferences>()
    /** The haptics of the coin flip (FabRevealAnimation). */
    val hapticLazy = inject<HapticFeedback>()
    private val launcherStateLazy = inject<SesameIntegration>()
    private val browserLazy = inject<BrowserType>()
    private val contextLazy = inject<Context>()
    private val preferencesLazy = inject<SharedPreferences>()
    private val stateViewLazy = inject<ItemBinder>()
    private val repositoryLazy = inject<AppPreferences>()
    private val scopeLazy = inject<CoroutineScope>()
    /**
     * The config is built on first read. It starts from SpringConfig(0f) and then sets stiffness
     * 0.75 and damping 200.
     */
    private val springConfig = lazy {
        SpringConfig(0f).apply {
            stiffness = 0.75f
            damping = 200f
        }
    }

    /**
     * The first icon is computed synchronously before the collector starts. The callback and
     * lifecycleOwner are therefore used during construction and must be ready before the
     * constructor returns.
     */
    init {
        this.updateFabIcon()

        // Redraw the icon when the Sesame state changes while the search shortcut is on the button.
        scopeLazy.value.launch {
            // Each emission reads the stored item again. The collector runs on the injected scope
            // for as long as that scope and the flow stay active.
            launcherStateLazy.value.connectionState.collect {
                val item = currentFabItem()
                if (item is SystemAction && item.type == 1) {
                    this@FabIconController.updateFabIcon()
                }
            }
        }
    }

    fun getSettingsRepository(): AppPreferences {
        return repositoryLazy.value
    }

    /**
     * Reads through the repository on every call and keeps no cached copy, so each caller sees the
     * item that is currently stored.
     */
    fun currentFabItem(): ListItem? {
        return getSettingsRepository().prefs().fabItem()
    }

    val prefs: SharedPreferences get() {
        return preferencesLazy.value
    }

    fun sharedPreferences(): SharedPreferences = prefs

    /**
     * Produces one of three results. If the button preference is off, the icon is null. If fabType
     * is 1 or readColor is false, the drawable depends on the stored item. Otherwise fabType 3
     * builds a text icon and fabType 2 uses a fixed drawable. After the icon is set, fabExpanded
     * is recomputed and the binder is rebound.
     */
    fun updateFabIcon() {
        val fab = callback

        var icon: Drawable? = null
        // If the key is absent it defaults to false, and then only the callback, fabExpanded and
        // bind steps at the end run.
        if (prefs.getBoolean("dralalio.launcher.key.GOOGLE_BUTTON", false)) {
            val item = currentFabItem()
            val fabType = prefs.getInt("dralalio.launcher.key.FAB_ICON_TYPE", 1)
            val sesameReady = launcherStateLazy.value.isSesameReady
            // With readColor false, even fabType 3 takes the item branch, so the custom-character
            // icon also depends on readColor.
            val resId: Int = if (fabType == 1 || !flags.getState().readColor) {
                // When no item is stored, the button shows the add icon.
                if (item == null) {
                    R.drawable.ic_add_24dp
                } else if (item is SystemAction) {
                    // Only type 1 depends on the Sesame state, and types 4 and 6 share a drawable.
                    // Any type not listed throws SwitchCaseException, so each new SystemAction
                    // type needs a case here.
                    when (item.type) {
                        1 -> {
                            if (sesameReady) {
                                R.drawable.ic_sesame_24dp
                            } else {
                                R.drawable.ic_search_24dp
                            }
                        }
                        3 -> R.drawable.ic_microphone
                        4 -> R.drawable.ic_google
                        6 -> R.drawable.ic_google
                        2 -> R.drawable.ic_calendar_24dp
                        18 -> R.drawable.ic_sun_24dp
                        100 -> R.drawable.ic_replay_24dp
                        else -> {
                            throw SwitchCaseException(item.type)
                        }
                    }
                } else {
                    val packageName = item.changeItem.packageName
                    // Branches are tried from top to bottom and the first match wins. Package-name
                    // checks come before the item-type checks, so a SystemItem whose package
                    // matches one of these names gets that drawable and its categoryFlags are
                    // ignored.
                    when {
                        packageName == "com.google.android.googlequicksearchbox" || packageName == "com.google.android.apps.searchlite" -> {
                            R.drawable.ic_google
                        }
                        packageName == "com.android.chrome" || packageName == "org.bromite.bromite" || packageName.startsWith("com.chrome.") -> {
                            R.drawable.ic_chrome
                        }
                        packageName.startsWith("org.mozilla.") || packageName.startsWith("io.github.forkmaintainers.iceraven") -> {
                            R.drawable.ic_firefox
                        }
                        packageName == "com.duckduckgo.mobile.android" -> {
                            R.drawable.ic_duck_duck_go
                        }
                        packageName == "com.microsoft.emmx" -> {
                            R.drawable.ic_microsoft_edge
                        }
                        packageName.startsWith("com.opera.") -> {
                            R.drawable.ic_opera
                        }
                        packageName.startsWith("com.vivaldi.browser") -> {
                            R.drawable.ic_vivaldi
                        }
                        packageName.startsWith("com.brave.browser") -> {
                            R.drawable.ic_brave
                        }
                        packageName == "ninja.sesame.app.edge" -> {
                            R.drawable.ic_sesame_24dp
                        }
                        packageName == "com.google.android.apps.googleassistant" || packageName == "com.google.android.apps.assistant" || packageName == "com.amazon.dee.app" -> {
                            R.drawable.ic_microphone
                        }
                        item is SystemItem -> {
                            val status = item.categoryFlags
                            // Bits are tested in a fixed order and the earliest match wins. For
                            // example, categoryFlags 0x110 has bits 4 and 8 set, so it gives the
                            // music note, not the camera. Bits 20, 3 and 1 share a drawable. If no
                            // listed bit is set, the link icon is used.
                            if (status and (1L shl 6) == (1L shl 6)) {
                                R.drawable.ic_globe
                            } else if (status and (1L shl 4) == (1L shl 4)) {
                                R.drawable.ic_music_note_24dp
                            } else if (status and (1L shl 8) == (1L shl 8)) {
                                R.drawable.ic_camera_24dp
                            } else if (status and (1L shl 10) == (1L shl 10)) {
                                R.drawable.ic_call_24dp
                            } else if (status and (1L shl 13) == (1L shl 13)) {
                                R.drawable.ic_mail_outline_white_24dp
                            } else if (status and (1L shl 14) == (1L shl 14)) {
                                R.drawable.ic_calendar_24dp
                            } else if (status and (1L shl 20) == (1L shl 20) || status and (1L shl 3) == (1L shl 3) || status and (1L shl 1) == (1L shl 1)) {
                                R.drawable.ic_book
                            } else if (status and (1L shl 2) == (1L shl 2)) {
                                R.drawable.ic_message_circle
                            }else {
                                R.drawable.ic_link_diagonal
                            }
                        }
                        item is ShortcutTarget -> {
                            // isPinAction is checked first, so a pin action whose actionType is 2
                            // still gets the folder icon.
                            if (item.isPinAction()) {
                                R.drawable.ic_folder_24dp
                            } else if (item.actionType == 2) {
                                R.drawable.ic_sesame_24dp
                            } else {
                                R.drawable.ic_link_diagonal
                            }
                        }
                        else -> {
                            R.drawable.ic_link_diagonal
                        }
                    }
                }
            } else {
                when (fabType) {
                    3 -> {
                        // A missing preference becomes an empty string, so the text drawable is
                        // built with no characters instead of failing.
                        val text = prefs.getString("dralalio.launcher.key.FAB_CUSTOM_CHARACTERS", null) ?: ""
                        val typeface = typefaceLazy.value.prefs().getTypeface(true, false)

                        // This branch has no resource id for the shared WrappedDrawable step
                        // below. It therefore repeats the callback, fabExpanded and bind steps
                        // itself and returns early, and these must stay in step with the end of
                        // the method.
                        icon = TextIconDrawable(contextLazy.value, text, -1, 0, typeface, false, 1.0f, false, 160)
                        fab.onIconChanged(icon)
                        fabExpanded = currentFabItem() !is ShortcutTarget || flags.getState().readColor
                        stateViewLazy.value.bind(lifecycleOwner)
                        return
                    }
                    2 -> R.drawable.ic_outline_niagara_no_padding
                    else -> {
                        // Only 2 and 3 are handled here. A fabType of 1 never reaches this point
                        // because the outer condition already sends it to the item branch.
                        throw SwitchCaseException(fabType)
                    }
                }
            }
            // The resource is loaded through the injected Context and wrapped before it is passed
            // on.
            icon = WrappedDrawable(ContextCompat.getDrawable(contextLazy.value, resId))
        }
        fab.onIconChanged(icon)
        fabExpanded = currentFabItem() !is ShortcutTarget || flags.getState().readColor
        stateViewLazy.value.bind(lifecycleOwner)
    }

    companion object {
        /**
         * Compares the current wall-clock milliseconds with the stored value. If nothing is
         * stored, the fallback is Long.MAX_VALUE, which currentTimeMillis cannot exceed, so the
         * result is false.
         */
        fun isAprilFoolsActive(settings: SettingsReader): Boolean {
            val time = settings.readColor("april_fools_start_date") ?: Long.MAX_VALUE
            return System.currentTimeMillis() > time
        }
    }
}
