/*
 * Builds the list of launcher apps for a list of ids and removes the excluded and hidden ones. The
 * constructor resolves the database, the app DAO and the preferences once from Koin and keeps
 * them. filterEnabledComponents then maps ids to apps through the DAO and tests each app against a
 * fixed excluded component and the hidden-apps setting.
 */
package app.launcher;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import android.content.ComponentName;

import dralalio.launcher.savesystem.Database;

import java.util.List;

public final class AppFilterRepository implements KoinComponent {
    public final AppDao appDao;
    public final Database database;
    public final AppPreferences prefs;

    public AppFilterRepository() {
        // The class is final and does not implement KoinScopeComponent, so this is false and all
        // three lookups go to Koin's root scope.
        boolean isScopeOwner = (Object) this instanceof KoinScopeComponent;
        this.database = (Database) (isScopeOwner ? ((KoinScopeComponent) (Object) this).getScope()
                : getKoin().getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(Database.class), null, null);
        this.appDao = (AppDao) (isScopeOwner ? ((KoinScopeComponent) (Object) this).getScope()
                : getKoin().getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(AppDao.class), null, null);
        this.prefs = (AppPreferences) (isScopeOwner ? ((KoinScopeComponent) (Object) this).getScope()
                : getKoin().getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null);
    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    /**
     * Result keeps input order, for example ids [3, 7, 9] with app 7 hidden give the apps for 3
     * and 9. An empty list gives an empty list.
     */
    public final List<AppItem> filterEnabledComponents(List<Integer> list) {
        final class LoadApp extends Lambda implements Function1 {
            public LoadApp() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                int id = ((Number) o).intValue();
                // The second argument is always true for every lookup made here.
                return AppFilterRepository.this.appDao.getApp(id, true);
            }
        }
        // The sequence is lazy, so no DAO call happens until toList pulls each element, and each
        // id is looked up once.
        Sequence apps = SequencesKt.map(CollectionsKt.asSequence(list), new LoadApp());
        final class IsExcluded extends Lambda implements Function1 {
            public IsExcluded() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                AppItem app = (AppItem) o;
                ComponentName componentName = app.activity.component;
                SpecialComponents specialComponents = SpecialComponents.INSTANCE;
                // The preferences are read again for every app, so a settings change during the
                // run can affect later apps. Both the special component check and the hidden list
                // must be false for an app to stay.
                return Intrinsics.areEqual(componentName, SpecialComponents.EXCLUDED_COMPONENT)
                        || CollectionsKt.contains(AppFilterRepository.this.prefs.getSettings().hiddenApps, app);
            }
        }
        IsExcluded isExcluded = new IsExcluded();
        // Keeps only the apps for which the predicate is false
        return SequencesKt.toList(SequencesKt.filterNot(apps, isExcluded));
    }
}
