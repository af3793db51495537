package app.launcher;

public final class ItemFactory extends BaseFactory<ItemKind, ItemFactory> {
    /**
     * The variant argument is not used; the base starts from the default kind.
     */
    public ItemFactory(FactoryContext variant) {
        super(ItemKind.defaultKind());
    }
}
