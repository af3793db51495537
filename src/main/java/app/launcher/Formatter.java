/*
 * Contract that combines two strings into one string result.
 */
package app.launcher;

public interface Formatter {
    String join(String str, String str2);
}
