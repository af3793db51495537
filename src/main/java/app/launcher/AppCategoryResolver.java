/*
 * Builds, once and on demand, a map from package name to a bit mask of the roles its installed
 * components can fill, such as browser, camera, dialer, home screen, settings or input method. The
 * lazy initializer runs a series of PackageManager queries. queryPackages turns each one into a
 * list of package names, and putFlags ORs that query's bit into every listed package's entry.
 * Intents come either from categoryIntent, which builds a MAIN intent with one category, or from
 * plain action intents. Nothing is queried until flagCache is first read, and the map is then
 * kept, so later package changes are not reflected.
 */
package app.launcher;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import dralalio.launcher.R;

public final class AppCategoryResolver {

    /**
     * Taken from the constructor's Context; every activity and service query goes through it.
     */
    public final PackageManager packageManager;

    // Lazily built map from package name to a bit mask of the roles its components handle
    public final Lazy flagCache;

    public AppCategoryResolver(Context context) {
        this.packageManager = context.getPackageManager();

        // Initializer for flagCache; it captures context so the resource array is read when the
        // map is first built, not at construction.
        final class CategoryQuery extends Lambda implements Function0 {
            public CategoryQuery() {
                super(0);
            }

            @Override
            public Object invoke() {
                // LinkedHashMap keeps packages in the order they were first flagged. Each role
                // uses its own power-of-two bit, so a package serving several roles collects
                // several bits in one value.
                LinkedHashMap map = new LinkedHashMap<>();

                // Activities that handle VIEW on an http URI are the installed browsers.
                Intent webIntent = new Intent("android.intent.action.VIEW")
                                        .setData(Uri.parse("http://example.org/"));
                putFlags(AppCategoryResolver.this, map, 64L, queryPackages(webIntent));

                putFlags(AppCategoryResolver.this, map, 512L,
                        queryPackages(categoryIntent(AppCategoryResolver.this, "android.intent.category.APP_GALLERY")));

                putFlags(AppCategoryResolver.this, map, 256L,
                        queryPackages(new Intent("android.media.action.IMAGE_CAPTURE")));

                putFlags(AppCategoryResolver.this, map, 4096L,
                        queryPackages(categoryIntent(AppCategoryResolver.this, "android.intent.category.APP_MESSAGING")));

                putFlags(AppCategoryResolver.this, map, 32768L,
                        queryPackages(new Intent("android.intent.action.SHOW_ALARMS")));

                putFlags(AppCategoryResolver.this, map, 8192L,
                        queryPackages(categoryIntent(AppCategoryResolver.this, "android.intent.category.APP_EMAIL")));

                putFlags(AppCategoryResolver.this, map, 65536L,
                        queryPackages(categoryIntent(AppCategoryResolver.this, "android.intent.category.HOME")));

                putFlags(AppCategoryResolver.this, map, 1024L,
                        queryPackages(new Intent("android.intent.action.DIAL")));

                putFlags(AppCategoryResolver.this, map, 16384L,
                        queryPackages(categoryIntent(AppCategoryResolver.this, "android.intent.category.APP_CALENDAR")));

                putFlags(AppCategoryResolver.this, map, 16L,
                        queryPackages(categoryIntent(AppCategoryResolver.this, "android.intent.category.APP_MUSIC")));

                putFlags(AppCategoryResolver.this, map, 524288L,
                        queryPackages(categoryIntent(AppCategoryResolver.this, "android.intent.category.APP_MAPS")));

                putFlags(AppCategoryResolver.this, map, 2097152L,
                        queryPackages(categoryIntent(AppCategoryResolver.this, "android.intent.category.APP_MARKET")));

                putFlags(AppCategoryResolver.this, map, 2048L,
                        queryPackages(categoryIntent(AppCategoryResolver.this, "android.intent.category.APP_CONTACTS")));

                putFlags(AppCategoryResolver.this, map, 1048576L,
                        queryPackages(new Intent("com.google.android.gms.actions.CREATE_NOTE")));

                putFlags(AppCategoryResolver.this, map, 4194304L,
                        queryPackages(new Intent("android.settings.SETTINGS")));

                putFlags(AppCategoryResolver.this, map, 262144L,
                        queryPackages(new Intent("android.intent.action.SET_WALLPAPER")));

                // Icon pack support is found through action names listed in a string array
                // resource. Each name becomes a bare action intent, and the matching packages of
                // all of them are pooled under one bit. A package matching several actions appears
                // more than once, which is harmless because OR-ing the same bit again changes
                // nothing.
                AppCategoryResolver appCategoryResolver = AppCategoryResolver.this;
                String[] launcherActions = context.getResources()
                                                    .getStringArray(R.array.icon_pack_launchers);
                Iterable launcherActionList = Arrays.asList(launcherActions);
                ArrayList launcherIntents = new ArrayList<>(CollectionsKt
                                                    .collectionSizeOrDefault(launcherActionList, 10));
                Iterator launcherActionIterator = launcherActionList.iterator();
                while (launcherActionIterator.hasNext()) {
                    String launcherAction = (String) launcherActionIterator.next();
                    launcherIntents.add(new Intent(launcherAction));
                }
                Objects.requireNonNull(appCategoryResolver);

                ArrayList packages = new ArrayList<>();
                Iterator packageIterator = launcherIntents.iterator();
                while (packageIterator.hasNext()) {
                    Intent handlerIntent = (Intent) packageIterator.next();
                    CollectionsKt.addAll(packages, appCategoryResolver.queryPackages(handlerIntent));
                }
                putFlags(appCategoryResolver, map, 131072L, packages);

                // Input methods are services, not activities, so this uses queryIntentServices
                // with flags 0 instead of queryPackages; entries without serviceInfo are skipped
                // the same way.
                Intent inputMethodIntent = new Intent(new Intent("android.view.InputMethod"));
                Iterable serviceIntents = AppCategoryResolver.this.packageManager
                                                    .queryIntentServices(inputMethodIntent, 0);
                ArrayList packageList = new ArrayList<>();
                Iterator serviceIterator = serviceIntents.iterator();
                while (serviceIterator.hasNext()) {
                    ResolveInfo serviceInfo = (ResolveInfo) serviceIterator.next();
                    String packageName = (serviceInfo == null
                                            || serviceInfo.serviceInfo == null) ? null : serviceInfo.serviceInfo.packageName;
                    if (packageName == null) {
                        continue;
                    }
                    packageList.add(packageName);
                }
                putFlags(AppCategoryResolver.this, map, 8388608L, packageList);

                return map;
            }
        }

        // LazyKt.lazy with no mode argument initializes under synchronization, so the queries run
        // once even if several threads read flagCache first.
        this.flagCache = LazyKt.lazy(new CategoryQuery());
    }

