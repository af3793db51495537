package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import dralalio.launcher.model.HomeActivityLifecycleCallbacks;
import dralalio.launcher.savesystem.Database;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Screen object that registers itself in the root dependency scope on construction, then pulls its
 * collaborators from the container and wires up the item repository.
 */
public final class HomeScreen extends ScreenBase {
    public final AutomationLauncher iconRepository;
    public final LockScreenController settingsRepository;
    public final IconPackManager widgetRepository;
    public final EntryStore entryStore;
    public GlanceController glanceController;
    public ItemBinder itemBinder;
    public ItemRepository itemRepository;
    public ItemState itemState;
    public PopupController popupController;

    public HomeScreen() {
        Container container = ContainerComponent.Defaults.getContainer(this);
        EmptyItemList emptyList = EmptyItemList.INSTANCE;
        List source = Collections.singletonList(TypeKeys.of(HomeScreen.class));
        DependencyScope rootScope = container.scopes.rootScope;
        List classTypes = ListUtils.plus(source, emptyList);
        // Registers this screen in the root scope under its own type and under every extra type
        synchronized (rootScope) {
            InstanceRegistry registry = rootScope.container.instanceRegistry;
            Qualifier scopeQualifier = rootScope.scopeQualifier;
            HomeScreenCallback callback = new HomeScreenCallback(this);
            TypeKey type = TypeKeys.of(HomeScreen.class);
            // Definition keyed by this screen's type with no qualifier; classTypes holds
            // HomeScreen plus the empty extra list, so secondaryTypes adds only the same type
            // again.
            Definition definition = new Definition<>(scopeQualifier, type, null, callback, 3, classTypes);
            ProviderWrapper provider = new ProviderWrapper<>(definition);
            // Registers the shared provider under the primary index key; every secondary type
            // below maps to this same provider, so all keys resolve to one instance.
            InstanceRegistry.register(registry, true,
                    DefinitionKeys.indexKey(type, null, scopeQualifier), provider, false, 8);
            Iterator iterator = definition.secondaryTypes.iterator();
            while (iterator.hasNext()) {
                InstanceRegistry.register(registry, true,
                        DefinitionKeys.indexKey((TypeKey) iterator.next(),
                        definition.qualifier, definition.scopeQualifier), provider, false, 8);
            }
        }
        // The cast to Object is needed because this final class may not implement ScopeOwner
        boolean scopeOwner = (Object) this instanceof ScopeOwner;
        // Each field resolves from this object's own scope when it is a ScopeOwner, otherwise from
        // the container's root scope; the same choice is made for every lookup below.
        this.glanceController = (GlanceController) (scopeOwner ? ((ScopeOwner) (Object) this).provideScope()
                : ContainerComponent.Defaults.getContainer(this).scopes.rootScope)
                .resolve(TypeKeys.of(GlanceController.class), null, null);
        this.itemBinder = (ItemBinder) (scopeOwner ? ((ScopeOwner) (Object) this).provideScope()
                : ContainerComponent.Defaults.getContainer(this).scopes.rootScope)
                .resolve(TypeKeys.of(ItemBinder.class), null, null);
        this.itemRepository = (ItemRepository) (scopeOwner ? ((ScopeOwner) (Object) this).provideScope()
                : ContainerComponent.Defaults.getContainer(this).scopes.rootScope)
                .resolve(TypeKeys.of(ItemRepository.class), null, null);
        this.entryStore = (EntryStore) (scopeOwner ? ((ScopeOwner) (Object) this).provideScope()
                : ContainerComponent.Defaults.getContainer(this).scopes.rootScope)
                .resolve(TypeKeys.of(EntryStore.class), null, null);
        this.itemState = (ItemState) (scopeOwner ? ((ScopeOwner) (Object) this).provideScope()
                : ContainerComponent.Defaults.getContainer(this).scopes.rootScope)
                .resolve(TypeKeys.of(ItemState.class), null, null);
        this.popupController = (PopupController) (scopeOwner ? ((ScopeOwner) (Object) this).provideScope()
                : ContainerComponent.Defaults.getContainer(this).scopes.rootScope)
                .resolve(TypeKeys.of(PopupController.class), null, null);
        this.widgetRepository = (IconPackManager) (scopeOwner ? ((ScopeOwner) (Object) this).provideScope()
                : ContainerComponent.Defaults.getContainer(this).scopes.rootScope)
                .resolve(TypeKeys.of(IconPackManager.class), null, null);
        this.settingsRepository = (LockScreenController) (scopeOwner ? ((ScopeOwner) (Object) this).provideScope()
                : ContainerComponent.Defaults.getContainer(this).scopes.rootScope)
                .resolve(TypeKeys.of(LockScreenController.class), null, null);
        this.iconRepository = (AutomationLauncher) (scopeOwner ? ((ScopeOwner) (Object) this).provideScope()
                : ContainerComponent.Defaults.getContainer(this).scopes.rootScope)
                .resolve(TypeKeys.of(AutomationLauncher.class), null, null);
        (scopeOwner ? ((ScopeOwner) (Object) this).provideScope()
                : ContainerComponent.Defaults.getContainer(this).scopes.rootScope)
                .resolve(TypeKeys.of(StartupService.class), null, null);
        (scopeOwner ? ((ScopeOwner) (Object) this).provideScope()
                : ContainerComponent.Defaults.getContainer(this).scopes.rootScope)
                .resolve(TypeKeys.of(StartupComponent.class), null, null);
        // Repository setup runs only after every field above is resolved, since these steps read
        // itemRepository.empty and its storage.
        ItemRepository itemRepository = this.itemRepository;
        itemRepository.configure = new ConfigureAction(itemRepository.empty);
        // The feed is attached before scopeFeed() is read for the all-apps page just below.
        itemRepository.provideFeed().attach();
        itemRepository.context = new ActivityState(itemRepository.empty, itemRepository.storage);
        itemRepository.ioDispatcher = new AllAppsPage(itemRepository.empty, itemRepository.scopeFeed());
        HomeActivityLifecycleCallbacks lifecycle = itemRepository.empty.storage.lifecycle;
        // Guard keeps the repository from being added twice as a lifecycle observer when another
        // screen is built over the same storage.
        if (!lifecycle.observers.contains(itemRepository)) {
            lifecycle.observers.add(itemRepository);
        }
    }

    /**
     * Bundle of app-wide dependencies; database is taken from the config, so config must not be
     * null.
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
            this.database = config2.context;
        }
    }
}
