package app.launcher;

public final class ItemFactory extends BaseFactory<ItemKind, ItemFactory> {
    /**
     * The variant argument is not used; the base starts from the default kind.
     */
    public ItemFactory(FactoryContext variant) {
        super(ItemKind.defaultKind());
    }

    public ItemFactory() {
        this(null);
    }

    /** A new app row (id 0) for the activity, built by a fresh AppInfoLoader. */
    public ItemInfo create(android.content.pm.LauncherActivityInfo info, boolean includeFlags) {
        return IconLoaderFactory.create(null, 0L, 1).createItem(info, 0, includeFlags);
    }
}
