/*
 * Coroutine body that builds dialog items from the launcher's repository. Entries with no app
 * instances are skipped, and the first instances of each remaining entry are zipped with the
 * launcher to build its label. create and invoke both make a fresh copy that holds the same
 * launcher and flag, and invoke runs it at once; invokeSuspend does all the work in one pass
 * without suspending.
 */
package app.launcher;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects a profile item for every entry that has app instances, labelled with up to three of them,
 * and optionally appends the add-profile item. Returns an empty list on failure.
 */
public final class SuspendingEntryCollector extends SuspendLambda implements Function2<Object, Object, Object> {

   public final AutomationLauncher sizeLimitAttrs;
   public final boolean cornerAttrs;

   public SuspendingEntryCollector(final AutomationLauncher sizeLimitAttrs, final boolean cornerAttrs,
         final Continuation<? super SuspendingEntryCollector> cont) {
      super(2, (Continuation) cont);
      this.sizeLimitAttrs = sizeLimitAttrs;
      this.cornerAttrs = cornerAttrs;
   }

   @Override
   public final Continuation<Unit> create(final Object value, final Continuation<?> cont) {
      return (Continuation<Unit>) (Continuation) new SuspendingEntryCollector(sizeLimitAttrs, cornerAttrs,
            (Continuation) cont);
   }

   @Override
   public Object invoke(final Object scope, final Object cont) {
      return new SuspendingEntryCollector(sizeLimitAttrs, cornerAttrs, (Continuation) cont)
            .invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(final Object result) {
      // Rethrows if the resumed result is a failure; on the first run the argument is Unit.
      ResultKt.throwOnFailure(result);
      final AutomationLauncher launcher = sizeLimitAttrs;
      final boolean paddingBottomAttr = cornerAttrs;
      Object containerHost;
      try {
         final Iterable entries = launcher.repository.getEntries();
         final ArrayList regularItems = new ArrayList<>();
         // containerHost is the return value: it points at the list being filled, so a finished
         // loop returns that list, and the catch replaces it.
         containerHost = regularItems;
         for (ProfileEntry entry : (Iterable<ProfileEntry>) entries) {
            final List<AppInstance> visibleAppInstances = launcher.repository
                  .appsOfProfile(entry.packageName, 2);
            ProfilesDialog.ProfileItem regularItem;
            if (!visibleAppInstances.isEmpty()) {
               // take keeps at most three zipped pairs, and zip stops at the shorter of its two
               // sides.
               final List appInstances = CollectionsKt.toList(CollectionsKt.take(CollectionsKt.zip(
                     new ListWrapper(visibleAppInstances), new LauncherWrapper(launcher)), 3));
               // The second argument is the count of instances beyond three: 5 instances give 2,
               // and 2 instances give -1.
               final String additionalInstanceCountLabel = AutomationLauncher.Companion
                     .buildLabel(appInstances, visibleAppInstances.size() - 3);
               regularItem = new ProfilesDialog.ProfileItem(additionalInstanceCountLabel, entry);
            } else {
               regularItem = null;
            }

            // Only entries with at least one instance reach the list.
            if (regularItem == null) {
               continue;
            }
            regularItems.add(regularItem);
         }
         // The add-profile item always goes last, after every entry.
         if (paddingBottomAttr) {
            regularItems.add(ProfilesDialog.AddProfileItem.INSTANCE);
         }
      } catch (final Exception e) {
         // An exception from the repository or from label building is logged, and the whole result
         // becomes an empty list, so items already collected and the add-profile item are dropped.
         CommonUtils.logError(e, null, 1);
         containerHost = CollectionsKt.emptyList();
      }
      return containerHost;
   }
}
