package app.launcher

/**
 * A data access object of the Database (Profile data) that no code of the app queries yet.
 */
abstract class ProfileDao
