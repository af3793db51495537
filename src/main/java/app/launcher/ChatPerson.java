/*
 * An immutable conversation participant with two readers. One converts a platform Person; the
 * other finds the sender of a message bundle, preferring a Person and falling back to a plain
 * name.
 */
package app.launcher;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.graphics.drawable.IconCompat;

/**
 * A participant of a conversation notification: display name, stable key (null when the app gave
 * none) and avatar.
 */
public final class ChatPerson {

    public final CharSequence name;
    public final String key;
    public final IconCompat icon;

    public ChatPerson(CharSequence name, String key, IconCompat icon) {
        this.name = name;
        this.key = key;
        this.icon = icon;
    }

    /**
     * Reads an android.app.Person (P and later). Returns null for anything else, or for a person
     * with neither a name nor a key.
     */
    public static ChatPerson fromParcelable(Parcelable parcelable) {
        // The version test comes first, so android.app.Person is referenced only on API 28 and
        // later. A null or other parcelable also gives null.
        if (Build.VERSION.SDK_INT >= 28 && parcelable instanceof android.app.Person) {
            android.app.Person person = (android.app.Person) parcelable;
            if (person.getName() == null && person.getKey() == null) {
                return null;
            }
            // The platform Icon is converted to IconCompat; a person without an icon keeps a null
            // icon.
            IconCompat icon = person.getIcon() == null ? null : IconCompat.createFromIcon(person.getIcon());
            return new ChatPerson(person.getName(), person.getKey(), icon);
        }
        return null;
    }

    /** The sender of one message bundle of the android.messages extra, or null for the user. */
    public static ChatPerson fromMessageBundle(Bundle bundle) {
        // A sender_person entry wins. Without one, or when it has neither name nor key, the plain
        // sender text is used.
        ChatPerson person = fromParcelable(bundle.getParcelable("sender_person"));
        if (person != null) {
            return person;
        }
        CharSequence sender = bundle.getCharSequence("sender");
        // A sender known only by name has a null key and icon; a bundle with no sender at all
        // returns null.
        return sender == null ? null : new ChatPerson(sender, null, null);
    }

    @Override
    public String toString() {
        return "ChatPerson(" + name + ")";
    }
}
