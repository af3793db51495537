package app.launcher

/** A rendered icon under the name the icon shape code uses. */
typealias BitmapDrawableHolder = IconDrawable
