/*
 * Lite protocol-buffer-style message holding three text fields, a number, an enabled flag and
 * presence bits. A single default instance is built and registered with LiteMessage when the class
 * loads, and dynamicMethod answers the runtime's requests for that instance, new instances, a
 * builder and schema info.
 */
package app.launcher;

public final class TextEntryMessage extends LiteMessage<TextEntryMessage, TextEntryMessageBuilder> implements LiteMessageOrBuilder {

    private static final TextEntryMessage DEFAULT_INSTANCE;

    static {
        TextEntryMessage defaultInstance = new TextEntryMessage();
        DEFAULT_INSTANCE = defaultInstance;
        // Registers the default instance before any caller can read it through the two getters.
        LiteMessage.registerDefaultInstance(TextEntryMessage.class, defaultInstance);
    }

    /**
     * Presence bits: 1 first text, 2 second text, 4 third text, 8 number, 16 the fourth flag.
     */
    private int bitField0_;
    private int number_;
    private String firstText_ = "";
    private String secondText_ = "";
    private boolean enabled_;
    private String thirdText_ = "";

    public static TextEntryMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static TextEntryMessage getDefault() {
        return DEFAULT_INSTANCE;
    }

    public final String getFirstText() {
        return this.firstText_;
    }

    public final boolean isEnabled() {
        return this.enabled_;
    }

    public final boolean hasThirdText() {
        return (this.bitField0_ & 4) != 0;
    }

    public final String getSecondText() {
        return this.secondText_;
    }

    public final boolean hasFirstText() {
        return (this.bitField0_ & 1) != 0;
    }

    public final boolean hasNumber() {
        return (this.bitField0_ & 8) != 0;
    }

    public final boolean hasFourthFlag() {
        return (this.bitField0_ & 16) != 0;
    }

    public final String getThirdText() {
        return this.thirdText_;
    }

    public final boolean hasSecondText() {
        return (this.bitField0_ & 2) != 0;
    }

    public final int getNumber() {
        // A stored code that NumberKinds.forValue maps to 0 is reported as 1, so callers never
        // receive 0.
        int number = NumberKinds.forValue(this.number_);
        if (number == 0) {
            return 1;
        }
        return number;
    }

    // Answers the message runtime's requests, selected by ordinal.
    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        // Shifting by one makes request 1 hit case 0; requests 2 and 7 or more fall to the default
        // and return null.
        switch (i - 1) {
            case 0:
                // The byte 1 reports that the message is always initialized.
                return (byte) 1;
            case 2:
                Object[] objArr = {"", "", NumberVerifier.INSTANCE, "", "", "", ""};
                TextEntryMessage defaultInstance = DEFAULT_INSTANCE;
                // Schema info is tied to the shared default instance, with NumberVerifier among
                // its entries.
                return new MessageSchemaInfo(defaultInstance, "", objArr);
            case 3:
                return new TextEntryMessage();
            case 4:
                // Each call gives a new builder.
                return new TextEntryMessageBuilder(0);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
