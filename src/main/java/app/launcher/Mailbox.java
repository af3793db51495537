/*
 * Declares a message channel over E with one-way send, a request returning Reply, and close.
 */
package app.launcher;

public interface Mailbox<E> {
    void send(E message);

    Reply request(E message, MessageLoop.Receiver receiver);

    Object close();
}
