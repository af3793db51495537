/*
 * Hosts a dialog that asks whether to apply the icon pack whose package name arrives in the intent
 * extra "packageName". onCreate resolves that package, its application info and its label, and any
 * failure on the way shows a short error toast and finishes the activity before any layout is set.
 * On success it applies the wallpaper theme, inflates an empty root layout and hands the settings
 * controller a DialogPresenter built from ApplyDialogLambda, together with a boolean ref that
 * starts true.
 */
package dralalio.launcher.icon;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import dralalio.launcher.R;
import dralalio.launcher.ui.ImmersiveActivity;

import kotlin.jvm.internal.Ref.BooleanRef;
import common.ItemType;
import app.launcher.AnimatorRegistry;
import app.launcher.DialogPresenter;

public final class ApplyIconPackActivity extends ImmersiveActivity {

    public ViewGroup rootView;

    @Override
    public ViewGroup getContainer() {
        // Null until onCreate reaches the layout, so it stays null on every error path.
        return rootView;
    }

    @Override
    public AnimatorRegistry getAnimators() {
        return ItemType.ADD_ITEM;
    }

    @Override
    public int getExtraUiFlags() {
        return 512;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String packageName = getIntent().getStringExtra("packageName");
        if (packageName == null) {
            showErrorAndFinish();
            return;
        }

        final PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            showErrorAndFinish();
            return;
        }

        // A package can report no application info; that is treated like an unknown package.
        final ApplicationInfo appInfo = packageInfo.applicationInfo;
        if (appInfo == null) {
            showErrorAndFinish();
            return;
        }

        final CharSequence appLabel = appInfo.loadLabel(getPackageManager());

        // The theme is applied before setContentView so the inflated layout picks it up.
        setTheme(getSettings().getWallpaper().getTheme());
        setContentView(R.layout.empty_activity);
        rootView = (ViewGroup) findViewById(R.id.root_view);

        final BooleanRef displayDialog = new BooleanRef();
        // Starts true; the okay action and the close callback of the dialog share this ref.
        displayDialog.element = true;
        final DialogPresenter dialog = new DialogPresenter(this, false
                , new ApplyDialogLambda(appLabel, this, appInfo, displayDialog, packageName, packageInfo)
                , 2);
        getSettings().getController().setDialog(dialog, ItemType.ADD_ITEM);
    }

    public final void showErrorAndFinish() {
        Toast.makeText(this, getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
        finish();
    }
}
