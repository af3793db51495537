/*
 * Plain mutable copy of a conversation participant: its name, icon, URI, key and bot and
 * importance flags. fromAndroidPerson fills a Builder from a platform Person, and the constructor
 * copies each Builder field, so changes to the builder afterwards do not affect the instance.
 */
package app.launcher;

import android.app.Person;

import androidx.core.graphics.drawable.IconCompat;

public class PersonCompat
{
    public CharSequence name;
    public IconCompat icon;
    public String uri;
    public String key;
    public boolean isBot;
    public boolean isImportant;

    public PersonCompat(Builder b) {
        name = b.name;
        icon = b.icon;
        uri = b.uri;
        key = b.key;
        isBot = b.isBot;
        isImportant = b.isImportant;
    }

    /**
     * android.app.Person exists only from API level 28, so this should be called only on such
     * devices.
     */
    public static PersonCompat fromAndroidPerson(Person person) {
        Builder builder = new Builder();
        builder.name = person.getName();
        // The icon is converted only when present; a Person without an icon gives a null icon and
        // not an empty IconCompat.
        builder.icon = person.getIcon() != null ? IconCompat.createFromIcon(person.getIcon()) : null;
        builder.uri = person.getUri();
        builder.key = person.getKey();
        builder.isBot = person.isBot();
        builder.isImportant = person.isImportant();
        return new PersonCompat(builder);
    }

    public static class Builder
    {
        public CharSequence name;
        public IconCompat icon;
        public String uri;
        public String key;
        public boolean isBot;
        public boolean isImportant;
    }
}
