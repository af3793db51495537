package app.launcher

/**
 * A data access object of the Database (Settings data) that no code of the app queries yet.
 */
abstract class SettingsDao
