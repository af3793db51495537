/*
 * Describes the read-only view of an installed app's stored row that an AppItem is built from;
 * ItemInfo implements it, including the choice between the user's and the activity's label.
 */
package app.launcher;

/**
 * Stored data of an installed app that an AppItem is built from (the app's database row).
 */
public interface ItemData {
    /** Package name. */
    String getPackageName();

    /** Activity class name. */
    String getClassName();

    /** Serial number of the user profile. */
    long getUserSerial();

    /** Row id. */
    int getId();

    /** Label shown in the list. */
    String displayLabel();

    /** Normalized label used to sort. */
    String displayNormalizedLabel();

    /** Position given by the user, or 0. */
    int getSortKey();

    /** Usage rank. */
    int getRank();

    /** Status flags (system app, external storage, suspended, quiet profile, ...). */
    int getFlags();

    long getInstallTime();

    /**
     * ItemInfo answers this from its lastUpdated field.
     */
    long getLastModified();

    long getDataSize();

    long getCacheSize();

    /** Category bits (browser, camera, calendar, music, ...). */
    long getCategoryFlags();
}
