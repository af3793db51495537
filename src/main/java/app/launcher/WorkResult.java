/*
 * BaseResult subclass that adds no members of its own.
 */
package app.launcher;

public class WorkResult extends BaseResult {
}
