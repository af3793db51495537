/*
 * Exposes a name and lets a PromptListener be set on the source.
 */
package app.launcher;

public interface PromptSource {
    String getName();
    void setListener(PromptListener listener);
}
