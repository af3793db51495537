/*
 * javax.inject Provider that builds a new composite object from four other providers on every get
 * call. The kind field chooses between a TaskScheduler and a ParserPair.
 */
package app.launcher;

import java.util.concurrent.Executor;
import javax.inject.Provider;

public final class ProviderFactory implements Provider {

    public final int kind;
    public final Provider first, second, third, fourth;

    public ProviderFactory(Provider first, Provider second, Provider third, Provider fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public Object get() {
        // kind selects which object is built from the four providers
        switch (this.kind) {
            case 0 :
                // The providers are queried in order, first to fourth, on every call, so whether
                // the parts are shared depends on those providers.
                Executor executor = (Executor) this.first.get();
                return
                        new TaskScheduler(
                            executor,
                            (TaskRunner) this.second.get(),
                            (Store) this.third.get(),
                            (Config) this.fourth.get()
                        );
            default:
                // Any kind other than 0 yields a ParserPair; a provider returning an object of
                // another type makes its cast throw ClassCastException.
                return
                        new ParserPair(
                            (ParserBase) this.first.get(),
                            (ParserBase) this.second.get(),
                            (Formatter) this.third.get(),
                            (Validator) this.fourth.get()
                        );
        }
    }
}
