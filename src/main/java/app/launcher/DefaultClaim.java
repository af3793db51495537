/*
 * A Claim whose value is null from construction and that has no state of its own.
 */
package app.launcher;

/** The claim of a name the token does not carry: every value reads as null. */
public final class DefaultClaim extends Claim {
    public DefaultClaim() {
        super(null);
    }
}
