package app.launcher

/** How a purchase screen's content is shown: the theme colour it is tinted with. */
class ScreenConfig(var themeColor: Int = 0)