    /**
     * ORs flag into the mask stored for each package, treating an absent key as 0. For example, a
     * package already holding 64 that is passed with 512 ends up with 576, and passing it 64 again
     * leaves 576. The resolver argument is only null-checked.
     */
    public static final void putFlags(AppCategoryResolver appCategoryResolver, Map map, long flag, List packageNames) {
        Objects.requireNonNull(appCategoryResolver);
        Iterator packageIterator = packageNames.iterator();
        while (packageIterator.hasNext()) {
            String packageName = (String) packageIterator.next();
            Long existingValue = (Long) map.get(packageName);
            long currentFlags = existingValue == null ? 0L : existingValue.longValue();
            map.put(packageName, currentFlags | flag);
        }
    }

    /**
     * Builds a MAIN intent with a single category, the form used here to find apps of a kind such
     * as home screens, email or maps.
     */
    public static final Intent categoryIntent(AppCategoryResolver appCategoryResolver, String category) {
        Objects.requireNonNull(appCategoryResolver);
        return new Intent("android.intent.action.MAIN").addCategory(category);
    }

    /**
     * Returns the package of each resolving activity in the order PackageManager gives, skipping
     * entries without activityInfo. A package with several matching activities is listed once per
     * activity, and an empty list means nothing handles the intent.
     */
    public final List<String> queryPackages(Intent intent) {
        // The flag value depends on FeatureFlags.matchAllSupported; with it off the query uses the
        // default flags of 0.
        int flags = FeatureFlags.matchAllSupported ? PackageManager.MATCH_ALL : 0;
        Iterable resolveInfos = packageManager.queryIntentActivities(intent, flags);
        ArrayList<String> packageNames = new ArrayList<>();
        Iterator resolveIterator = resolveInfos.iterator();
        while (resolveIterator.hasNext()) {
            ResolveInfo resolveInfo = (ResolveInfo) resolveIterator.next();
            String packageName = resolveInfo == null || resolveInfo.activityInfo == null ? null
                                        : resolveInfo.activityInfo.packageName;
            if (packageName == null) {
                continue;
            }
            packageNames.add(packageName);
        }
        return packageNames;
    }
}
