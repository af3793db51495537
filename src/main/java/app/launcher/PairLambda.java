package app.launcher;

public final class PairLambda extends LambdaBase implements Function2 {

    /**
     * Shared instance; invoke keeps no state, so one copy serves every caller.
     */
    public static final PairLambda instance = new PairLambda();

    public PairLambda() {
        super(2);
    }

    @Override
    public Object invoke(Object first, Object second) {
        ComponentHost host = (ComponentHost) first;
        ViewScope scope = (ViewScope) second;
        return new PlaceholderState();
    }

}
