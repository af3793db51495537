/*
 * Command contract adding scope, integer priority, and input and output streams.
 */
package app.launcher;

public interface ShellCommand extends CommandBase
{
    Scope getScope();
    int getPriority();
    Stream getInput();
    Stream getOutput();
}
