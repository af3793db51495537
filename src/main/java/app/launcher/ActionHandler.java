package app.launcher;

public final class ActionHandler extends BoundedHandler {
    public final Function1<Database2, Unit> callback;

    /**
     * Both ints go to BoundedHandler unchanged, and each handled value goes to the callback.
     */
    public ActionHandler(int i, int i2, Function1<? super Database2, Unit> function1) {
        super(i, i2);
        this.callback = (Function1<Database2, Unit>) function1;
    }

    @Override
    public void handle(Database2 eventHandler2) {
        this.callback.invoke(eventHandler2);
    }
}
