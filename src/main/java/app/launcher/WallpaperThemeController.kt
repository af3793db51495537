/*
 * Keeps the launcher's wallpaper-derived colors, light or dark text, night mode and theme styles
 * in step with the current wallpaper and the user's preferences. Construction loads a stored
 * ColorScheme, or rebuilds one, and publishes it through a LiveData. It then applies the night
 * mode and text mode and starts listening for color changes. Wallpaper color changes arrive
 * through onColorsChanged, or through onWallpaperIntent below OMr1, and go to applyColorsSuspend.
 * That method extracts a palette, writes whatever differs to SharedPreferences, reapplies the
 * night and text modes, and may reload icon packs or recreate or restart activities. The other
 * methods build preference dialogs and summaries, pick style resources, and forward wallpaper
 * offsets, taps and size hints to WallpaperManager.
 */
package app.launcher

import android.app.Activity
import android.app.WallpaperColors
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.IBinder
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LiveData
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.util.SwitchCaseException
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

open class WallpaperThemeController(
    private val scope: CoroutineScope,
    private val context: Context,
    private val preferences: SharedPreferences,
    private val themeRepository: HomeActivityController,
    private val dispatcher: ThemeDispatcher,
    private val colorCallback: ColorCallback,
    contextBinding: ContextBinding
) : SharedPreferences.OnSharedPreferenceChangeListener, KoinComponent,
    ContextBinding.ThemeListener,
    WallpaperPresenter {

    /**
     * Text color in effect, resolved by setDarkTextMode from the stored mode and, in automatic
     * mode, from the wallpaper's dark-text flag.
     */
    private var darkText = false
    /**
     * Last dark mode reported to onDarkModeChanged; it stays null until the first report, so that
     * first report is only recorded.
     */
    private var darkMode: Boolean? = null
    /**
     * Resolved through Koin on first use only, which happens in applyColorsSuspend or
     * onDarkModeChanged.
     */
    private val iconPackState = lazy { get<IconShapeManager>() }
    /**
     * Source of the ColorScheme returned by colorScheme() and asLiveData(); assigned once in the
     * first init block.
     */
    private val colorsLiveData: ColorSchemeState

    /**
     * A stored primary color of 0 is treated as "nothing saved yet", so the fallback scheme is
     * used and nothing is written back.
     */
    init {
        val primaryColor = preferences.getInt("dralalio.launcher.key.WALLPAPER_PRIMARY_COLOR", 0)
        val colors = if (primaryColor == 0) {
            ColorScheme.fallback(context)
        } else {
            val titleTextColor = preferences.getInt("dralalio.launcher.key.WALLPAPER_PRIMARY_TITLE_TEXT_COLOR", 0)
            val bodyTextColor = preferences.getInt("dralalio.launcher.key.WALLPAPER_PRIMARY_BODY_TEXT_COLOR", 0)
            val backgroundColor = preferences.getInt("dralalio.launcher.key.WALLPAPER_COLOR_PRIMARY_BACKGROUND", 0)
            val largeSurfaceColor = preferences.getInt("dralalio.launcher.key.WALLPAPER_COLOR_PRIMARY_LARGE_SURFACE", 0)
            val fallbackColorFamily =
                preferences.getInt("dralalio.launcher.key.WALLPAPER_MATERIAL_YOU_FALLBACK_COLOR_FAMILY", 0)
            // Only title text, body text and background are checked for 0; a 0 large surface color
            // or fallback family is passed on as stored.
            if (titleTextColor != 0 && bodyTextColor != 0 && backgroundColor != 0) {
                ColorScheme(
                    primaryColor,
                    titleTextColor,
                    bodyTextColor,
                    backgroundColor,
                    largeSurfaceColor,
                    fallbackColorFamily
                )
            } else {
                // Rebuild the missing colors from the primary color and store them
                val textFlag = if (preferences.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_TEXT", false)) 1 else 0
                // Bit 1 is dark text and bit 2 is dark background: dark text with a dark
                // background gives 3, light text with a dark background gives 2, and neither gives
                // 0.
                val flags =
                    if (preferences.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_BACKGROUND", false)) textFlag or 2
                    else textFlag
                val rebuilt = ColorScheme.fromPrimaryColor(context, primaryColor, flags)
                // When the scheme cannot be rebuilt, the fallback is used but not saved, so the
                // rebuild is tried again at the next construction.
                if (rebuilt == null) {
                    ColorScheme.fallback(context)
                } else {
                    val editor = preferences.edit()
                    rebuilt.saveTo(editor)
                    editor.apply()
                    rebuilt
                }
            }
        }
        colorsLiveData = ColorSchemeState(colors)
    }

    /**
     * Read once at construction; this class never reassigns it, so isMaterialYouEnabled reports
     * the value from construction time.
     */
    private var useMaterialYouColors: Boolean =
        preferences.getBoolean("dralalio.launcher.key.USE_MATERIAL_YOU_COLORS", true)

    /**
     * Read once here; onSharedPreferenceChanged does not refresh it, so later preference edits
     * reach it only by direct assignment.
     */
    var useBlackAsDarkTheme: Boolean =
        preferences.getBoolean("dralalio.launcher.key.USE_BLACK_AS_DARK_THEME", false)

    private val wallpaperManager: WallpaperManager = WallpaperManager.getInstance(context)

    /**
     * Kept current by onSharedPreferenceChanged and read when offsets are set and when the
     * wallpaper picker is opened.
     */
    private var shiftWallpaper: Boolean =
        preferences.getBoolean("dralalio.launcher.key.SHIFT_WALLPAPER", false)

    /**
     * Built from this controller before the second init block, because setDarkTextMode calls
     * extrasThemeRes, which needs the resolver.
     */
    private val themeResolver = ThemeResolver(this)

    /**
     * Kotlin runs initializers in declaration order, so this block runs after colorsLiveData,
     * wallpaperManager and themeResolver are set. The calls here depend on all three.
     */
    init {
        // Apply theme
        applyDarkBackgroundMode()
        setDarkTextMode()

        // Register preference listeners
        preferences.registerOnSharedPreferenceChangeListener(this)
        contextBinding.listeners.add(this)
        // The system reports the wallpaper's colors from now on.
        registerColorsListener()
    }

    /**
     * Background mode 0 to 3 as handled by applyDarkBackgroundMode; it defaults to 0 when unset.
     */
    fun darkBackgroundMode(): Int {
        return preferences.getInt("dralalio.launcher.key.DARK_BACKGROUND_MODE", 0)
    }

    /**
     * Text mode 0 automatic, 1 light, 2 dark; it defaults to 0.
     */
    fun darkTextMode(): Int {
        return preferences.getInt("dralalio.launcher.key.DARK_TEXT_MODE", 0)
    }

    /**
     * Does nothing when no palette is extracted or when the colors, dark background flag and dark
     * text flag all match what is stored.
     */
    override suspend fun applyColorsSuspend(
        forceRefresh: Boolean,
        iconPacksRefreshed: Boolean,
        wallpaperColors: WallpaperColors?
    ) {
        val palette = WallpaperPaletteLoader(
            preferences,
            context,
            wallpaperManager,
            forceRefresh,
            wallpaperColors
        ).extractPalette() ?: return

        val colors = palette.colorScheme
        val textDark = palette.isTextDark
        val backgroundDark = palette.isDarkBackground
        val colorsChanged = colorScheme() != colors
        val backgroundChanged =
            preferences.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_BACKGROUND", false) != backgroundDark
        val textChanged =
            preferences.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_TEXT", false) != textDark

        if (!colorsChanged && !backgroundChanged && !textChanged) {
            return
        }
        // For example, below S with icon packs not refreshed, both flags are true. On S or later
        // with only the colors changed, both are false. On S or later with the text changed, only
        // recreate is true. A true iconPacksRefreshed clears both flags.
        val refreshActivities = !SdkLevel.isAtLeastS && !iconPacksRefreshed
        val recreate = (refreshActivities || textChanged) && !iconPacksRefreshed
        val editor = preferences.edit()
        colors.saveTo(editor)
        if (backgroundChanged) {
            editor.putBoolean("dralalio.launcher.key.WALLPAPER_DARK_BACKGROUND", backgroundDark)
        }
        if (textChanged) {
            editor.putBoolean("dralalio.launcher.key.WALLPAPER_DARK_TEXT", textDark)
        }
        // commit writes synchronously, so the new values are on disk before the recreate or
        // activity refresh below is requested. Otherwise the asynchronous apply is enough.
        if (refreshActivities || recreate) {
            editor.commit()
        } else {
            editor.apply()
        }
        // These run after the editor so that the mode methods read the new flags. They read
        // WALLPAPER_DARK_BACKGROUND and WALLPAPER_DARK_TEXT from preferences, which
        // SharedPreferences updates in memory at commit or apply.
        if (backgroundChanged) {
            applyDarkBackgroundMode()
        }
        if (textChanged) {
            setDarkTextMode()
        }
        // Assigns only on a real change, so observers are not notified with an equal scheme.
        if (colorsLiveData.value != colors) {
            colorsLiveData.value = colors
        }
        val iconPacks = iconPackState.value
        val dependentIconPacks = get<RemoteConfig>().getStringList("wallpaper_dependent_icon_packs")
            ?: listOf(
                "com.pashapuma.pix.material.you.iconpack",
                "com.pashapuma.pix.material.you.dark",
                "iconpack.onsurface.monet",
                "iconpack.onsurface.monet.light",
                "iconpack.onsurface.monet.dark"
            )
        // Icon packs whose icons follow the wallpaper colors get their icons reloaded when the
        // colors change. The remote list overrides the built-in defaults only when present.
        if (iconPacks.getIconPackPackage() in dependentIconPacks) {
            iconPacks.setIconPackChanged(true)
        }
        if (recreate) {
            themeRepository.requestRecreate(scope)
        }
        if (refreshActivities) {
            // Marks the holder pending and stores ActivityRefresher as its value, so that restart
            // is what gets run against activity references.
            val cacheHolder = themeRepository.cacheHolder
            cacheHolder.pending.set(true)
            @Suppress("UNCHECKED_CAST")
            cacheHolder.value = ActivityRefresher
        }
    }

    /**
     * Without a custom theme this returns the plain details style. On S or later it picks between
     * the MaterialYou style and its black variant. Otherwise the tint index 0 to 8 selects a style
     * pair, and any other index throws SwitchCaseException.
     */
    override fun detailsThemeRes(): Int {
        val hasCustomTheme = themeResolver.hasCustomTheme()
        val customTheme =
            if (!hasCustomTheme) R.style.DetailsTheme
            else if (SdkLevel.isAtLeastS) {
                themeResolver.pick(
                    R.style.DetailsTheme_MaterialYou,
                    R.style.DetailsTheme_MaterialYou_Black
                )
            } else {
                val theme = when (themeResolver.tint().index) {
                    0 -> Pair(R.style.DetailsTheme_IndigoTint, R.style.DetailsTheme_IndigoTint_Black)
                    1 -> Pair(R.style.DetailsTheme_OrangeTint, R.style.DetailsTheme_OrangeTint_Black)
                    2 -> Pair(R.style.DetailsTheme_RedTint, R.style.DetailsTheme_RedTint_Black)
                    3 -> Pair(R.style.DetailsTheme_PurpleTint, R.style.DetailsTheme_PurpleTint_Black)
                    4 -> Pair(R.style.DetailsTheme_IndigoTint, R.style.DetailsTheme_IndigoTint_Black)
                    5 -> Pair(R.style.DetailsTheme_LightBlueTint, R.style.DetailsTheme_LightBlueTint_Black)
                    6 -> Pair(R.style.DetailsTheme_TealTint, R.style.DetailsTheme_TealTint_Black)
                    7 -> Pair(R.style.DetailsTheme_LightGreenTint, R.style.DetailsTheme_LightGreenTint_Black)
                    8 -> Pair(R.style.DetailsTheme_YellowTint, R.style.DetailsTheme_YellowTint_Black)
                    else -> throw SwitchCaseException(themeResolver.tint().index)
                }
                themeResolver.pick(theme.first, theme.second)
            }
        return customTheme
    }

    /**
     * Below OMr1 no listener is registered, and changes come through onWallpaperIntent instead.
     */
    override fun registerColorsListener() {
        if (SdkLevel.isAtLeastOMr1) {
            wallpaperManager.addOnColorsChangedListener(WallpaperColorsListener(this), null)
        }
    }

    override fun asLiveData(): LiveData<ColorScheme> {
        return colorsLiveData
    }

    /**
     * Maps text modes 0 to 2 to their labels; any other mode throws SwitchCaseException.
     */
    fun textColorLabel(mode: Int): CharSequence {
        return when (mode) {
            0 -> R.string.text_color_automatic
            1 -> R.string.text_color_light
            2 -> R.string.text_color_dark
            else -> throw SwitchCaseException(mode)
        }.let(context::getText)
    }

    /**
     * In automatic mode the summary also names the color currently resolved, for example the
     * automatic label joined with the dark label through the concatenation_dot format when
     * darkText is true.
     */
    override fun getTextColorSummary(): CharSequence {
        val mode = darkTextMode()
        val first = textColorLabel(mode)
        if (mode != 0) {
            return first
        }
        val second = (if (darkText) R.string.text_color_dark else R.string.text_color_light)
            .let(context::getString)
        return context.getString(R.string.concatenation_dot, first, second)
    }

    override fun onColorsChanged(
        forceRefresh: Boolean,
        iconPacksRefreshed: Boolean,
        wallpaperColors: WallpaperColors?
    ) {
        // Only starts the work in scope and returns at once; the palette extraction and preference
        // writes happen in the coroutine.
        scope.launch {
            applyColorsSuspend(forceRefresh, iconPacksRefreshed, wallpaperColors)
        }
    }

    /**
     * Only the system wallpaper-changed action and the artwork-changed action are handled; all
     * other actions are ignored.
     */
    override fun onWallpaperIntent(intent: Intent, action: String?) {
        if (action != Intent.ACTION_WALLPAPER_CHANGED &&
            action != "com.google.android.apps.muzei.ACTION_ARTWORK_CHANGED"
        ) {
            return
        }
        // Throws IllegalStateException on OMr1 or later, where registerColorsListener already
        // supplies color changes, so this path only serves older releases.
        check(!SdkLevel.isAtLeastOMr1)
        onColorsChanged(forceRefresh = true)
    }

    override fun onDarkModeChanged(darkMode: Boolean?) {
        val prevDarkMode = this.darkMode
        this.darkMode = darkMode
        // For example, null then true only records; true then false goes on; true then true
        // returns. A change from true to null also goes on.
        if (prevDarkMode == null || darkMode == prevDarkMode) {
            return
        }
        val iconPacks = iconPackState.value
        // The remote list, when present, replaces the built-in package list used to decide whether
        // the current icon pack must reload on a dark mode change.
        val darkModeDependentIconPacks = get<RemoteConfig>().getStringList("dark_mode_dependent_icon_packs")
            ?: listOf(
                "com.pashapuma.pixminimal.iconpack",
                "com.pashapuma.pix.material.you.dark",
                "iconpack.onsurface.monet"
            )
        if (iconPacks.getIconPackPackage() in darkModeDependentIconPacks) {
            iconPacks.setIconPackChanged(true)
        }
    }

    override fun isMaterialYouEnabled(): Boolean {
        return useMaterialYouColors
    }

    override fun isBlackAsDarkTheme(): Boolean {
        return useBlackAsDarkTheme
    }

    /**
     * Shows a single-choice dialog with modes 0 to 2 and the stored mode preselected. The
     * selection is handled by ColorModeSelectionCallback, which gets this controller and the mode
     * in force when the dialog opened.
     */
    override fun updateTextColorMode() {
        val darkTextMode = darkTextMode()
        dispatcher.show { state ->
            val title = R.string.pref_on_wallpaper_color_mode
            state.setTitle(title)
            (0..2).forEach { item ->
                state.addItem(item, title = textColorLabel(item))
            }
            state.selectItem(darkTextMode)
            state.present(onResult = ColorModeSelectionCallback(this, darkTextMode))
        }
    }

    /**
     * Mode 0's label depends on the release: the system label on Q or later, automatic below P,
     * hybrid otherwise. Modes 1 to 3 have fixed labels, and any other mode throws
     * SwitchCaseException.
     */
    fun backgroundColorLabel(mode: Int): CharSequence {
        return when (mode) {
            0 -> {
                if (SdkLevel.isAtLeastQ) R.string.background_color_system
                else if (!SdkLevel.isAtLeastP) R.string.background_color_automatic
                else R.string.background_color_hybrid
            }
            1 -> R.string.background_color_light
            2 -> R.string.background_color_dark
            3 -> R.string.background_color_hybrid
            else -> throw SwitchCaseException(mode)
        }.let(context::getText)
    }

    /**
     * Sets the app-wide AppCompat night mode from the stored background mode and, for modes 0 and
     * 3, from the wallpaper's dark background flag.
     */
    fun applyDarkBackgroundMode() {
        val darkBackgroundMode = darkBackgroundMode()
        val nightMode = when (darkBackgroundMode) {
            0, 3 -> {
                // Mode 3 always consults the wallpaper flag, while mode 0 does so only below Q.
                // For example, mode 0 on Q or later goes to the isAtLeastP branch, and mode 3 with
                // a dark wallpaper gives MODE_NIGHT_YES.
                if ((!SdkLevel.isAtLeastQ || darkBackgroundMode == 3) &&
                    preferences.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_BACKGROUND", false)
                ) {
                    AppCompatDelegate.MODE_NIGHT_YES
                } else if (SdkLevel.isAtLeastP) {
                    AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                } else {
                    AppCompatDelegate.MODE_NIGHT_NO
                }
            }
            1 -> AppCompatDelegate.MODE_NIGHT_NO
            2 -> AppCompatDelegate.MODE_NIGHT_YES
            else -> throw SwitchCaseException(darkBackgroundMode)
        }
        AppCompatDelegate.setDefaultNightMode(nightMode)
    }

    /**
     * Each pickFour call gets four styles in the same order: plain, dark text, black, and dark
     * text with black. The choice among the sets follows the same custom theme, SDK and tint rules
     * as detailsThemeRes.
     */
    override fun extrasThemeRes(): Int {
        val hasCustomTheme = themeResolver.hasCustomTheme()
        val baseTheme = if (!hasCustomTheme) {
            themeResolver.pickFour(
                R.style.BaseHomeTheme_Extras_Colors,
                R.style.BaseHomeTheme_Extras_Colors_DarkText,
                R.style.BaseHomeTheme_Extras_Colors_Black,
                R.style.BaseHomeTheme_Extras_Colors_DarkText_Black
            )
        } else {
            if (SdkLevel.isAtLeastS)
                themeResolver.pickFour(
                    R.style.BaseHomeTheme_Extras_Colors_MaterialYou,
                    R.style.BaseHomeTheme_Extras_Colors_DarkText_MaterialYou,
                    R.style.BaseHomeTheme_Extras_Colors_MaterialYou_Black,
                    R.style.BaseHomeTheme_Extras_Colors_DarkText_MaterialYou_Black
                )
            else {
                when (themeResolver.tint().index) {
                    0 -> themeResolver.pickFour(
                        R.style.BaseHomeTheme_Extras_Colors_IndigoTint,
                        R.style.BaseHomeTheme_Extras_Colors_DarkText_IndigoTint,
                        R.style.BaseHomeTheme_Extras_Colors_IndigoTint_Black,
                        R.style.BaseHomeTheme_Extras_Colors_DarkText_IndigoTint_Black
                    )
                    1 -> themeResolver.pickFour(
                        R.style.BaseHomeTheme_Extras_Colors_OrangeTint,
                        R.style.BaseHomeTheme_Extras_Colors_DarkText_OrangeTint,
                        R.style.BaseHomeTheme_Extras_Colors_OrangeTint_Black,
                        R.style.BaseHomeTheme_Extras_Colors_DarkText_OrangeTint_Black
                    )
                    2 -> themeResolver.pickFour(
                        R.style.BaseHomeTheme_Extras_Colors_RedTint,
                        R.style.BaseHomeTheme_Extras_Colors_DarkText_RedTint,
                        R.style.BaseHomeTheme_Extras_Colors_RedTint_Black,
                        R.style.BaseHomeTheme_Extras_Colors_DarkText_RedTint_Black
                    )
                    3 -> themeResolver.pickFour(
                        R.style.BaseHomeTheme_Extras_Colors_PurpleTint,
                        R.style.BaseHomeTheme_Extras_Colors_DarkText_PurpleTint,
                        R.style.BaseHomeTheme_Extras_Colors_PurpleTint_Black,
                        R.style.BaseHomeTheme_Extras_Colors_DarkText_PurpleTint_Black
                    )
                    4 -> themeResolver.pickFour(
                        R.style.BaseHomeTheme_Extras_Colors_IndigoTint,
                        R.style.BaseHomeTheme_Extras_Colors_DarkText_IndigoTint,
                        R.style.BaseHomeTheme_Extras_Colors_IndigoTint_Black,
                        R.style.BaseHomeTheme_Extras_Colors_DarkText_IndigoTint_Black
                    )
                    5 -> themeResolver.pickFour(
                        R.style.BaseHomeTheme_Extras_Colors_LightBlueTint,
                        R.style.BaseHomeTheme_Extras_Colors_DarkText_LightBlueTint,
                        R.style.BaseHomeTheme_Extras_Colors_LightBlueTint_Black,
                        R.style.BaseHomeTheme_Extras_Colors_DarkText_LightBlueTint_Black
                    )
                    6 -> themeResolver.pickFour(
                        R.style.BaseHomeTheme_Extras_Colors_TealTint,
                        R.style.BaseHomeTheme_Extras_Colors_DarkText_TealTint,
                        R.style.BaseHomeTheme_Extras_Colors_TealTint_Black,
                        R.style.BaseHomeTheme_Extras_Colors_DarkText_TealTint_Black
                    )
                    7 -> themeResolver.pickFour(
                        R.style.BaseHomeTheme_Extras_Colors_LightGreenTint,
                        R.style.BaseHomeTheme_Extras_Colors_DarkText_LightGreenTint,
                        R.style.BaseHomeTheme_Extras_Colors_LightGreenTint_Black,
                        R.style.BaseHomeTheme_Extras_Colors_DarkText_LightGreenTint_Black
                    )
                    8 -> themeResolver.pickFour(
                        R.style.BaseHomeTheme_Extras_Colors_YellowTint,
                        R.style.BaseHomeTheme_Extras_Colors_DarkText_YellowTint,
                        R.style.BaseHomeTheme_Extras_Colors_YellowTint_Black,
                        R.style.BaseHomeTheme_Extras_Colors_DarkText_YellowTint_Black
                    )
                    else -> throw SwitchCaseException(themeResolver.tint().index)
                }
            }
        }
        return baseTheme
    }

    /**
     * Follows the same three-way choice as detailsThemeRes, using settings styles; a tint index
     * outside 0 to 8 throws SwitchCaseException.
     */
    override fun settingsThemeRes(): Int {
        val themeIds = if (!themeResolver.hasCustomTheme()) R.style.SettingsTheme
        else if (SdkLevel.isAtLeastS)
            themeResolver.pick(
                R.style.SettingsTheme_MaterialYou,
                R.style.SettingsTheme_MaterialYou_Black
            )
        else {
            val themeIds2 = when (themeResolver.tint().index) {
                0 -> Pair(R.style.SettingsTheme_IndigoTint, R.style.SettingsTheme_IndigoTint_Black)
                1 -> Pair(R.style.SettingsTheme_OrangeTint, R.style.SettingsTheme_OrangeTint_Black)
                2 -> Pair(R.style.SettingsTheme_RedTint, R.style.SettingsTheme_RedTint_Black)
                3 -> Pair(R.style.SettingsTheme_PurpleTint, R.style.SettingsTheme_PurpleTint_Black)
                4 -> Pair(R.style.SettingsTheme_IndigoTint, R.style.SettingsTheme_IndigoTint_Black)
                5 -> Pair(R.style.SettingsTheme_LightBlueTint, R.style.SettingsTheme_LightBlueTint_Black)
                6 -> Pair(R.style.SettingsTheme_TealTint, R.style.SettingsTheme_TealTint_Black)
                7 -> Pair(R.style.SettingsTheme_LightGreenTint, R.style.SettingsTheme_LightGreenTint_Black)
                8 -> Pair(R.style.SettingsTheme_YellowTint, R.style.SettingsTheme_YellowTint_Black)
                else -> throw SwitchCaseException(themeResolver.tint().index)
            }
            themeResolver.pick(themeIds2.first, themeIds2.second)
        }
        return themeIds
    }

    /**
     * The default argument reads the stored mode, so calling with no argument reapplies the saved
     * setting. darkText is updated before the callback, which then receives the extras style
     * computed afterwards.
     */
    fun setDarkTextMode(mode: Int = darkTextMode()) {
        darkText = when (mode) {
            0 -> preferences.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_TEXT", false)
            1 -> false
            2 -> true
            else -> throw SwitchCaseException(mode)
        }
        colorCallback.onStyleChanged(extrasThemeRes())
    }

    /**
     * Only the shift-wallpaper key is tracked; every other key, and a null key, is ignored.
     */
    override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
        when (key) {
            "dralalio.launcher.key.SHIFT_WALLPAPER" -> {
                shiftWallpaper =
                    preferences.getBoolean("dralalio.launcher.key.SHIFT_WALLPAPER", false)
            }
        }
    }

    /**
     * Set through setTablet and read by suggestWallpaperDimensions; it is false until set.
     */
    private var tablet = false

    override fun setTablet(tablet: Boolean) {
        this.tablet = tablet
    }

    /**
     * Runs on Dispatchers.IO. Any exception from the size suggestion is logged and not thrown.
     */
    override fun suggestWallpaperDimensions() {
        scope.launch(Dispatchers.IO) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val realSize = Point()
            wm.defaultDisplay.getRealSize(realSize)
            // A tablet turns, so its wallpaper covers the longer side in both directions.
            if (tablet) realSize.set(maxOf(realSize.x, realSize.y), maxOf(realSize.x, realSize.y))
            try {
                wallpaperManager.suggestDesiredDimensions(realSize.x, realSize.y)
            } catch (ex: Exception) {
                ex.logError()
            }
        }
    }

    /**
     * Stops with an error message when, on N or later, the system disallows setting a wallpaper.
     * Otherwise it tries the dedicated picker package first and falls back to a chooser.
     */
    override fun onSetWallpaperClick(v: View) {
        if (SdkLevel.isAtLeastN && !wallpaperManager.isSetWallpaperAllowed) {
            context.show(R.string.error_unknown, context, 0)
            return
        }
        // The offset extra is 1 when shifting is on and 0 otherwise, matching the offsets used by
        // setWallpaperOffset.
        val intent = Intent(Intent.ACTION_SET_WALLPAPER)
            .putExtra(
                "com.android.launcher3.WALLPAPER_OFFSET",
                if (shiftWallpaper) 1 else 0
            )
            .putExtra("com.android.launcher3.WALLPAPER_FLAVOR", "focus_wallpaper")
        // A missing package counts the same as a disabled one, and both skip straight to the
        // chooser.
        val enabled = try {
            context.packageManager.getApplicationInfo(
                "com.google.android.apps.wallpaper",
                0
            ).enabled
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        if (enabled) {
            intent.setPackage("com.google.android.apps.wallpaper")
            intent.prepareIntent(false, 1, v)
            val bundle = Animations.makeBundle(v) ?: Animations.defaultOptions(context)
            // Any failure to start the dedicated picker is swallowed, and control falls through to
            // the chooser.
            val started = try {
                context.startActivity(intent, bundle)
                true
            } catch (ex: Exception) {
                false
            }
            if (started) {
                return
            }
        }
        val wallpapers = R.string.pref_wallpapers
            .let(context::getString)
        // FLAG_ACTIVITY_NEW_TASK is set because startActivity is called on a Context rather than
        // on an Activity.
        val chooser = Intent.createChooser(intent, wallpapers)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val chooserBundle = Animations.defaultOptions(context)
        try {
            context.startActivity(chooser, chooserBundle)
        } catch (e: ActivityNotFoundException) {
            context.show(R.string.error_app_not_available, context, 0)
        } catch (ex: Exception) {
            context.showError(R.string.error_unknown, context, 0, ex, null)
        }
    }

    override fun colorScheme(): ColorScheme {
        return colorsLiveData.value
    }

    /**
     * Forwards a tap at the given window position to the wallpaper, with a z value of 0 and no
     * extras.
     */
    override fun sendTapCommand(windowToken: IBinder?, offset: Point) {
        wallpaperManager.sendWallpaperCommand(
            windowToken,
            WallpaperManager.COMMAND_TAP,
            offset.x,
            offset.y,
            0,
            null
        )
    }

    override fun isDarkTextEnabled(): Boolean {
        return darkText
    }

    /**
     * Appends the black-theme label to the mode label only when useBlackAsDarkTheme is set.
     */
    override fun backgroundColorSummary(): CharSequence {
        val mode = backgroundColorLabel(darkBackgroundMode())
            .let { first ->
                if (useBlackAsDarkTheme) {
                    context.getString(
                        R.string.concatenation_dot,
                        first,
                        R.string.pref_use_black_as_dark_theme.let(context::getText)
                    )
                } else {
                    first
                }
            }
        return mode
    }

    /**
     * Builds the background mode dialog with items 0, then 3 on Q or later only, then 2 and 1. It
     * preselects the stored mode and adds a switch with id -1 for the black theme.
     * ActivityBindingCallback gets the activity reference and the previous mode.
     */
    override fun attachActivity(ref: WeakReference<out Activity>) {
        val mode = darkBackgroundMode()
        dispatcher.show { state ->
            val title = R.string.pref_background_color_mode
            state.setTitle(title)
            state.addItem(0, title = backgroundColorLabel(0))
            if (SdkLevel.isAtLeastQ) {
                state.addItem(3, R.string.background_color_hybrid)
            }
            val backgroundColorLabel = backgroundColorLabel(2)
            state.addItem(2, title = backgroundColorLabel)
            val label = backgroundColorLabel(1)
            state.addItem(1, title = label)
            state.selectItem(mode)
            state.addSwitch(
                -1,
                R.string.pref_use_black_as_dark_theme,
                summaryRes = R.string.pref_use_black_as_dark_theme_summary,
                checked = useBlackAsDarkTheme
            )
            state.present(onResult = ActivityBindingCallback(this, ref, mode))
        }
    }

    /**
     * An x offset of 0.5 centers the wallpaper horizontally when shifting is on, and 0 pins it to
     * the left edge; y stays centered. Exceptions from WallpaperManager are ignored.
     */
    override fun setWallpaperOffset(b: IBinder?) {
        val xStep = if (shiftWallpaper) .5f else 0f
        try {
            wallpaperManager.setWallpaperOffsets(b, xStep, .5f)
        } catch (_: Exception) {
        }
    }

    /**
     * The action stored in themeRepository.cacheHolder when activities need refreshing. For each
     * referenced activity it restarts the activity only if it has not been collected and is not a
     * HomeActivity.
     */
    object ActivityRefresher : Function1<WeakReference<ActivityHost>, Unit> {

        override fun invoke(p1: WeakReference<ActivityHost>) {
            val activity = p1.get()
            if (activity != null && activity !is HomeActivity) {
                activity.restartActivity()
            }
        }
    }

    companion object
}
