package app.launcher;

public final class LabelAccessor extends PropertyAccessor {
    public static final LabelAccessor INSTANCE = new LabelAccessor();

    public LabelAccessor() {
        super(LauncherItem.class, "label", "getLabel()Ljava/lang/String;", 0);
    }

    @Override
    public Object get(Object obj) {
        // Reads the label directly; the argument must be a LauncherItem or the cast fails.
        return ((LauncherItem) obj).label;
    }
}
