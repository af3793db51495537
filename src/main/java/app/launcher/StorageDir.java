/*
 * Wraps the File of a storage directory without checking it.
 */
package app.launcher;

import java.io.File;

/** A directory the app keeps its files in (HomeScreen.AppDependencies.storage). */
public final class StorageDir {
    public final File dir;

    public StorageDir(File dir) {
        this.dir = dir;
    }
}
