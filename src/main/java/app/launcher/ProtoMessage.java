/*
 * Message type with one shared default instance, created and registered when the class loads,
 * whose dynamicMethod answers requests from the LiteMessage base class with a new instance, a new
 * builder, that default or schema details.
 */
package app.launcher;

public final class ProtoMessage extends LiteMessage<ProtoMessage, ProtoMessageBuilder> implements ProtoMessageOrBuilder {
    private static final ProtoMessage DEFAULT_INSTANCE;
    private int bitField0;
    private MessageList<ItemMessage> items = (MessageList<ItemMessage>) (MessageList) ArrayMessageList.EMPTY;
    /**
     * items starts as the shared empty list, so a fresh message holds an empty list rather than
     * null.
     */
    private int schemaVersion = 1;

    static {
        ProtoMessage instance = new ProtoMessage();
        DEFAULT_INSTANCE = instance;
        LiteMessage.registerDefaultInstance(ProtoMessage.class, instance);
    }

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        // Cases are chosen by i minus 1, so i = 4 returns a new ProtoMessage and i = 6 returns the
        // default instance; values outside 1 to 6 return null.
        switch (i - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 1:
                return null;
            case 2:
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ValueVerifier.INSTANCE, "", ItemMessage.class});
            case 3:
                return new ProtoMessage();
            case 4:
                return new ProtoMessageBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
