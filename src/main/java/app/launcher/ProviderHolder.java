/*
 * Wraps a ValueSource; getProvider reads its current value cast to SharedService on each call.
 */
package app.launcher;

public final class ProviderHolder {
    public final ValueSource provider;

    public ProviderHolder(ValueSource provider) {
        this.provider = provider;
    }

    public final SharedService getProvider() {
        return (SharedService) provider.getValue();
    }
}
