package dralalio.launcher.util;

import app.Equality;

public final class SwitchCaseException extends RuntimeException {
    public final Object value;

    public SwitchCaseException(Object value) { this.value = value; }

    /**
     * The message is built on each call from value, which may be null.
     */
    @Override
    public String getMessage() { return Equality.swipeDismissAttrs("switch default type error: case ", this.value); }
}
