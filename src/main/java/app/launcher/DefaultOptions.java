/*
 * Builds an OptionsMessage starting from its default instance. The getters read size and label
 * from the message being built; both constructors behave identically.
 */
package app.launcher;

public final class DefaultOptions
extends MessageBuilder<OptionsMessage, DefaultOptions> {
    public DefaultOptions() {
        super(OptionsMessage.getDefaultInstance());
    }

    public DefaultOptions(BuilderMarker marker) {
        super(OptionsMessage.getDefaultInstance());
    }

    public final int getSize() {
        return this.instance.getSize();
    }

    public final String getLabel() {
        return this.instance.getLabel();
    }
}
