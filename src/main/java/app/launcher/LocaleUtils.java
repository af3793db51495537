/*
 * Companion helpers that test a Locale's language code; both return false for a null locale.
 */
package app.launcher;

import java.util.Locale;
import java.util.Objects;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LocaleUtils {
   public static final Companion Companion = new Companion(null);

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
      }

      public static final boolean isChinese(Companion companion, Locale locale) {
         // The companion must be non-null, but it is only checked and never used.
         Objects.requireNonNull(companion);
         // Only the language part is compared, so a region variant such as zh_TW still counts.
         return locale != null && Intrinsics.areEqual("zh", locale.getLanguage());
      }

      public static final boolean isJapanese(Companion companion, Locale locale) {
         Objects.requireNonNull(companion);
         return locale != null && Intrinsics.areEqual("ja", locale.getLanguage());
      }
   }
}
