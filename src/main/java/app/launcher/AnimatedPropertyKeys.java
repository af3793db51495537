package app.launcher;

public class AnimatedPropertyKeys {

    /**
     * Key names matched while reading animated properties; order matters if the reader reports a
     * key by index.
     */
    public static final JsonKeyReader.KeyOptions ANIMATED_PROPERTIES = JsonKeyReader.KeyOptions.of("nm", "c", "o", "fillEnabled", "r", "hd");
}
