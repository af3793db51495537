/*
 * Small helpers for equality and toString output. ToStringHelper collects "name=value" strings in
 * the order they are added, and toString joins them after the class's simple name. For example, a
 * Foo with id 7 and name null prints Foo{id=7, name=null}, and a Foo with no fields prints Foo{}.
 */
package app.launcher;

import androidx.annotation.RecentlyNonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ObjectUtils {

    public static final class ToStringHelper {

        public final List<String> fields;

        public final Object value;

        public ToStringHelper(Object value, ResultMessages helper) {
            // A null value throws NullPointerException here, so toString can always read the
            // value's class.
            Objects.requireNonNull(value, "null reference");
            this.value = value;

            fields = new ArrayList<String>();
        }

        
        @RecentlyNonNull
        public final ToStringHelper addField(@RecentlyNonNull String keyValue, Object keyValue2) {
            this.fields.add(keyValue + "=" + String.valueOf(keyValue2));

            return this;
        }

        
        @Override
        @RecentlyNonNull
        public final String toString() {
            StringBuilder builder = new StringBuilder(100).append(value.getClass()
                    .getSimpleName())
                    .append('{');
            int totalFields = fields.size();
            for (int i = 0; i < totalFields; ++i) {
                builder.append(fields.get(i));
                // The separator goes only between fields and never after the last one.
                if (i < totalFields - 1) {
                    builder.append(", ");
                }
            }

            return builder
                    .append('}')
                    .toString();
        }
    }

    public static boolean equal(Object keyValue, Object keyValue2) {
        // Two nulls or the same reference count as equal. A null first argument against a non-null
        // second is false, and equals is not called.
        return keyValue == keyValue2 || (keyValue != null && keyValue.equals(keyValue2));
    }
}
