/*
 * Runnable whose run does nothing, shared through one static instance.
 */
package app.launcher;

public final class NoOpRunnable implements Runnable {

    public static final Runnable INSTANCE = new NoOpRunnable();

    @Override
    public final void run() {
    }
}
