/*
 * Filter built on a FilterSource taken from the provider registry's resolved data; it accepts only
 * entries whose flags mark them hidden.
 */
package app.launcher;

import android.content.Context;

public class AppFilter extends BaseFilter {

    public AppFilter(Context context, ProviderConfig providerConfig) {
        super((FilterSource) ProviderRegistry.resolve(context, providerConfig).data);
    }


    @Override
    public boolean accepts(AppEntry entry) {
        return entry.flags.hidden;
    }


    @Override
    public boolean rejects(Object obj) {
        // obj must be a non-null Boolean, and only false is rejected.
        return !((Boolean) obj).booleanValue();
    }

}
