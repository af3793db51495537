/*
 * Shows a single dialog explaining why a permission group is used, then leaves the closing
 * behavior to the dialog's close callback. onCreate exits early below Android S, applies a theme,
 * and inflates an empty layout whose root becomes the container. It then turns the permission
 * group extra into a label and a details string. The theme presenter and dialog launcher are
 * fetched lazily from Koin, each on its first getValue.
 */
package dralalio.launcher.ui;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import dralalio.launcher.R;

import app.launcher.AnimatorKind;
import app.launcher.DialogLauncher;
import kotlin.LazyKt;
import kotlin.Lazy;
import app.launcher.SdkLevel;
import app.launcher.WallpaperPresenter;
import kotlin.LazyThreadSafetyMode;

@TargetApi(Build.VERSION_CODES.S)
public final class PermissionUsageActivity extends ImmersiveActivity {
    /**
     * Resolved on first access in onCreate; SYNCHRONIZED means concurrent first calls share one
     * lookup.
     */
    public final Lazy themeLazy = LazyKt.lazy(
            LazyThreadSafetyMode.SYNCHRONIZED,
            new ThemeResolver(this, null, null));
    public final Lazy dialogLazy = LazyKt.lazy(
            LazyThreadSafetyMode.SYNCHRONIZED,
            new DialogResolver(this, null, null));
    public ViewGroup rootView;

    @Override
    public ViewGroup getContainer() {
        ViewGroup view = rootView;
        // Stays null until onCreate reaches findViewById, including when the activity finishes
        // early below S.
        return view != null ? view : null;
    }

    @Override
    public AnimatorKind getAnimators() {
        return AnimatorKind.PERMISSION_USAGE_DETAILS;
    }

    @Override
    public int getExtraUiFlags() {
        return 512;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below S the activity finishes before any theme, layout or dialog is set up.
        if (!SdkLevel.atLeastS) {
            finish();
            return;
        }

        // The theme is applied before setContentView so the inflated layout uses it.
        setTheme(((WallpaperPresenter) themeLazy.getValue()).getTheme());
        setContentView(R.layout.empty_activity);
        rootView = findViewById(R.id.root_view);
        String group = getIntent().getStringExtra("android.intent.extra.PERMISSION_GROUP_NAME");
        if (group == null) {
            // A launch intent without the group extra crashes the activity instead of showing a
            // dialog.
            throw new IllegalArgumentException("Missing permission group in PermissionUsageActivity");
        }
        CharSequence name;
        try {
            name = getPackageManager()
                    .getPermissionGroupInfo(group, 0)
                    .loadLabel(getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown group name propagates NameNotFoundException unchanged, so no dialog is
            // shown.
            throw rethrow(e);
        }

        int detailsRes;
        // The hash only narrows the choice; equals confirms the match, because different strings
        // can share a hash. For example, a CAMERA group reaches default and gets the unknown text.
        switch (group.hashCode()) {
            case -1250730292:
                detailsRes = group.equals("android.permission-group.CALENDAR") ? R.string.permission_details_calendar : R.string.permission_details_unknown;
                break;
            case 828638019:
                detailsRes = group.equals("android.permission-group.LOCATION") ? R.string.permission_details_location : R.string.permission_details_unknown;
                break;
            case 1720655883:
                detailsRes = group.equals("android.permission-group.NEARBY_DEVICES") ? R.string.permission_details_nearby_devices : R.string.permission_details_unknown;
                break;
            default:
                detailsRes = R.string.permission_details_unknown;
                break;
        }
        String details = getString(detailsRes);
        // First access here performs the Koin lookup through DialogResolver.
        DialogLauncher factory = (DialogLauncher) dialogLazy.getValue();
        DialogLauncher.DefaultImpls.show$default(
                factory,
                false,
                AnimatorKind.PERMISSION_USAGE_DETAILS,
                new DetailsDialogInit(name, details, this),
                1,
                null);
    }

    // Throws a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception is thrown as is; the RuntimeException
        // return type lets callers write throw rethrow(e) so the compiler treats the branch as
        // ending.
        throw (T) thrown;
    }
}
