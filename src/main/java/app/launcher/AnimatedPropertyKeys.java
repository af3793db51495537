/*
 * Lists six JSON keys that a Lottie JsonReader matches by position through selectName.
 */
package app.launcher;

import com.airbnb.lottie.parser.moshi.JsonReader;

public class AnimatedPropertyKeys {

    public static final JsonReader.Options ANIMATED_PROPERTIES = JsonReader.Options.of("nm", "c", "o", "fillEnabled", "r", "hd");
}
