/*
 * Wraps an Android Bundle as a parcelable object that can be iterated over its keys. It has typed
 * getters for a fixed "value" entry and for string keys. Writing to a parcel copies the bundle
 * first and stores the copy as field 2, inside a header opened by ParcelHelper.startWrite and
 * closed by finishWrite.
 */
package app.launcher;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

public final class BundleWrapper extends ParcelableBase implements Iterable<String> {
    public static final Parcelable.Creator<BundleWrapper> CREATOR = new BundleWrapperCreator();
    public final Bundle bundle;

    public BundleWrapper(Bundle bundle2) {
        this.bundle = bundle2;
    }

    public final Bundle copyBundle() {
        return new Bundle(this.bundle);
    }

    public final Object get(String key) {
        return this.bundle.get(key);
    }

    /**
     * Bundle.getDouble returns 0.0 when "value" is absent or not a double, so the result is never
     * null; getLongValue behaves the same way and gives 0.
     */
    public final Double getDoubleValue() {
        return Double.valueOf(this.bundle.getDouble("value"));
    }

    public final Long getLongValue() {
        return Long.valueOf(this.bundle.getLong("value"));
    }

    public final String getStringValue(String key) {
        return this.bundle.getString(key);
    }

    @Override
    public final Iterator<String> iterator() {
        return new BundleKeyIterator(this);
    }

    @Override
    public final String toString() {
        return this.bundle.toString();
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The position returned here must be passed to finishWrite, which uses it to close the
        // header written at that start position.
        int start = ParcelHelper.startWrite(out, 20293);
        ParcelHelper.writeBundle(out, 2, copyBundle(), false);
        ParcelHelper.finishWrite(out, start);
    }
}
