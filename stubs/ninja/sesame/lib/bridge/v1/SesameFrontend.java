// Stand-in for the Sesame bridge library (ninja.sesame.lib.bridge.v1), written from its callers in
// this project; the library itself is not served by any registry.
package ninja.sesame.lib.bridge.v1;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's side of the bridge to the Sesame app. Sesame is another app: whether it is there is
 * asked of the package manager. The shortcuts it would report are kept in a process-local store
 * that the host (or a test) fills with {@link #putShortcut}; the newest one put comes first.
 */
public final class SesameFrontend {
    /** Package of the Sesame app. */
    private static final String SESAME_PACKAGE = "ninja.sesame.app.edge";
    /** Action of the intent that opens Sesame's shortcut settings for one app. */
    private static final String ACTION_CONFIGURE_APP = "ninja.sesame.app.action.CONFIGURE_APP";
    /** Extra naming a package: the app to configure, or the caller in addPackageAuth. */
    private static final String EXTRA_PACKAGE = "ninja.sesame.lib.bridge.v1.extra.PACKAGE";

    private static final List<SesameShortcut> store = new ArrayList<>();
    private static SesameInitOnComplete connection;
    private static boolean integrationEnabled;

    private SesameFrontend() {
    }

    /** True when the Sesame app is installed, as the package manager sees it. */
    private static boolean isSesameInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(SESAME_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Connects when Sesame is installed (then onConnect), otherwise reports onDisconnect. */
    public static void init(Context context, SesameInitOnComplete callback) {
        boolean installed = isSesameInstalled(context);
        synchronized (SesameFrontend.class) {
            connection = installed ? callback : null;
        }
        if (callback == null) {
            return;
        }
        if (installed) {
            callback.onConnect();
        } else {
            callback.onDisconnect();
        }
    }

    /** Drops the connection made by init, telling its callback. */
    public static void disconnect(Context context) {
        SesameInitOnComplete old;
        synchronized (SesameFrontend.class) {
            old = connection;
            connection = null;
        }
        if (old != null) {
            old.onDisconnect();
        }
    }

    /** True while connected to an installed Sesame with the integration switched on. */
    public static boolean getIntegrationState(Context context) {
        synchronized (SesameFrontend.class) {
            if (connection == null || !integrationEnabled) {
                return false;
            }
        }
        return isSesameInstalled(context);
    }

    /** Switches the integration; refused (onComplete(false)) when Sesame is not installed. */
    public static void setIntegrationState(Context context, boolean enabled, IntegrationOnComplete callback) {
        boolean installed = isSesameInstalled(context);
        if (installed) {
            synchronized (SesameFrontend.class) {
                integrationEnabled = enabled;
            }
        }
        if (callback != null) {
            callback.onComplete(installed);
        }
    }

    /** Adds a shortcut to the store, replacing one with the same non-null id. */
    public static void putShortcut(SesameShortcut shortcut) {
        synchronized (store) {
            if (shortcut.id != null) {
                for (int i = store.size() - 1; i >= 0; i--) {
                    if (shortcut.id.equals(store.get(i).id)) {
                        store.remove(i);
                    }
                }
            }
            store.add(0, shortcut);
        }
    }

    /** Empties the store. */
    public static void clearShortcuts() {
        synchronized (store) {
            store.clear();
        }
    }

    static List<SesameShortcut> storedShortcuts() {
        synchronized (store) {
            return new ArrayList<>(store);
        }
    }

    /**
     * The newest stored shortcuts of one app, at most limit of them. component is a package name
     * or a flattened component name; a flattened name matches shortcuts of that component and
     * shortcuts of its package that name no component. Shortcuts of type "suggestion" are left
     * out unless includeSuggestions is set.
     */
    public static List<SesameShortcut> getRecentComponentShortcuts(String component, boolean includeSuggestions, int limit) {
        List<SesameShortcut> out = new ArrayList<>();
        if (component == null || limit <= 0) {
            return out;
        }
        ComponentName cn = ComponentName.unflattenFromString(component);
        String pkg = cn != null ? cn.getPackageName() : component;
        for (SesameShortcut shortcut : storedShortcuts()) {
            if (out.size() >= limit) {
                break;
            }
            if (!includeSuggestions && "suggestion".equals(shortcut.type)) {
                continue;
            }
            boolean matches;
            if (cn == null) {
                matches = pkg.equals(shortcut.packageName);
            } else if (shortcut.componentName != null) {
                ComponentName own = ComponentName.unflattenFromString(shortcut.componentName);
                matches = cn.equals(own);
            } else {
                matches = pkg.equals(shortcut.packageName);
            }
            if (matches) {
                out.add(shortcut);
            }
        }
        return out;
    }

    public static List<SesameShortcut> getRecentComponentShortcuts(ComponentName component, boolean includeSuggestions, int limit) {
        return getRecentComponentShortcuts(component == null ? null : component.flattenToString(), includeSuggestions, limit);
    }

    /** The intent that opens Sesame's shortcut settings for packageName, or null without one. */
    public static Intent createAppConfigIntent(String packageName) {
        if (packageName == null) {
            return null;
        }
        return new Intent(ACTION_CONFIGURE_APP)
                .setPackage(SESAME_PACKAGE)
                .putExtra(EXTRA_PACKAGE, packageName);
    }

    /** Marks intent as sent by the calling app, so Sesame can tell who launched it. */
    public static void addPackageAuth(Context context, Intent intent) {
        intent.putExtra(EXTRA_PACKAGE, context.getPackageName());
    }

    /**
     * Starts the actions' intents in order until one starts; false when none does (or there are
     * none).
     */
    public static boolean runAction(Context context, List<ShortcutAction> actions) {
        if (actions == null) {
            return false;
        }
        for (ShortcutAction action : actions) {
            if (action == null || action.intent == null) {
                continue;
            }
            Intent intent = new Intent(action.intent);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            addPackageAuth(context, intent);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException | SecurityException e) {
                // try the next action
            }
        }
        return false;
    }

    /**
     * A platform ShortcutInfo for the shortcut (API 25+): its id, label and action intents. Null
     * below API 25, or when the shortcut has no id, no label or no action with an intent.
     */
    public static ShortcutInfo getShortcutInfo(Context context, SesameShortcut shortcut) {
        if (Build.VERSION.SDK_INT < 25 || shortcut.id == null || shortcut.id.isEmpty()
                || shortcut.plainLabel.isEmpty()) {
            return null;
        }
        List<Intent> intents = new ArrayList<>();
        for (ShortcutAction action : shortcut.actions) {
            if (action != null && action.intent != null) {
                Intent intent = new Intent(action.intent);
                if (intent.getAction() == null) {
                    intent.setAction(Intent.ACTION_VIEW);
                }
                intents.add(intent);
            }
        }
        if (intents.isEmpty()) {
            return null;
        }
        return new ShortcutInfo.Builder(context, shortcut.id)
                .setShortLabel(shortcut.plainLabel)
                .setIntents(intents.toArray(new Intent[0]))
                .build();
    }
}
