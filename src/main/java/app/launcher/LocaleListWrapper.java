/*
 * Adapts an android LocaleList to LocaleListHolder, forwarding indexed lookup, hashing and text
 * form to the wrapped list.
 */
package app.launcher;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListHolder {
    public final LocaleList list;

    @Override
    public Object getList() {
        return list;
    }

    @Override
    public boolean equals(Object other) {
        // The argument is cast before comparing, so it must be a non-null LocaleListHolder;
        // equality then rests on the two lists.
        return list.equals(((LocaleListHolder)other).getList());
    }

    public LocaleListWrapper(LocaleList list) {
        this.list = list;
    }

    @Override
    public Locale get(int index) {
        return list.get(index);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
