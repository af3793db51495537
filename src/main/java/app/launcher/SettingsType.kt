package app.launcher

/** Settings the floating button's icon controller is given (unused by it). */
interface SettingsType

/** Browser settings the floating button's icon controller is given (unused by it). */
interface BrowserType
