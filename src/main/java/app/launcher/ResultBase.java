/*
 * Result base with status -1 that contributes no keys.
 */
package app.launcher;

import java.util.HashSet;

public abstract class ResultBase extends ResultParent {
    public int status = -1;

    @Override
    public void collectKeys(HashSet<String> keys) {
    }
}
