/*
 * Creates threads that all carry exactly the given name, with no counter appended, and run at
 * maximum priority.
 */
package app.launcher;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final String namePrefix;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r, namePrefix);
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    }
}
