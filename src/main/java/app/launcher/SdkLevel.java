package app.launcher;

/**
 * API level flags read once at class load from SDK_INT; each is true when the running level is at
 * or above the stated release, e.g. 28 for P.
 */
public final class SdkLevel {

    public static final boolean isAtLeastP;

    public static final boolean isAtLeastQ;

    public static final boolean isAtLeastR;

    public static final boolean isAtLeastS;

    public static final boolean isAtLeastLollipopMr1;

    public static final boolean isAtLeastM;

    public static final boolean isAtLeastN;

    public static final boolean isAtLeastNMr1;

    public static final boolean isAtLeastO;

    public static final boolean isAtLeastOMr1;

    // The same levels under the names the notification code reads.
    public static final boolean AT_LEAST_O = android.os.Build.VERSION.SDK_INT >= 26;

    public static final boolean AT_LEAST_P = android.os.Build.VERSION.SDK_INT >= 28;
    /** The same check under the name the options sheet uses. */
    public static final boolean atLeastP = AT_LEAST_P;

    public static final boolean AT_LEAST_Q = android.os.Build.VERSION.SDK_INT >= 29;

    public static final boolean AT_LEAST_R = android.os.Build.VERSION.SDK_INT >= 30;

    public static final boolean AT_LEAST_S = android.os.Build.VERSION.SDK_INT >= 31;

    /** The notification integration (previews with the summary) needs snoozing, from O (26) on. */
    public static final boolean hasNotificationIntegration = android.os.Build.VERSION.SDK_INT >= 26;

    /** Gesture navigation exists from Q (29) on. */
    public static final boolean hasGestureNavigation = android.os.Build.VERSION.SDK_INT >= 29;

    /** UserManager.isQuietModeEnabled exists from N (24) on. */
    public static final boolean supportsQuietMode = android.os.Build.VERSION.SDK_INT >= 24;

    // The home activity: light system bar icons (status bar from M, navigation bar from O), and
    // widget hosts that listen only while the activity is started (from O).
    public static final boolean isDecorFitsSystem = android.os.Build.VERSION.SDK_INT >= 23;

    public static final boolean isLightStatusBarCapable = android.os.Build.VERSION.SDK_INT >= 26;

    public static final boolean listenWidgetsWhileStarted = android.os.Build.VERSION.SDK_INT >= 26;

    /** The same level as isAtLeastN under the name the locale code reads. */
    public static final boolean atLeastN = android.os.Build.VERSION.SDK_INT >= 24;

    /** The same level as isAtLeastS under the name the permission-usage screen reads. */
    public static final boolean atLeastS = android.os.Build.VERSION.SDK_INT >= 31;

    static {
        isAtLeastP = android.os.Build.VERSION.SDK_INT >= 28;
        isAtLeastQ = android.os.Build.VERSION.SDK_INT >= 29;
        isAtLeastR = android.os.Build.VERSION.SDK_INT >= 30;
        isAtLeastS = android.os.Build.VERSION.SDK_INT >= 31;

        // Thresholds are inclusive: SDK_INT 30 gives P, Q and R true and S false.
        isAtLeastLollipopMr1 = android.os.Build.VERSION.SDK_INT >= 22;
        isAtLeastM = android.os.Build.VERSION.SDK_INT >= 23;
        isAtLeastN = android.os.Build.VERSION.SDK_INT >= 24;
        isAtLeastNMr1 = android.os.Build.VERSION.SDK_INT >= 25;
        isAtLeastO = android.os.Build.VERSION.SDK_INT >= 26;
        isAtLeastOMr1 = android.os.Build.VERSION.SDK_INT >= 27;
    }
}
