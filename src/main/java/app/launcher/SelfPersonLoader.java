/*
 * A deferred lookup that, each time invoke runs, builds a ChatPerson from the extras bundle it was
 * given.
 */
package app.launcher;

import android.os.Bundle;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Reads the device's user of a conversation notification from its extras: the messaging user
 * (P and later) or the self display name. Gives null when the notification names neither.
 */
public final class SelfPersonLoader extends Lambda<ChatPerson> implements Function0<ChatPerson> {

    /**
     * The bundle is read at invoke time, not in the constructor, so values put into it before the
     * call are seen.
     */
    public final Bundle extras;

    public SelfPersonLoader(Bundle extras) {
        super(0);
        this.extras = extras;
    }

    @Override
    public ChatPerson invoke() {
        // The messaging user wins; the self display name is tried only when this gives no person.
        ChatPerson person = ChatPerson.fromParcelable(extras.getParcelable("android.messagingUser"));
        if (person != null) {
            return person;
        }
        CharSequence name = extras.getCharSequence("android.selfDisplayName");
        // The person is built from the name alone, with its other two fields left null.
        return name == null ? null : new ChatPerson(name, null, null);
    }
}
