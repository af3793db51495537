/*
 * Unchecked error for a switch value that no case handled; the message is built from that value on
 * each call.
 */
package dralalio.launcher.util;

public final class SwitchCaseException extends RuntimeException {
    public final Object value;

    public SwitchCaseException(Object value) { this.value = value; }

    @Override
    public String getMessage() { return "switch default type error: case " + this.value; }
}
