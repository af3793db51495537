/*
 * Trims text, decomposes it to NFD, deletes the combining marks split off, and lowercases it in
 * the default locale unless the case is kept. The static helpers take a mask, and all of them
 * reach the same normalize.
 */
package app.launcher;

import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Turns labels into the keys lists sort and search by: trimmed, without accents and, unless the
 * case is kept, in lower case ("Émile" gives "emile").
 */
public final class CacheStamper {
    private static final Pattern MARKS = Pattern.compile("\\p{Mn}+");

    public String normalize(String text, boolean keepCase) {
        if (text == null) {
            return "";
        }
        // NFD splits an accented letter into the base letter plus a combining mark, which the
        // \p{Mn} pattern matches.
        String stripped = MARKS.matcher(Normalizer.normalize(text.trim(), Normalizer.Form.NFD)).replaceAll("");
        return keepCase ? stripped : stripped.toLowerCase(Locale.getDefault());
    }

    /** The sort key of a label: lower case (the data rebuild re-stamps stored labels with it). */
    public String computeStamp(String text) {
        return normalize(text, false);
    }

    /** Bit 2 of the mask keeps the default: lower case. */
    public static String normalize(CacheStamper stamper, String text, boolean keepCase, int mask) {
        // keepCase true keeps the case with mask 0 but gives lower case with mask 2.
        return stamper.normalize(text, (mask & 2) == 0 && keepCase);
    }

    public static String getComponent(CacheStamper stamper, String text, boolean keepCase, int mask) {
        return normalize(stamper, text, keepCase, mask);
    }

    public static String stampWith(CacheStamper stamper, String text, boolean keepCase, int mask) {
        return normalize(stamper, text, keepCase, mask);
    }
}
