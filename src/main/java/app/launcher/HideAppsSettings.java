/*
 * Builds the list of apps offered for hiding, shown as one category header followed by app rows.
 * sortByRank keeps only AppItem entries, removes the packages that handle common default intents
 * (resolved through resolvePackageName on each call), keeps apps matching a category bitmask or a
 * fixed package list, and decides the rest by disabled state or rank. The result is returned in
 * alphabetical order. isVisible and getAllItems restrict the adapter to app rows plus the header,
 * and the action-mode title reports the selection count through a plural resource.
 */
package app.launcher;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class HideAppsSettings extends AppSelectionAdapter {

    public static final Companion Companion = new Companion(null);

    /**
     * Taken from getContext() during field initialisation, which runs after the superclass
     * constructor, and reused by every resolvePackageName call.
     */
    public final PackageManager packageManager = getContext().getPackageManager();

    public final List<OptionItem> items;

    public HideAppsSettings(HomeScreen activity) {
        // Hands the stored blacklist preference to the base adapter along with fixed flags.
        super(activity, activity.getPreferences().blacklist(), false, false, 1, false, false, 96);
        CategoryItem category = new CategoryItem(activity, dralalio.launcher.R.string.hide_apps_title,
                dralalio.launcher.R.string.hide_apps_description, null, null, 24);
        // An immutable one-element list, so getAllItems always returns the same single header.
        items = Collections.singletonList(category);
    }

    @Override
    public List<ListItem> sortByRank(List<? extends ListItem> apps) {
        List<AppItem> applications = new ArrayList<>();
        for (ListItem item : apps) {
            if (item instanceof AppItem) {
                applications.add((AppItem) item);
            }
        }
        SortMode sortMode = SortMode.ALPHABETICAL;
        // Decides which rule applies to apps that neither match the category bits nor appear in
        // the fixed list, and also sets minRank below.
        boolean disableAll = ActionIds.singletonListOrEmpty.suppressUpdates();
        // Packages handling the default actions (browser, camera, SMS, dialer, ...) are never suggested
        String[] defaultHandlers = new String[8];
        // Only a scheme is needed to resolve the default browser, so the URI carries no host.
        defaultHandlers[0] = resolvePackageName(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")));
        defaultHandlers[1] = resolvePackageName(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
        // This may be null when there is no default SMS app; filterNotNull drops it later.
        defaultHandlers[2] = Telephony.Sms.getDefaultSmsPackage(getContext());
        // The number only gives the intent a tel: URI so the dialer can resolve.
        defaultHandlers[3] = resolvePackageName(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+123456")));
        defaultHandlers[4] = resolvePackageName(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI));
        defaultHandlers[5] = resolvePackageName(new Intent(Intent.ACTION_VIEW).setType("image/*"));
        defaultHandlers[6] = resolvePackageName(CalendarEvents.CalendarIntents.createIntent(CalendarEvents.Companion, 0L, 1));
        Context context = getContext();
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        // A store link to this launcher's own listing, with this package as referrer, so the app
        // store that handles it is resolved and excluded.
        marketIntent.setData(new Uri.Builder().scheme("market").authority("details")
                .appendQueryParameter("id", "dralalio.launcher").build());
        marketIntent.putExtra(Intent.EXTRA_REFERRER,
                new Uri.Builder().scheme("android-app").authority(context.getPackageName()).build());
        defaultHandlers[7] = resolvePackageName(marketIntent);
        // Handlers that did not resolve are null and are removed, so the list holds between zero
        // and eight names.
        List<String> safePackages = ArraysKt.filterNotNull(defaultHandlers);
        // Integer.MIN_VALUE is never read, because the rank test only runs when disableAll is
        // true.
        int minRank = disableAll ? 384 : Integer.MIN_VALUE;
        // Membership is an exact package-name match, not a prefix match, and the set gives
        // constant-time lookups inside the loop.
        Collection<String> safePrefixes = ArraysKt.toSet(new String[]{
                "com.oneplus.note",
                "com.coloros.backuprestore",
                "org.kustom.widget.pro",
                "com.oneplus.mms",
                "com.microsoft.office.officehubrow",
                "com.oneplus.gamespace",
                "ninja.sesame.app.edge",
                "flowkwgt.kustom.pack",
                "achromatickwgt.kustom.pack",
                "com.whicons.iconpack",
                "website.sampleowner.delta",
                "com.oneplus.filemanager",
                "andromedaforkwgt.kustom.pack",
                "com.minma.icon.free",
                "org.kustom.weather",
                "com.huawei.maps.app",
                "rectangle.sampleuser",
                "minimalistforkwgt.kustom.pack",
                "com.dreamon.kecil",
                "org.kustom.wallpaper.pro",
                "vintage.icon.pack.ddt",
                "com.arandompackage.flatconsblack",
                "ornatekwgt.kustom.pack",
                "hukkwgt.kustom.pack",
                "com.jndapp.line.x.iconpack",
                "net.oneplus.forums",
                "com.melon.appstract",
                "com.google.android.videos",
                "nebbiakwgt.kustom.pack",
                "com.sampledesigner.lines",
                "com.yeyebbc.play.meeye.isflat",
                "com.kdpixels.iconpacks.monoic",
                "com.huawei.himovie.overseas",
                "me.samplehandle.dev.iconpack.pure",
                "outlinewidget.kustom.pack",
                "minimusicplayerforkwgt.kustom.pack",
                "com.samsung.android.sidegesturepad",
                "org.kustom.widget",
                "com.sampledesigner.linesfree",
                "com.aiocen.iconpack.drops",
                "com.xiaomi.calendar",
                "com.google.android.apps.googleassistant",
                "com.google.android.apps.subscriptions.red",
                "skr.sampleartist.uxledfree",
                "ru.pt.iconpack.pixel",
                "watermelonkwgt.kustom.pack",
                "com.motorola.livewallpaper3",
                "odiseakwgt.kustom.pack",
                "feastkwgt.kustom.pack",
                "com.miui.videoplayer",
                "com.google.android.apps.wallpaper",
                "rainbowforkwgt.kustom.pack",
                "com.motorola.genie",
                "com.blackiconpack.zwart",
                "com.jndapp.square.nexa.iconpack",
                "eu.sampletools.sdm.unlocker",
                "ch.samplecoder.lawnchair.plah",
                "com.motorola.ccc.notification",
                "com.sec.android.app.myfiles",
                "com.huawei.phoneservice",
                "com.spaceman.verticonsfree",
                "com.motorola.moto",
                "saturnkwgt.kustom.pack",
                "bubustudio.jugo.pack",
                "com.rangeen.vlyariconsiconpack",
                "com.sampledesigner.flightlite",
                "com.huawei.android.thememanager",
                "com.sec.android.easyMover",
                "team.ocea.kwgt",
                "mtstylesforklwp.kustom.pack",
                "com.sampleautomator.autotools",
                "free.pastel.icons.ddt",
                "com.hicloud.android.clone",
                "com.jndapp.iconpack.minimalist",
                "com.motorola.brapps",
                "com.google.android.apps.tachyon",
                "com.samsung.sree",
                "ru.pt.iconpack.pixel_q",
                "com.sonymobile.support",
                "ru.pt.iconpack.oxygen",
                "com.mi.globalbrowser",
                "com.oneplus.gallery",
                "com.sampleiconist.icons.h2o.free",
                "com.lge.lgwallet",
                "com.sampleiconist.icons.oxypie.free",
                "com.securityandprivacy.android.verizon.vms",
                "net.dinglisch.android.taskerm",
                "com.samsung.android.tvplus",
                "studio14.application.auraicons",
                "com.oneplus.backuprestore",
                "com.sec.android.app.voicenote",
                "com.google.android.apps.docs.editors.slides",
                "com.arandompackage.flatconswhite",
                "net.oneplus.weather",
                "com.vivo.website",
                "com.google.android.apps.docs.editors.sheets",
                "com.miui.android.fashiongallery",
                "com.oriels.pa",
                "org.kustom.wallpaper",
                "com.motorola.fmplayer",
        });
        Iterable<AppItem> entries = applications;
        Collection destination = new ArrayList();
        for (AppItem app : entries) {
            boolean predicate;
            // Default handlers win over every other rule, even if they also match the category bits
            // or the fixed list.
            if (safePackages.contains(app.changeItem.packageName)) {
                predicate = false;
            } else if (!((app.categoryFlags & 0x870000L) == 8847360L) && !safePrefixes.contains(app.changeItem.packageName)) {
                // Without disableAll, only apps already disabled are kept.
                if (!disableAll) {
                    predicate = app.isDisabled;
                } else if (app.rank >= minRank) {
                    predicate = false;
                } else {
                    predicate = true;
                }
            } else {
                predicate = true;
            }
            if (predicate) {
                destination.add(app);
            }
        }
        // The filtered apps are sorted with the fixed ALPHABETICAL mode, so rank affects only
        // which apps appear, not their order.
        return ListsKt.sortApps((List<? extends AppItem>) destination, sortMode);
    }

    @Override
    public boolean isVisible(ListItem item) {
        // The companion check does not affect the result; visibility depends only on the item
        // being an AppItem, so the category header is not reported visible here.
        Objects.requireNonNull(ItemFilter.Companion);
        return item instanceof AppItem;
    }

    @Override
    public boolean isFabEnabled() {
        // The floating action button is always off on this screen.
        return false;
    }

    /** Retrieves resolved package name for given intent. */
    public final String resolvePackageName(Intent intent) {
        // MATCH_DEFAULT_ONLY limits matching to activities declaring the default category; when
        // nothing matches, resolveInfo is null and so is the result.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String packageName = null;
        if (resolveInfo != null) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null) {
                packageName = activityInfo.packageName;
            }
        }
        return packageName;
    }

    @Override
    public ItemDecoration getActionModeTitle() {
        int size = selectedApps.size();
        // The plural form is chosen by size, and size and selectedCount are passed as the format
        // arguments in that order.
        String quantityString = getContext().getResources()
                .getQuantityString(dralalio.launcher.R.plurals.blacklist_toolbar, size, size, selectedCount);
        return new ItemDecoration(quantityString, false, 1, 2);
    }

    @Override
    public List<OptionItem> getAllItems() {
        return items;
    }

    /**
     * Holds no members; it exists only as the static Companion instance above.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
