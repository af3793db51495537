/*
 * Static helpers for status names and small string and collection building.
 */
package app.launcher;

import java.util.HashMap;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;

public final class StringFormatter {
    /**
     * Maps 1, 2 and 3 to names, so 2 gives "TRANSIENT_ERROR". Any other value, such as 0, gives
     * the four-letter text "null", not a null reference.
     */
    public static String statusName(int v) {
        switch (v) {
            case 1:
                return "OK";
            case 2:
                return "TRANSIENT_ERROR";
            case 3:
                return "FATAL_ERROR";
            default:
                return "null";
        }
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * The caller's builder is mutated in place; the returned string is its full contents,
     * including anything already in it.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder sb,
            String suffix) {
        sb.append(parser.getPositionDescription());
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendIndexChar(StringBuilder sb, int index, char c) {
        sb.append(index);
        sb.append(c);
        return sb.toString();
    }

    /**
     * For example, ("item", 3, "]") builds "item3]".
     */
    public static StringBuilder buildLabel(String prefix, int index, String suffix) {
        return new StringBuilder().append(prefix).append(index).append(suffix);
    }

    /**
     * The put replaces any existing entry for key. A negative capacityHint makes the HashSet
     * constructor throw IllegalArgumentException, after the map has already changed.
     */
    public static HashSet putAndCreateSet(HashMap map,
            String key, Registry.Entry value, int capacityHint) {
        map.put(key, value);
        return new HashSet<>(capacityHint);
    }
}
