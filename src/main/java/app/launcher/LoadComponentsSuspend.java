package app.launcher;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that returns the session's feed, creating the session and filling its feed from
 * the given components only when no session exists for the id.
 */
public final class LoadComponentsSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AutomationLauncher this$0;
    public final String $sessionId;
    public final List<ComponentName> $components;

    public LoadComponentsSuspend(AutomationLauncher automationLauncher, String str, List<ComponentName> list,
            Continuation<? super LoadComponentsSuspend> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = automationLauncher;
        this.$sessionId = str;
        this.$components = list;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new LoadComponentsSuspend(this.this$0, this.$sessionId, this.$components, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        LoadComponentsSuspend anchorDetector$moveNext = new LoadComponentsSuspend(this.this$0, this.$sessionId, this.$components, continuation);
        return anchorDetector$moveNext.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        AutomationLauncher launcher = this.this$0;
        String sessionId = this.$sessionId;
        // An existing session is returned as is; its feed is never refilled here, even if the
        // components differ.
        FeedItem feedEntry = launcher.feedRepository.findSession(sessionId);
        if (feedEntry == null) {
            AutomationLauncher sessionOwner = this.this$0;
            String requestedId = this.$sessionId;
            Objects.requireNonNull(sessionOwner);
            // Reuse the id when it is a valid UUID, otherwise start a session with a fresh one
            try {
                UUID.fromString(requestedId);
                feedEntry = sessionOwner.createSession(requestedId);
            } catch (IllegalArgumentException e) {
                feedEntry = sessionOwner.createSession(UUID.randomUUID().toString());
            }
            AutomationLauncher scope = this.this$0;
            Iterable<ComponentName> components = this.$components;
            // One timestamp is read up front so every component is resolved against the same
            // instant.
            long currentTime = scope.services.clock.now();
            ArrayList<ListItem> items = new ArrayList<>();
            for (ComponentName componentName : components) {
                Number result = scope.services.componentAccess.getValue()
                        .resolveItemId(componentName.getPackageName(), componentName.getClassName(), currentTime);
                ListItem item;
                // Components that resolve to no id, or whose item cannot be built, are skipped, so
                // the feed may hold fewer items than components, or none.
                if (result == null) {
                    item = null;
                } else {
                    int itemId = result.intValue();
                    item = scope.services.itemFactory.createItem(itemId, false);
                }
                if (item == null) {
                    continue;
                }
                items.add(item);
            }
            // The feed is written even when the list is empty, so a new session always has a
            // stored feed.
            scope.feedRepository.updateFeed(feedEntry.id, 2, items);
        }
        // Runs on both paths, so the returned feed is whatever the store holds after any update
        // above.
        Feed feed = this.this$0.services.feedStore.getFeed(feedEntry.id, false);
        return new Pair<>(feedEntry, feed);
    }
}
