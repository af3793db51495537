/*
 * Waits 300 ms, then acts by target type: a font file becomes a typeface that is applied or else a
 * dialog opens, while a new size is saved and the app restarted.
 */
package app.launcher

import kotlinx.coroutines.delay

class IconLoadCoroutine(private val setting: FontTarget,
                        private val iconLoader : FontManager) {
  suspend fun runIconUpdate() {
    delay(300)
    when (setting) {
      is FontFileTarget -> {
        val typeface = iconLoader.createTypeface(setting.file)
        // Applies only when the readColor flag is on and a typeface was created.
        if (iconLoader.getFeatureFlags().getState().readColor && typeface != null) {
          iconLoader.applyTypeface(setting.file, typeface)
        } else {
          DialogLauncher.launch(iconLoader.scope, block = CustomFontScreen(iconLoader) as DialogPresenter.DialogBuilder.() -> Unit)
        }
      }
      is FontSizeTarget -> {
        // Throws IllegalArgumentException when the size matches the current one, so saving and
        // restarting are skipped.
        require(iconLoader.fontType != setting.size)
        iconLoader.saveFontType(setting.size)
        iconLoader.restartApp()
      }
    }
  }
}
