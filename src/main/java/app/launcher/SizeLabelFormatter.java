package app.launcher;

/**
 * Label formatter for the icon size bar that yields an empty string for any value.
 */
public final class SizeLabelFormatter extends FunctionBase implements Callback {
    public static final SizeLabelFormatter INSTANCE = new SizeLabelFormatter();

    public SizeLabelFormatter() {
        // The argument 1 matches the single value passed to invoke.
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        return "";
    }
}
