package app.launcher;

/** An activity that hosts the purchase dialogs and holds their settings (PurchaseConfig). */
public abstract class HostActivity extends LauncherActivity {
    /** The settings of the purchase dialogs shown by this activity. */
    public abstract PurchaseConfig getConfig();
}
