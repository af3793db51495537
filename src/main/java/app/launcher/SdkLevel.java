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
