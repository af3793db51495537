/*
 * Immutable pair of a row id and a row type with value equality. hash packs both into one int, and
 * hashCode uses it.
 */
package app.launcher;

/**
 * Identity of a list item: the id of its stored row (subId, at most 24 bits) and the kind of row
 * (type, at most 8 bits): 0 an app, 1 a widget, 2 a shortcut, 3 a Sesame shortcut, 4 a Sesame
 * action, 6 a menu entry. Two keys are equal when both parts are.
 */
public final class AppKey {
    public final int id;
    /** The same value as id. */
    public final int subId;
    public final int type;

    public AppKey(int id, int type) {
        this.id = id;
        // subId is always a copy of id.
        this.subId = id;
        this.type = type;
    }

    /** Both parts packed into one int: type in the top 8 bits, id in the low 24. */
    public int hash() {
        // Example: type 3 and id 100 give 3 << 24 | 100 = 50331748. Id bits above 24 and type bits
        // above 8 are lost here, yet equal keys still hash alike.
        return (type << 24) | (id & 0xFFFFFF);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppKey)) {
            return false;
        }
        AppKey key = (AppKey) other;
        return id == key.id && type == key.type;
    }

    @Override
    public int hashCode() {
        return hash();
    }

    @Override
    public String toString() {
        return "AppKey(id=" + id + ", type=" + type + ")";
    }
}
