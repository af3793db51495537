/*
 * Value object keyed by the pack name, which packName returns and which equality and hashing use.
 */
package app.launcher;

/** The icon the icon pack {@code packageName} has for the app. */
public class IconPackItem implements IconChoice {
    public final String packageName;

    public IconPackItem(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String packName() {
        return packageName;
    }

    @Override
    public boolean equals(Object o) {
        // The class must match exactly, so an IconResource never equals an IconPackItem with the
        // same name.
        return o != null && o.getClass() == getClass() && packageName.equals(((IconPackItem) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
