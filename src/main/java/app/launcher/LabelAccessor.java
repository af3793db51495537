package app.launcher;

import kotlin.jvm.internal.PropertyReference1Impl;

public final class LabelAccessor extends PropertyReference1Impl {
    public static final LabelAccessor INSTANCE = new LabelAccessor();

    public LabelAccessor() {
        super(ListItem.class, "label", "getLabel()Ljava/lang/String;", 0);
    }

    @Override
    public Object get(Object obj) {
        // Reads the label directly; the argument must be a ListItem or the cast fails.
        return ((ListItem) obj).label;
    }
}
