/*
 * Stores the font choice in SharedPreferences as a type plus a file name, lists font files from
 * the fonts folder under filesDir, and builds the FontStyle the app's text uses. openFontPicker
 * shows a selection sheet whose choice is launched on workScope. applyTypeface commits the name
 * and type 1, then restartApp schedules a relaunch of HomeActivity and ends the process. A stored
 * name whose file is gone falls back to the system font.
 */
package app.launcher

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import androidx.core.content.edit
import androidx.core.content.getSystemService
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import java.io.File
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The font of the app's text: the system font (font type 0) or a custom font file the user
 * added (type 1, kept in the app's fonts folder; adding one needs pro). A new font takes effect
 * after the app restarts, since every text view gets it when it is inflated.
 */
class FontManager(
    val context: Context,
    private val prefs: SharedPreferences,
    private val purchaseManager: PurchaseManager,
    /** Where the font dialogs and sheets are shown. */
    val scope: DialogLauncher,
    val activityController: HomeActivityController,
) : FontProvider {

    /** Work of the font sheet (applying a choice), on the main thread. */
    val workScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Recomputed on each read; the folder may not exist, and customFonts handles that case.
     */
    val fontsDir: File get() = File(context.filesDir, "fonts")

    /**
     * Reads 0 when nothing was stored, so a fresh install uses the system font.
     */
    val fontType: Int get() = prefs.getInt(KEY_FONT_TYPE, 0)

    /** The purchase state that decides whether custom fonts can be used. */
    fun getFeatureFlags(): PurchaseManager = purchaseManager

    fun getDialogHost(): DialogLauncher = scope

    /** The custom font in use, or null for the system font. */
    fun customFontFile(): File? {
        // Null in three cases: the type is not 1, no name is stored, or the named file no longer
        // exists.
        if (fontType != 1) return null
        val name = prefs.getString(KEY_CUSTOM_FONT_FILE_NAME, null) ?: return null
        return File(fontsDir, name).takeIf { it.isFile }
    }

    /**
     * listFiles gives null when the folder is missing, which yields an empty list; names sort
     * case-insensitively.
     */
    fun customFonts(): List<File> =
        fontsDir.listFiles()?.filter { it.isFile }?.sortedBy { it.name.lowercase() } ?: emptyList()

    fun getFontName(): CharSequence =
        customFontFile()?.let { toDisplayName(it.name) } ?: context.getText(R.string.font_default)

    /** "my_font-Bold.ttf" becomes "my font Bold". */
    fun toDisplayName(fileName: String): String =
        fileName.substringBeforeLast('.').replace('_', ' ').replace('-', ' ').trim()

    fun createTypeface(file: File): Typeface? =
        try {
            // createFromFile throws a RuntimeException on an unreadable font; the null returned
            // then makes getFontStyle use the system font.
            Typeface.createFromFile(file)
        } catch (e: RuntimeException) {
            null
        }

    /** Makes file the app's font; the app restarts to show it. */
    fun applyTypeface(file: File, typeface: Typeface) {
        // commit writes synchronously; the process ends right after in restartApp, so an
        // asynchronous apply could be lost.
        prefs.edit(commit = true) {
            putString(KEY_CUSTOM_FONT_FILE_NAME, file.name)
            putInt(KEY_FONT_TYPE, 1)
        }
        restartApp()
    }

    fun saveFontType(type: Int) {
        // Only the type is written and nothing restarts, so the change shows on the next start.
        prefs.edit(commit = true) { putInt(KEY_FONT_TYPE, type) }
    }

    /** Relaunches the home screen about 100 ms after the process ends, then ends it. */
    fun restartApp() {
        val alarmManager = context.getSystemService<AlarmManager>()
        // Without AlarmManager an error is shown and the process keeps running; values already
        // committed still take effect on a later start.
        if (alarmManager == null) {
            context.show(R.string.error_unknown, context, 0)
            return
        }
        // Android 12 and newer require a mutability flag on a PendingIntent; CANCEL_CURRENT
        // replaces any earlier one with the same request code.
        val flags = PendingIntent.FLAG_CANCEL_CURRENT or
            (if (SdkLevel.isAtLeastS) PendingIntent.FLAG_IMMUTABLE else 0)
        val intent = PendingIntent.getActivity(context, 15476, Intent(context, HomeActivity::class.java), flags)
        // RTC uses wall-clock time and does not wake the device.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, intent)
        exitProcess(0)
    }

    /**
     * The font sheet: the system font and every added font, the one in use selected, and a button
     * to add a font. A choice is applied after the sheet closes.
     */
    fun openFontPicker() {
        // Captured once; the selection callback compares the choice with this value, not with a
        // fresh read.
        val current = customFontFile()
        scope.provideSharedValue<FontTarget> { builder ->
            builder.title = context.getText(R.string.pref_font)
            // Type 0 stands for the system font and is selected when no custom font is in use.
            val default = FontSizeTarget(0)
            SelectionSheet.Builder.`addRadioItem$default`(builder, default, R.string.font_default, null, 0, null,
                null, null, current == null, 4, null)
            for (file in customFonts()) {
                SelectionSheet.Builder.`addRadioItem$default`(builder, FontFileTarget(file), 0,
                    toDisplayName(file.name), 0, null, null, null, file == current, 0, null)
            }
            SelectionSheet.Builder.`addPositiveButton$default`(builder, R.string.font_add_custom_font, 0,
                { _: android.view.View -> DialogLauncher.launch(scope, block = CustomFontScreen(this) as DialogPresenter.DialogBuilder.() -> Unit) }, 0, null)
            SelectionSheet.Builder.`setSelectionCallback$default`(builder, true, true,
                { _: SelectionSheet<FontTarget>, selected: Collection<FontTarget> ->
                    val target = selected.firstOrNull()
                    // Picking the font already in use, or picking nothing, launches no work.
                    val unchanged = when (target) {
                        is FontFileTarget -> target.file == current
                        is FontSizeTarget -> current == null
                        null -> true
                    }
                    if (!unchanged && target != null) {
                        workScope.launch { IconLoadCoroutine(target, this@FontManager).runIconUpdate() }
                    }
                }, 0, null)
        }
    }

    override fun getFontStyle(): FontStyle {
        val file = customFontFile()
        val typeface = file?.let { createTypeface(it) }
        return FontStyle(typeface, prefs.getBoolean(KEY_HYBRID_MODE, false), null)
    }

    companion object {
        const val KEY_FONT_TYPE = "dralalio.launcher.key.FONT_TYPE"
        const val KEY_CUSTOM_FONT_FILE_NAME = "dralalio.launcher.key.CUSTOM_FONT_FILE_NAME"
        const val KEY_HYBRID_MODE = "dralalio.launcher.key.CUSTOM_FONT_USE_HYBRID_MODE"
    }
}
