package app.launcher;

/**
 * The state PairLambda's Koin definition makes.
 */
public class PlaceholderState {
}
