package app.launcher;

import java.util.Collection;

public class CollectionSizeKt extends CommonUtils {

   /** Returns the size of the given iterable if it is known, or the specified [defaultSize] value otherwise. */
   public static final int sizeOrDefault(Iterable c, int defaultSize) {
		// Other iterables are never traversed, so defaultSize is only a fallback estimate.
		return c instanceof Collection ? ((Collection) c).size() : defaultSize;
	}
}
