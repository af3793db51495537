/*
 * Abstract Stateful record base whose constructor passes null to the BaseRecord constructor.
 */
package app.launcher;

public abstract class BaseItem2 extends BaseRecord implements Stateful {
    public static final int DEFAULT_MODE = 0;

    protected BaseItem2() {
        super(null);
    }
}
