package app.launcher;

import android.content.ComponentName;

import dralalio.launcher.savesystem.Database;

import java.util.List;

public final class AppFilterRepository implements KoinComponent {
    public final AppDao appDao;
    public final Database database;
    public final AppPreferences prefs;

    /**
     * Each dependency comes from this object's own scope when it is a ScopeOwner, otherwise from
     * the root scope.
     */
    public AppFilterRepository() {
        boolean isScopeOwner = (Object) this instanceof ScopeOwner;
        this.database = (Database) (isScopeOwner ? ((ScopeOwner) (Object) this).getScope()
                : getKoin().rootScope.scope)
                .get(TypeQualifiers.forClass(Database.class), null, null);
        this.appDao = (AppDao) (isScopeOwner ? ((ScopeOwner) (Object) this).getScope()
                : getKoin().rootScope.scope)
                .get(TypeQualifiers.forClass(AppDao.class), null, null);
        this.prefs = (AppPreferences) (isScopeOwner ? ((ScopeOwner) (Object) this).getScope()
                : getKoin().rootScope.scope)
                .get(TypeQualifiers.forClass(AppPreferences.class), null, null);
    }

    @Override
    public Koin getKoin() {
        return KoinComponent.KoinResolver.resolveKoin(this);
    }

    /**
     * Maps each id to its app and drops the excluded component and hidden apps. Input order is
     * kept, and an empty list gives an empty result.
     */
    public final List<AppInfo> filterEnabledComponents(List<Integer> list) {
        final class LoadApp extends FunctionBase implements Function1 {
            public LoadApp() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                int id = ((Number) o).intValue();
                return AppFilterRepository.this.appDao.getApp(id, true);
            }
        }
        // The mapping is lazy, so no app is loaded until toList pulls each element.
        Sequence apps = SequencesKt.map(new ListSequence(list), new LoadApp());
        final class IsExcluded extends FunctionBase implements Function1 {
            public IsExcluded() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                AppInfo app = (AppInfo) o;
                ComponentName componentName = app.componentKey.componentName;
                SpecialComponents specialComponents = SpecialComponents.INSTANCE;
                // The hidden-app settings are read again for every app checked.
                return ObjectUtils.areEqual(componentName, SpecialComponents.EXCLUDED_COMPONENT)
                        || CollectionUtils.contains(AppFilterRepository.this.prefs.getSettings().hiddenApps, app);
            }
        }
        IsExcluded isExcluded = new IsExcluded();
        // Keeps only the apps for which the predicate is false
        return SequencesKt.toList(new FilteringSequence<>(apps, false, isExcluded));
    }
}
