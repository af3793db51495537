package app.launcher;

/** A variant a factory may be made for; ItemFactory makes every variant the same way. */
public interface FactoryContext {
}
