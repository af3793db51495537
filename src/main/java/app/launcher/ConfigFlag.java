/*
 * Resolves a typed configuration flag lazily and caches the result per generation. getValue
 * compares the shared generation counter with the generation cached on this instance and, when
 * stale, reloads under the instance lock. It tries a content-provider reader, then a preference
 * store keyed by the flag name, then the default. A ready override snapshot from the environment
 * then replaces that result. Subclasses supply parseValue to turn raw values into T, and the
 * global environment must be set before a stale read or getValue throws.
 */
package app.launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;

public abstract class ConfigFlag<T> {
    /**
     * Read once per reload; while it is null any stale getValue throws IllegalStateException.
     */
    @Nullable
    public static volatile FlagEnvironment globalEnvironment;
    public static final Object lock = new Object();

    static {
        new AtomicReference<>();
    }

    /**
     * Shared by every flag: raising it makes each flag whose cachedGeneration is lower reload on
     * its next getValue.
     */
    public static final AtomicInteger generation = new AtomicInteger(0);
    public volatile T cachedValue;
    public final T defaultValue;
    /**
     * Starts at -1 so the first getValue reloads while generation is at least 0.
     */
    public volatile int cachedGeneration = -1;
    public final String name;
    public final FlagSource source;

    public ConfigFlag(FlagSource flagSource, String str, Object obj) {
        // A source without a uri is rejected here.
        if (flagSource.uri != null) {
            this.source = flagSource;
            this.name = str;
            this.defaultValue = (T) obj;
            return;
        }
        throw new IllegalArgumentException("Must pass a valid SharedPreferences file name or ContentProvider URI");
    }

    /**
     * getValue treats a null result as no value and moves on to the next source.
     */
    public abstract T parseValue(Object obj);

    public final String getName() {
        Objects.requireNonNull(this.source);
        return this.name;
    }

    public final T getValue() {
        Map<String, String> map;
        // The generation is read once, before locking, and stored with the result, so a bump
        // during a reload makes the next call reload again.
        int i = generation.get();
        if (this.cachedGeneration < i) {
            synchronized (this) {
                // Rechecked under the lock so callers that all saw a stale cache reload only once.
                if (this.cachedGeneration < i) {
                    FlagEnvironment flagEnvironment = globalEnvironment;
                    if (flagEnvironment != null) {
                        Objects.requireNonNull(this.source);
                        String provideSharedValue = PrefsStore.getComponent(flagEnvironment.provideSharedValue()).provideSharedValue("gms:phenotype:phenotype_flag:debug_bypass_phenotype");
                        Object obj = null;
                        // The debug bypass skips reading the provider and preference values
                        if (provideSharedValue != null && Patterns.truePattern.matcher(provideSharedValue).matches()) {
                            if (Log.isLoggable("PhenotypeFlag", 3)) {
                                String valueOf = String.valueOf(getName());
                                if (valueOf.length() != 0) {
                                    "Bypass reading Phenotype values for flag: ".concat(valueOf);
                                }
                            }
                        } else {
                            FlagReader flagReader = null;
                            if (this.source.uri != null) {
                                // The provider is read only when UriChecker accepts the uri for
                                // this context; otherwise flagReader stays null and the preference
                                // store below is used.
                                if (UriChecker.provideSharedValue(flagEnvironment.provideSharedValue(), this.source.uri)) {
                                    Objects.requireNonNull(this.source);
                                    ContentResolver contentResolver = flagEnvironment.provideSharedValue().getContentResolver();
                                    Uri uri = this.source.uri;
                                    flagReader = ContentReaderFactory.getComponent(contentResolver, uri);
                                }
                            } else {
                                Context provideSharedValue2 = flagEnvironment.provideSharedValue();
                                Objects.requireNonNull(this.source);
                                flagReader = SharedPrefsReaderFactory.getComponent(provideSharedValue2, null);
                            }
                            if (flagReader != null) {
                                Object provideSharedValue3 = flagReader.provideSharedValue(getName());
                                if (provideSharedValue3 != null) {
                                    obj = parseValue(provideSharedValue3);
                                }
                            }
                        }
                        // Reached on bypass, on a missing reader or value, or when parseValue
                        // returns null.
                        if (obj == null) {
                            Objects.requireNonNull(this.source);
                            String provideSharedValue4 = PrefsStore.getComponent(flagEnvironment.provideSharedValue()).provideSharedValue(this.name);
                            obj = provideSharedValue4 != null ? parseValue(provideSharedValue4) : null;
                            if (obj == null) {
                                obj = this.defaultValue;
                            }
                        }
                        // When the holder reports a snapshot it overrides everything above: values
                        // are looked up by source uri, then by flag name, and a missing entry
                        // gives the default rather than the earlier provider or preference value.
                        ConfigHolder<ConfigSnapshot> configHolder = (ConfigHolder<ConfigSnapshot>) flagEnvironment.getComponent().provideSharedValue();
                        if (configHolder.provideSharedValue()) {
                            ConfigSnapshot component = configHolder.getComponent();
                            Uri uri2 = this.source.uri;
                            String str = this.name;
                            Objects.requireNonNull(component);
                            if (uri2 != null) {
                                Map<String, Map<String, String>> map2 = component.provideSharedValue;
                                map = map2.get(uri2.toString());
                            } else {
                                map = null;
                            }
                            String str2 = null;
                            if (map != null) {
                                String valueOf2 = String.valueOf(str);
                                // The key is the flag name unchanged, since the empty prefix adds
                                // nothing.
                                str2 = map.get(valueOf2.length() != 0 ? "".concat(valueOf2) : new String(""));
                            }
                            obj = str2 == null ? this.defaultValue : (T) parseValue(str2);
                        }
                        // The value is written before cachedGeneration, so a reader outside the
                        // lock that sees the new generation also sees the new value through the
                        // volatile fields.
                        this.cachedValue = (T) obj;
                        this.cachedGeneration = i;
                    } else {
                        throw new IllegalStateException("Must call PhenotypeFlag.init() first");
                    }
                }
            }
        }
        return this.cachedValue;
    }
}
