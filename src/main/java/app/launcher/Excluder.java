package app.launcher;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
 * Gson factory that writes null for excluded classes and skips them on read. A class is excluded
 * by a strategy or by being anonymous or local.
 */
public final class Excluder implements TypeAdapterFactory, Cloneable {
    public static final Excluder DEFAULT = new Excluder();
    public List<ExclusionStrategy> serializationExclusions = Collections.emptyList();
    public List<ExclusionStrategy> deserializationExclusions = Collections.emptyList();

    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
        boolean serializeC;
        boolean deserializeC;
        Class<? super T> rawType = type.rawType;
        boolean anonymousOrLocal = isAnonymousOrLocal(rawType);
        // Anonymous and local classes are excluded in both directions, whatever the strategies
        // say.
        if (anonymousOrLocal || excludeClass(rawType, true)) {
            serializeC = true;
        } else {
            serializeC = false;
        }
        if (anonymousOrLocal || excludeClass(rawType, false)) {
            deserializeC = true;
        } else {
            deserializeC = false;
        }
        // Returning null lets Gson fall through to the next factory for this type.
        if (!serializeC && !deserializeC) {
            return null;
        }
        return new TypeAdapter<T>() {
            // Looked up on first use and then cached. A direction that is excluded never triggers
            // the lookup.
            public TypeAdapter<T> delegate;

            @Override
            public T read(JsonReader in) {
                if (!deserializeC) {
                    TypeAdapter<T> d = this.delegate;
                    if (d == null) {
                        d = gson.getDelegateAdapter(Excluder.this, type);
                        this.delegate = (TypeAdapter<T>) d;
                    }
                    return d.read(in);
                }
                // The excluded value must be a JSON null token, which nextNull consumes.
                in.nextNull();
                return null;
            }

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                if (serializeC) {
                    out.nullValue();
                    return;
                }
                TypeAdapter<T> d = this.delegate;
                if (d == null) {
                    d = gson.getDelegateAdapter(Excluder.this, type);
                    this.delegate = (TypeAdapter<T>) d;
                }
                d.write(out, value);
            }
        };
    }

    /**
     * One strategy that skips the class is enough to exclude it. With no strategies, nothing is
     * excluded.
     */
    public final boolean excludeClass(Class<?> clazz, boolean serialize) {
        for (ExclusionStrategy exclusionStrategy : serialize ? this.serializationExclusions : this.deserializationExclusions) {
            if (exclusionStrategy.shouldSkipClass(clazz)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object clone() {
        try {
            // Shallow copy: the strategy lists are shared with the original.
            Excluder copy = (Excluder) super.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Unreachable, since this class implements Cloneable.
            throw new AssertionError(((Throwable) e));
        }
    }

    public final boolean isAnonymousOrLocal(Class<?> clazz) {
        // Mask 8 is Modifier.STATIC. Enums and static nested classes are never treated as
        // anonymous or local.
        return !Enum.class.isAssignableFrom(clazz) && (clazz.getModifiers() & 8) == 0 && (clazz.isAnonymousClass() || clazz.isLocalClass());
    }
}
