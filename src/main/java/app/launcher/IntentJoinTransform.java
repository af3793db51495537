/*
 * Turns an intent into its URI string with toUri(0), packaged as a Kotlin one-argument function
 * whose shared INSTANCE can be passed wherever intents are joined into text.
 */
package app.launcher;

import android.content.Intent;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Writes a shortcut intent as it is stored: its URI. */
public final class IntentJoinTransform extends Lambda<CharSequence> implements Function1<Intent, CharSequence> {
    public static final IntentJoinTransform INSTANCE = new IntentJoinTransform();

    public IntentJoinTransform() {
        // The 1 passed to Lambda is the arity, matching the single Intent argument of invoke.
        super(1);
    }

    @Override
    public CharSequence invoke(Intent intent) {
        return intent.toUri(0);
    }
}
