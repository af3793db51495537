// Stand-in for the Android SDK's androidx.annotation.RecentlyNonNull, which only the SDK's
// android.jar stubs carry (no served artifact has it): a marker with no effect.
package androidx.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
