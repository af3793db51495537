/*
 * FontSizeTarget(0) stands for the system font in the sheet; FontFileTarget carries the chosen
 * file.
 */
package app.launcher

import java.io.File

/** A font choice of the font sheet: a custom font file, or one of the font types by number. */
sealed class FontTarget

class FontFileTarget(val file: File) : FontTarget()

class FontSizeTarget(val size: Int) : FontTarget()
