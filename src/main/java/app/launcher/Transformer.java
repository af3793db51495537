/*
 * Maps a Primary to an Output, and a Secondary to another Secondary.
 */
package app.launcher;

public interface Transformer {

    Output transformPrimary(Primary input);
    Secondary transformSecondary(Secondary input);
}
