/*
 * Creates threads through the JVM default thread factory and gives every thread it makes the same
 * fixed name.
 */
package app.launcher;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory2 implements ThreadFactory {

    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = this.defaultFactory.newThread(r);
        thread.setName("ScionFrontendApi");
        return thread;
    }
}
