package app.launcher;

/**
 * The type of TypeTokens.INSTANCE; TypeTokens only constructs it.
 */
public final class Strings {
}
