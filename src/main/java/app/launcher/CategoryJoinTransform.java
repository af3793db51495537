/*
 * A stateless identity function from String to CharSequence, shared through INSTANCE, that hands
 * each category to the join unchanged.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Writes a shortcut category as it is stored (one a line). */
public final class CategoryJoinTransform extends Lambda<CharSequence> implements Function1<String, CharSequence> {
    public static final CategoryJoinTransform INSTANCE = new CategoryJoinTransform();

    public CategoryJoinTransform() {
        // The arity of the Kotlin Lambda base is 1, for the single category argument.
        super(1);
    }

    @Override
    public CharSequence invoke(String category) {
        return category;
    }
}
