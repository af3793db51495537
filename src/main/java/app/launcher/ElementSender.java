package app.launcher;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Sends elements to the receivers of a channel.
 */
public interface ElementSender<E> {

    /**
     * Tries to send the element immediately and returns the result of the attempt.
     */
    public Object trySend(E element);

    /**
     * Suspending send; the continuation receives the completion.
     */
    public Object send(E element, Continuation<? super Unit> continuation);

    /**
     * Closes this channel with an optional exceptional {@code cause}.
     */
    public boolean close(Throwable cause);
}
