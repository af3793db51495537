/*
 * Holds one fixed integer code for IdProvider; reset does nothing, so getCode always returns the
 * constructor value.
 */
package app.launcher;

public final class IdHolder implements IdProvider {

    public final int code;

    public IdHolder(int code) {
        this.code = code;
    }

    @Override
    public void reset() {
    }

    @Override
    public int getCode() {
        return code;
    }
}
