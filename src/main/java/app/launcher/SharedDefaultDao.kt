package app.launcher

/**
 * A data access object of the Database (SharedDefault data) that no code of the app queries yet.
 */
abstract class SharedDefaultDao
