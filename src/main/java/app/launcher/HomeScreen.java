/*
 * A home screen component that registers itself in Koin's root scope and then pulls its
 * collaborators from the container. The constructor first saves a scoped single-instance
 * definition for HomeScreen, built around a HomeScreenCallback that holds this object. It then
 * resolves ten services into fields, plus two more that are resolved and not kept. Finally it
 * wires the item repository: it sets the configure action, attaches the feed, adds activity state
 * and an all-apps page, and registers the repository as a lifecycle observer. AppDependencies is a
 * separate holder for context, preferences, storage, feed configuration and a database.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import dralalio.launcher.model.HomeActivityLifecycleCallbacks;
import dralalio.launcher.savesystem.Database;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.BeanDefinitionKt;
import org.koin.core.definition.Kind;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.registry.InstanceRegistry;
import org.koin.core.scope.Scope;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class HomeScreen extends ScreenBase implements KoinComponent {
    public final AutomationLauncher iconRepository;
    public final LockScreenController settingsRepository;
    public final IconPackManager widgetRepository;
    public final EntryStore entryStore;
    public CalendarDialog calendarDialog;
    public GlanceController glanceController;
    public ItemBinder itemBinder;
    public ItemRepository itemRepository;
    public ItemState itemState;
    public PopupController popupController;
    /** The notification mode the screen lists (true: compact rows, held back from the feed). */
    public boolean mode;

    public HomeScreen() {
        Koin container = KoinComponent.DefaultImpls.getKoin(this);
        List emptyList = CollectionsKt.emptyList();
        List source = Collections.singletonList(Reflection.getOrCreateKotlinClass(HomeScreen.class));
        Scope rootScope = container.getScopeRegistry().getRootScope();
        // A singleton list holding HomeScreen's class is joined with an empty list, so classTypes
        // has exactly one entry: HomeScreen itself.
        List classTypes = CollectionsKt.plus(source, emptyList);
        // Registers this screen in the root scope under its own type and under every extra type
        synchronized (rootScope) {
            // Registration runs before any lookup below, so a definition resolved there that asks
            // the scope for HomeScreen, as AppPreferencesFactory does, can find this mapping.
            InstanceRegistry registry = rootScope.get_koin().getInstanceRegistry();
            Qualifier scopeQualifier = rootScope.getScopeQualifier();
            HomeScreenCallback callback = new HomeScreenCallback(this);
            KClass type = Reflection.getOrCreateKotlinClass(HomeScreen.class);
            // The definition is Scoped under the root scope's qualifier with a null qualifier of
            // its own. Its callback is the HomeScreenCallback built around this instance.
            BeanDefinition definition = new BeanDefinition<>(scopeQualifier, type, null, callback, Kind.Scoped, classTypes);
            // SingleInstanceFactory creates the instance on the first request and returns that
            // same instance afterwards.
            SingleInstanceFactory provider = new SingleInstanceFactory<>(definition);
            // The first true allows override, so building another HomeScreen replaces the earlier
            // mapping instead of throwing. The last true lets Koin log that override.
            registry.saveMapping(true,
                    BeanDefinitionKt.indexKey(type, null, scopeQualifier), provider, true);
            // Example: classTypes holds only HomeScreen and the qualifier is null, so the single
            // pass rebuilds the key saved just above and overwrites it with the same provider.
            Iterator iterator = definition.getSecondaryTypes().iterator();
            while (iterator.hasNext()) {
                registry.saveMapping(true,
                        BeanDefinitionKt.indexKey((KClass) iterator.next(),
                        definition.getQualifier(), definition.getScopeQualifier()), provider, true);
            }
        }
        // The cast to Object is needed because this final class may not implement ScopeOwner
        boolean scopeOwner = (Object) this instanceof KoinScopeComponent;
        // Each lookup resolves by Kotlin class with no qualifier or parameters. A missing
        // definition makes Koin throw, which aborts construction and leaves the later fields
        // unset.
        this.calendarDialog = (CalendarDialog) (scopeOwner ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(CalendarDialog.class), null, null);
        this.glanceController = (GlanceController) (scopeOwner ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(GlanceController.class), null, null);
        this.itemBinder = (ItemBinder) (scopeOwner ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(ItemBinder.class), null, null);
        this.itemRepository = (ItemRepository) (scopeOwner ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(ItemRepository.class), null, null);
        this.entryStore = (EntryStore) (scopeOwner ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(EntryStore.class), null, null);
        this.itemState = (ItemState) (scopeOwner ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(ItemState.class), null, null);
        this.popupController = (PopupController) (scopeOwner ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(PopupController.class), null, null);
        this.widgetRepository = (IconPackManager) (scopeOwner ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(IconPackManager.class), null, null);
        this.settingsRepository = (LockScreenController) (scopeOwner ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(LockScreenController.class), null, null);
        // After this, LauncherUpdater and StartupComponent are resolved and their results
        // discarded; the lookups are made only for what resolving them causes in the container.
        this.iconRepository = (AutomationLauncher) (scopeOwner ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(AutomationLauncher.class), null, null);
        (scopeOwner ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(LauncherUpdater.class), null, null);
        (scopeOwner ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(StartupComponent.class), null, null);
        // This step must follow the lookups, because it needs itemRepository from above. Every
        // step reads the repository's own empty field, so that field must be set on the resolved
        // instance.
        ItemRepository itemRepository = this.itemRepository;
        itemRepository.configure = new ConfigureAction(itemRepository.empty);
        itemRepository.provideFeed().attach();
        itemRepository.context = new ActivityState(itemRepository.empty, itemRepository.storage);
        itemRepository.ioDispatcher = new AllAppsPage(itemRepository.empty, itemRepository.scopeFeed());
        HomeActivityLifecycleCallbacks lifecycle = itemRepository.empty.activityController.lifecycle;
        // The contains check means a second HomeScreen built on the same repository instance does
        // not add it to the observer list again.
        if (!lifecycle.observers.contains(itemRepository)) {
            lifecycle.observers.add(itemRepository);
        }
    }

    @Override
    public Koin getKoin() {
        // Delegates to the interface default, which returns the globally started Koin instance.
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    /** The item repository under the name pages read it by. */
    public ItemRepository getRepository() {
        return itemRepository;
    }

    /**
     * A plain holder for app-level dependencies. Its database is not passed in but read from the
     * feed configuration.
     */
    public static final class AppDependencies {
        public final Context context;
        public final SharedPreferences preferences;
        public final StorageDir storage;
        public final FeedConfig config;
        public final Database database;

        public AppDependencies(Context context, SharedPreferences preferences2, StorageDir storage,
                FeedConfig config2) {
            this.context = context;
            this.preferences = preferences2;
            this.storage = storage;
            this.config = config2;
            // The database comes from config2.context, so a null config throws
            // NullPointerException here.
            this.database = config2.context;
        }
    }
}
