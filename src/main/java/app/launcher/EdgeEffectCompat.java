package app.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

/**
 * Helper for accessing {@link android.widget.EdgeEffect} in a backward-compatible fashion.
 */
public final class EdgeEffectCompat {

   /**
    * Returns the pull distance of the given EdgeEffect, or 0 where the platform does not support it.
    */
   public static float getDistance(final EdgeEffect edgeEffect) {
      // Checks the version first, so the distance API is not called where it is absent.
      if (PlatformVersion.supportsEdgeEffectDistance()) {
         return VersionedEdgeEffectImpl.getDistance(edgeEffect);
      }
      return 0;
   }

   /**
    * Applies a pull to the given EdgeEffect and returns the amount of delta consumed. Where the
    * platform does not support pull distances, falls back to onPull and returns the full delta.
    */
   public static float pullDistance(final EdgeEffect edgeEffect, final float deltaDistance,
         final float displacement) {
      if (PlatformVersion.supportsEdgeEffectDistance()) {
         return VersionedEdgeEffectImpl.onPullDistance(edgeEffect, deltaDistance, displacement);
      } else {
         edgeEffect.onPull(deltaDistance, displacement);
         // onPull returns nothing, so the whole delta is reported as consumed.
         return deltaDistance;
      }
   }

   public static class VersionedEdgeEffectImpl {

      public static EdgeEffect create(final Context context, final AttributeSet attrs) {
         // If the attribute constructor fails, the attributes are dropped and the context-only
         // form is used.
         try {
            return new EdgeEffect(context, attrs);
         } catch (final Throwable t) {
            return new EdgeEffect(context);
         }
      }

      public static float getDistance(final EdgeEffect edgeEffect) {
         try {
            return edgeEffect.getDistance();
         } catch (final Throwable t) {}
         // Any failure reads as no pull distance.
         return 0;
      }

      public static float onPullDistance(final EdgeEffect edgeEffect, final float deltaDistance,
            final float displacement) {
         try {
            return edgeEffect.onPullDistance(deltaDistance, displacement);
         } catch (final Throwable t) {
            // Fall back to onPull when onPullDistance cannot be used
            edgeEffect.onPull(deltaDistance, displacement);
            // Here nothing is reported as consumed, whereas pullDistance's own fallback reports
            // the full delta.
            return 0;
         }
      }
   }
}
