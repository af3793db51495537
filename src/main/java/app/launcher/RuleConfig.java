/*
 * Protobuf-lite message holding an id, an enabled flag and two Rule values, a default and a custom
 * one, with field presence tracked in bitField0_. The static setters write a field and set its
 * presence bit. The rule getters fall back to Rule's default instance when the field is unset. The
 * static block registers the shared default instance, which newBuilder and the dispatch method
 * both use.
 */
package app.launcher;

public final class RuleConfig extends GeneratedMessageLite<RuleConfig, RuleConfigBuilder> implements MessageLiteOrBuilder {
    private static final RuleConfig DEFAULT_INSTANCE = new RuleConfig();
    /**
     * Presence bits: 1 is id, 2 is default rule, 4 is custom rule and 8 is enabled.
     */
    private int bitField0_;
    private int id_;
    private boolean enabled_;
    private Rule defaultRule_;
    private Rule customRule_;

    static {
        GeneratedMessageLite.registerDefaultInstance(RuleConfig.class, DEFAULT_INSTANCE);
    }

    public final Rule getCustomRule() {
        Rule rule = this.customRule_;
        // An unset custom rule reads as Rule's default instance and never as null; use
        // hasCustomRule to tell whether it was set.
        return rule == null ? Rule.getDefaultInstance() : rule;
    }

    public final int getId() {
        return this.id_;
    }

    public final Rule getDefaultRule() {
        Rule rule = this.defaultRule_;
        return rule == null ? Rule.getDefaultInstance() : rule;
    }

    public final boolean hasEnabled() {
        return (this.bitField0_ & 8) != 0;
    }

    public final boolean isEnabled() {
        // This reads false when the flag is unset; hasEnabled tells that apart from an explicit
        // false.
        return this.enabled_;
    }

    public final boolean hasCustomRule() {
        return (this.bitField0_ & 4) != 0;
    }

    public final boolean hasId() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override
    public final Object xxzzkI1QBatyiUTA09ZCIsPY(int method, Object first, Object second) {
        // Dispatch is keyed on method minus 1: 0 returns byte 1, 2 returns the message info, 3 a
        // new instance, 4 a new builder, 5 the default instance, and any other value returns null.
        int methodIndex = method - 1;
        if (methodIndex == 0) {
            return (byte) 1;
        }
        if (methodIndex != 2) {
            if (methodIndex != 3) {
                if (methodIndex != 4) {
                    if (methodIndex != 5) {
                        return null;
                    }
                    return DEFAULT_INSTANCE;
                }
                return new RuleConfigBuilder(null);
            }
            return new RuleConfig();
        }
        Object[] objArr = {"", "", "", "", ""};
        RuleConfig defaultInstance = DEFAULT_INSTANCE;
        return new RawMessageInfo(defaultInstance, "", objArr);
    }

    public static RuleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setId(RuleConfig config, int id) {
        config.bitField0_ |= 1;
        config.id_ = id;
    }

    public static void setDefaultRule(RuleConfig config, Rule rule) {
        config.defaultRule_ = rule;
        config.bitField0_ |= 2;
    }

    public static void setEnabled(RuleConfig config, boolean enabled) {
        config.bitField0_ |= 8;
        config.enabled_ = enabled;
    }

    public static void setCustomRule(RuleConfig config, Rule rule) {
        config.customRule_ = rule;
        config.bitField0_ |= 4;
    }

    public static RuleConfigBuilder newBuilder() {
        // Builders start from the shared default instance.
        return (RuleConfigBuilder) DEFAULT_INSTANCE.createBuilder();
    }
}
