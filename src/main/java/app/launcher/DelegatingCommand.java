/*
 * Command that forwards execute to the dispatch method of the handler on the CommandTarget it
 * wraps.
 */
package app.launcher;

public final class DelegatingCommand implements Command {

    public final Object delegate;

    public DelegatingCommand() { this.delegate = new CommandQueue(); }
    public DelegatingCommand(CommandTarget target) { this.delegate = target; }

    @Override public void execute() { ((CommandTarget) delegate).handler.dispatch(); }
}
