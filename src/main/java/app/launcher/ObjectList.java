package app.launcher;

/**
 * The list ListFactory makes.
 */
public class ObjectList<E> {
}
