/*
 * Decides whether the launcher needs an update and asks the user both to update and to make it the
 * default home app. isUpdateRequired combines time cutoffs, a remote minimum version and a remote
 * blacklist; its result is cached in updateAvailable by refresh and start. Prompts go out through
 * the ActionDispatcher with this object as their PromptProvider, which builds each dialog in
 * createDialog and gates it in shouldShowPrompt. The constructor registers the updater as a home
 * lifecycle observer and a remote config listener, and start throttles checks to one per 24 hours.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import dralalio.launcher.R;
import dralalio.launcher.model.HomeActivityLifecycleCallbacks;
import dralalio.launcher.util.SwitchCaseException;

import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class LauncherUpdater implements UpdateTask, Disposable, PromptProvider {

    public static final Companion Companion = new Companion(null);

    public final Context context;

    public final RemoteConfig remoteConfig;

    public final SharedPreferences preferences;

    public final DialogLauncher dialogManager;

    /**
     * Starts at 0, so the first start call always runs a check.
     */
    public long lastCheckTime;
    public final ActionDispatcher actionDispatcher;

    /**
     * Cached result of isUpdateRequired, written by refresh and start and read by
     * showUpdatePromptIfNeeded.
     */
    public boolean updateAvailable;

    public LauncherUpdater(Context context, RemoteConfig remoteConfig, SharedPreferences preferences, DialogLauncher dialogManager,
                           ActionDispatcher actionDispatcher,
                           HomeActivityController activityController) {
        this.context = context;
        this.remoteConfig = remoteConfig;
        this.preferences = preferences;
        this.dialogManager = dialogManager;
        this.actionDispatcher = actionDispatcher;
        HomeActivityLifecycleCallbacks lifecycleCallbacks = activityController.lifecycle;
        // The contains check keeps repeated construction with the same controller from adding this
        // observer twice.
        if (!lifecycleCallbacks.observers.contains(this)) {
            lifecycleCallbacks.observers.add(this);
        }
        remoteConfig.registerListener(this);
    }

    @Override
    public void refresh() {
        updateAvailable = isUpdateRequired();
        // Unlike start, this dispatches the update prompt even when updateAvailable is false.
        actionDispatcher.dispatch(LauncherPrompt.UPDATE_LAUNCHER, this);
    }

    public void dispose() {
    }

    public final boolean isUpdateRequired() {
        long currentTime = System.currentTimeMillis();
        // Checks run in order: time cutoff, then min_version, then blacklist; the first match
        // returns true.
        if (currentTime > 1671739134083L) {
            return true;
        }

        long effectiveVersionCode = 501;

        Long minVersionCode = remoteConfig.getLong("min_version");
        if (minVersionCode == null) {
            // With no min_version in remote config, a second, earlier time cutoff takes its place.
            if (currentTime > 1656187134083L) {
                return true;
            }
        } else if (effectiveVersionCode < minVersionCode) {
            // Example: min_version 600 gives 501 < 600, so true; min_version 400 falls through to
            // the blacklist check.
            return true;
        }

        List<Integer> blacklist = remoteConfig.getIntList("blacklisted_versions", null);
        // A null or empty list gives false; otherwise the version is narrowed to int for the
        // lookup, so a list of [501] gives true.
        boolean isBlacklisted = !(blacklist == null || blacklist.isEmpty()) && blacklist.contains((int) effectiveVersionCode);
        return isBlacklisted;
    }

    /**
     * Returns false only when no store activity resolves the market intent; once one is found it
     * returns true even if launching fails, since the user then sees a toast or error dialog.
     */
    public final boolean openInPlayStore(View sourceView) {

        Context context = this.context;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = new Uri.Builder()
                .scheme("market")
                .authority("details")
                .appendQueryParameter("id", "dralalio.launcher")
                .build();
        intent.setData(uri);
        intent.putExtra(Intent.EXTRA_REFERRER,
                new Uri.Builder()
                        .scheme("android-app")
                        .authority(context.getPackageName()).build());

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        ResolveInfo target = null;
        for (ResolveInfo info : activities) {
            // The first resolved activity from the store package is used; any others are ignored.
            if (Intrinsics.areEqual(info.activityInfo.applicationInfo.packageName, "com.android.vending")) {
                target = info;
                break;
            }
        }
        if (target == null) {
            return false;
        }

        intent.setComponent(new ComponentName(target.activityInfo.applicationInfo.packageName,
                target.activityInfo.name));

        IntentHelper.prepare(intent, false, 1);

        // A null view leaves the intent without source bounds.
        Rect sourceBounds = sourceView == null ? null : ViewUtils.getBoundsOnScreen(sourceView);
        intent.setSourceBounds(sourceBounds);

        Bundle options = Animations.instance.makeOptions(sourceView);
        // No animation options for the view falls back to the default options for the context.
        if (options == null) {
            options = Animations.instance.makeDefaultOptions(context);
        }

        try {
            context.startActivity(intent, options);
        } catch (ActivityNotFoundException ex) {
            Toasts.showToast(context, R.string.error_app_not_available, context, 0);
        } catch (Exception e) {
            ErrorDialogs.showErrorDialog(context, R.string.error_unknown, context, 0, e, null);
        }

        return true;
    }

    // On home resumed
    @Override
    public void start() {
        long current = System.currentTimeMillis();
        // Check at most once a day
        if (current > lastCheckTime + 86400000L) {
            // Example: lastCheckTime 0 lets the first call through; a second call less than
            // 86400000 ms later does nothing, including the set-default request.
            lastCheckTime = current;
            updateAvailable = isUpdateRequired();
            if (updateAvailable) {
                actionDispatcher.dispatch(LauncherPrompt.UPDATE_LAUNCHER, this);
            }
            // The set-default prompt is requested on every passing check, whether or not an update
            // was found.
            requestSetDefaultLauncher();
        }
    }

    public final void showDownloadFallback(View sourceView) {
        // The download link is opened only when no store activity resolves; a store launch that
        // failed does not fall through to it.
        if (openInPlayStore(sourceView)) {
            return;
        }

        String url = remoteConfig.getString("external_download_link");
        // A missing remote link falls back to a fixed URL.
        if (url == null) {
            url = "https://downloads.example/releases";
        }
        Coroutines.openUrl(context, url);
    }

    @Override
    public DialogConfig createDialog(LauncherPrompt prompt, DialogConfig.Companion host) {
        // Each prompt maps to a DialogConfig whose action runs when the positive button is used;
        // any other prompt value throws.
        switch(prompt) {
            case UPDATE_LAUNCHER: {
                return new DialogConfig(host, R.string.update_prompt_title, null,
                        R.string.update_prompt_positive, null, R.drawable.ic_get_app_24dp, null, 0,
                        (config, sourceView) -> {
                            showDownloadFallback(sourceView);
                            return Unit.INSTANCE;
                        }, 212);
            }
            case SET_DEFAULT_LAUNCHER: {
                // A missing first-start time defaults to now, giving a difference near 0 and the
                // first-time text; once 86400000 ms have passed since first start, the repeat text
                // is used.
                int setDefaultMessageRes = (System.currentTimeMillis() - preferences.getLong("dralalio.launcher.key.FIRST_START_TIME",
                        System.currentTimeMillis())) < 86400000L ?
                        R.string.select_home_first_time : R.string.select_home_again;
                return new DialogConfig(host, setDefaultMessageRes, null,
                        R.string.button_sure, null, R.drawable.ic_home_24dp, null, 0,
                        (config, sourceView) -> {
                            LauncherChecker checker = LauncherChecker.instance;

                            // Does nothing if the launcher is already the default; otherwise it
                            // requests the change and starts HomeAppWatcher on the host's scope
                            // with this dialog's config.
                            if (!checker.isDefaultLauncher(context)) {
                                AppContext appContext = host.instance;

                                checker.requestSetDefault(context, sourceView);
                                BuildersKt.launch(appContext, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new HomeAppWatcher(this, appContext, config, null));
                            }

                            return Unit.INSTANCE;
                        }, 212);
            }

            default:
                throw new SwitchCaseException(prompt);
        }
    }

    @Override
    public boolean shouldShowPrompt(LauncherPrompt prompt) {
        switch(prompt) {
            case UPDATE_LAUNCHER: {
                // Recomputes the check instead of reading updateAvailable, so it reflects the
                // current clock and remote config.
                return isUpdateRequired();
            }
            case SET_DEFAULT_LAUNCHER: {
                boolean isSet = true;
                Context context = this.context;
                ResolveInfo defaultHome = HomeActivityQuery.resolve(
                        Intent.ACTION_MAIN, Intent.CATEGORY_HOME, context.getPackageManager(), 0);
                try {
                    // Counts as not set when no home activity resolves, it has no activityInfo, or
                    // it belongs to another package.
                    if (defaultHome == null || defaultHome.activityInfo == null || !Intrinsics.areEqual(context.getPackageName(), defaultHome.activityInfo.packageName)) {
                        isSet = false;
                    }
                } catch (Exception e) {
                    // A failed lookup is treated as already set, so no prompt is shown
                    ErrorReporterKt.report(e, null);
                }

                // Even when not set, a stored suppress flag hides the prompt.
                return !isSet && !preferences.getBoolean("dralalio.launcher.key.SUPPRESS_SET_LAUNCHER_PROMPT", false);
            }
            default: {
                throw new SwitchCaseException(prompt);
            }
        }
    }

    public final void requestSetDefaultLauncher() {
        actionDispatcher.dispatch(LauncherPrompt.SET_DEFAULT_LAUNCHER, this);
    }

    public final boolean showUpdatePromptIfNeeded() {
        if (updateAvailable) {
            // Relies on the cached flag, so it shows nothing until refresh or start has found an
            // update; returns whether a dialog was requested.
            DialogLauncher.DefaultImpls.show$default(dialogManager, false, null, UpdatePromptDialog.instance, 3, null);
            return true;
        }
        return false;
    }

    /**
     * Shared dialog builder callback that sets the update title, a positive update button and a
     * cancel button.
     */
    public static final class UpdatePromptDialog extends Lambda implements Function1 {
        public static final UpdatePromptDialog instance = new UpdatePromptDialog();

        public UpdatePromptDialog() {
            super(1);
        }

        public final void invoke(DialogPresenter.DialogBuilder dialogScope) {
            dialogScope.setTitleRes(R.string.update_prompt_title);
            DialogPresenter.DialogBuilder.setPositiveButtonRes(dialogScope, R.string.update_prompt_positive, 0, 0,
                    false, new UpdatePromptPositiveAction(null), 14);
            dialogScope.setNegativeButtonRes(R.string.button_cancel, null);
        }

        @Override
        public Object invoke(Object p1) {
            // Generic Function1 entry point that casts its argument and delegates to the typed
            // invoke.
            invoke((DialogPresenter.DialogBuilder) p1);
            return Unit.INSTANCE;
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker resultKt) {
        }
    }
}
