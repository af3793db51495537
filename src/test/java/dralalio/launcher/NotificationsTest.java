/*
 * Robolectric tests that play the system's part toward the launcher's notification listener
 * service and check what reaches the home side: held buckets, change callbacks, home rows and
 * popups, inline replies, the media tile, batching, and the access dialog. The helpers connect the
 * service, add a notification to the shadow's active list and deliver it with a hand-built
 * ranking. After each step the main looper is idled so the service's queued work has run before
 * anything is asserted. State is shared through the Koin graph and the app's SharedPreferences, so
 * every test starts the home first and connects the listener after. The SnoozingListener shadow,
 * registered in the class's @Config, moves snoozed notifications out of the active set so the
 * batching tests can read them back.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.launcher.Bucket;
import app.launcher.ChangeItem;
import app.launcher.NotificationDotsController;
import app.launcher.NotificationItem;
import dralalio.launcher.notification.NotificationListener;


import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowRanking;
import org.robolectric.util.ReflectionHelpers;

/** Notifications from the program's start: the listener service joined to the home list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = NotificationsTest.SnoozingListener.class)
public class NotificationsTest {

    /**
     * Creates the service and then calls onListenerConnected as the system would, idling the main
     * looper after each step so work queued by create and by the connect callback has finished
     * before the caller posts.
     */
    static NotificationListener connectListener() {
        NotificationListener service = Robolectric.buildService(NotificationListener.class).create().get();
        ShadowLooper.idleMainLooper();
        service.onListenerConnected();
        ShadowLooper.idleMainLooper();
        return service;
    }

    /** The system's ranking of the posted notification (the shadow's own map is empty). */
    static NotificationListenerService.RankingMap rankingOf(StatusBarNotification sbn) {
        // Ranking's fields are private, so they are set by reflection. The key must equal the
        // posted notification's key, or the service finds no ranking entry for it; the
        // dropped-post test shows this by using the shadow's empty ranking instead. The channel id
        // "c" matches the one every notification here is built with.
        NotificationListenerService.Ranking ranking = new NotificationListenerService.Ranking();
        ReflectionHelpers.setField(ranking, "mKey", sbn.getKey());
        ReflectionHelpers.setField(ranking, "mImportance", NotificationManager.IMPORTANCE_DEFAULT);
        ReflectionHelpers.setField(ranking, "mMatchesInterruptionFilter", true);
        ((ShadowRanking) Shadow.extract(ranking)).setChannel(
                new NotificationChannel("c", "Chat", NotificationManager.IMPORTANCE_DEFAULT));
        // The RankingMap constructor that takes a Ranking array is not public, so it is called by
        // reflection; the map then holds exactly this one entry.
        return ReflectionHelpers.callConstructor(NotificationListenerService.RankingMap.class,
                ReflectionHelpers.ClassParameter.from(NotificationListenerService.Ranking[].class,
                        new NotificationListenerService.Ranking[] {ranking}));
    }

    /**
     * The text is "text of " plus the title, so title "Hello" gives "text of Hello"; the tests
     * search the views for both strings to tell the title line from the text line.
     */
    static StatusBarNotification post(NotificationListener service, String pkg, int id, String title) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText("text of " + title).build();
        return post(service, pkg, id, n);
    }

    /**
     * Adds the notification to the shadow's active list and reads it back by key, so the service
     * is handed the same instance that getActiveNotifications returns, together with a ranking
     * that matches it.
     */
    static StatusBarNotification post(NotificationListener service, String pkg, int id, Notification n) {
        // Posted by the app in the device's own user, as the system does.
        String key = shadowOf(service).addActiveNotification(new StatusBarNotification(pkg, pkg, id, null,
                0, 0, n, android.os.Process.myUserHandle(), null, System.currentTimeMillis()));
        // addActiveNotification returns only the key, so the stored StatusBarNotification is found
        // by comparing keys; sbn stays null when no key matches.
        StatusBarNotification sbn = null;
        for (StatusBarNotification s : service.getActiveNotifications()) {
            if (s.getKey().equals(key)) sbn = s;
        }
        service.onNotificationPosted(sbn, rankingOf(sbn));
        // Idling lets the service finish handling the post on the main thread before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
        return sbn;
    }

    static final String CHAT = "com.example.chat";

    /**
     * The home side keys buckets by package and user; using the notification's own user handle,
     * the device user set in post, makes the lookup reach the bucket the service filled.
     */
    static ChangeItem appOf(StatusBarNotification sbn) {
        return new ChangeItem(sbn.getPackageName(), sbn.getUser());
    }

    /** A notification posted after the program started is held for its app's home item. */
    @Test
    public void postedNotificationIsHeldForItsApp() throws Exception {
        // The home starts before the listener connects, so the Koin graph and the controller exist
        // when the service first reports a notification.
        StartProgram.startHome();
        NotificationListener service = connectListener();
        StatusBarNotification sbn = post(service, CHAT, 1, "Hello");
        // The controller comes from the Koin graph, so it is the same instance the service feeds
        // and its buckets reflect the post.
        NotificationDotsController dots = KoinJavaComponent.get(NotificationDotsController.class);
        Bucket bucket = dots.getBucket(appOf(sbn));
        assertNotNull("the home side holds the app's notifications " + sbn.getUser(), bucket);
        // Only one notification was posted for the app, so the head of its bucket must be that
        // notification.
        assertEquals(sbn.getKey(), bucket.getHead().getKey());
    }

    /** The home side's listeners are told which app's notifications changed. */
    @Test
    public void homeListenersAreToldOfThePostedApp() throws Exception {
        StartProgram.startHome();
        NotificationListener service = connectListener();
        NotificationDotsController dots = KoinJavaComponent.get(NotificationDotsController.class);
        List<String> told = new ArrayList<>();
        // The listener is added before the post so it sees the change; it records only the package
        // name of the item each callback names.
        dots.getListeners().add((item, pending) -> told.add(item.packageName));
        post(service, CHAT, 1, "Hello");
        assertTrue(told.toString(), told.contains(CHAT));
    }

    /** A notification the system removes is taken off its app's item. */
    @Test
    public void removedNotificationIsDismissed() throws Exception {
        StartProgram.startHome();
        NotificationListener service = connectListener();
        StatusBarNotification sbn = post(service, CHAT, 1, "Hello");
        NotificationDotsController dots = KoinJavaComponent.get(NotificationDotsController.class);
        assertEquals(1, dots.getBucket(appOf(sbn)).items.size());
        // The system reports a cancel. The next assertion reads items without a null check, so the
        // bucket is expected to remain while its list becomes empty.
        service.onNotificationRemoved(sbn, rankingOf(sbn), NotificationListenerService.REASON_CANCEL);
        ShadowLooper.idleMainLooper();
        assertTrue(dots.getBucket(appOf(sbn)).items.isEmpty());
    }

    /** Rules: a post without a ranking entry, or while disconnected, is not held. */
    @Test
    public void postsWithoutRankingOrWhileDisconnectedAreDropped() throws Exception {
        StartProgram.startHome();
        NotificationListener service = connectListener();
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Unranked").build();
        // This overload builds the StatusBarNotification inside the shadow, and the shadow's
        // getCurrentRanking has no entry for its key, so the service must store nothing.
        shadowOf(service).addActiveNotification(CHAT, 2, n);
        // Index 0 is the only active notification, since post has not run yet in this test.
        service.onNotificationPosted(service.getActiveNotifications()[0], service.getCurrentRanking());
        ShadowLooper.idleMainLooper();
        assertTrue(service.getStore().current().isEmpty());

        // After the disconnect, even a post carrying a proper ranking must leave the store empty.
        service.onListenerDisconnected();
        ShadowLooper.idleMainLooper();
        post(service, CHAT, 3, "Late");
        assertTrue(service.getStore().current().isEmpty());
    }

    /** The media tile's session is the active session whose app posted a media notification. */
    @Test
    public void activeMediaSessionReachesTheHomeSide() throws Exception {
        StartProgram.startHome();
        NotificationListener service = connectListener();
        // The session is made active and playing, and its controller's package is used as the
        // poster, so the media notification and the active session share both the package and the
        // MediaStyle token.
        MediaSession session = new MediaSession(RuntimeEnvironment.getApplication(), "player");
        session.setPlaybackState(new PlaybackState.Builder()
                .setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        session.setActive(true);
        MediaController controller = session.getController();
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Song")
                .setStyle(new Notification.MediaStyle().setMediaSession(session.getSessionToken())).build();
        post(service, controller.getPackageName(), 5, n);
        // The active session list arrives after the media notification is posted; this test covers
        // that order.
        service.onActiveSessionsChanged(new ArrayList<>(Collections.singletonList(controller)));
        ShadowLooper.idleMainLooper();
        NotificationDotsController dots = KoinJavaComponent.get(NotificationDotsController.class);
        assertNotNull("the media tile has a session", dots.getActiveSession());
        // The tile's session must carry the token that was set on the notification's MediaStyle.
        assertEquals(session.getSessionToken(), dots.getActiveSession().token);
    }

    /** The chat app installed and put on home as a favorite; the home activity started. */
    static Activity homeWithChat() throws Exception {
        // The app is installed and the first start is marked done before the home starts. The
        // favorite is added afterwards, and the wait lasts until the home list's text contains the
        // package.
        HomeListTest.install(CHAT, "Chat");
        HomeListTest.firstStartDone();
        Activity activity = StartProgram.startHome();
        HomeListTest.koin(app.launcher.HomeScreen.class).getPreferences().favorites().add(HomeListTest.app(CHAT));
        HomeListTest.waitFor(activity, l -> l.contains(CHAT));
        return activity;
    }

    /** A posted notification shows on its app's home row; its icon expands it; clearing cancels it. */
    @Test
    public void notificationShowsOnHomeRowExpandsAndIsDismissed() throws Exception {
        // The listener connects after the home is shown, so the notification reaches a row that
        // already exists.
        Activity activity = homeWithChat();
        NotificationListener service = connectListener();
        StatusBarNotification sbn = post(service, CHAT, 1, "Hello");
        HomeListTest.waitFor(activity, l -> l.contains("Hello") && l.contains("text of Hello"));

        android.view.View popup = expand(activity, "Hello");
        assertNotNull("the notification expands in the app's popup", popup);
        assertNotNull(HomeOptionsTest.findText(popup, "text of Hello"));

        // Clearing from the popup must cancel through the listener, which leaves the shadow's
        // active list empty.
        popup.findViewById(R.id.clear_all_view).performClick();
        HomeOptionsTest.idle();
        assertEquals("cancelled through the listener", 0, service.getActiveNotifications().length);
        // The removal is delivered by hand, as the system would after a cancel. The row must then
        // lose the title but keep the app.
        service.onNotificationRemoved(sbn, rankingOf(sbn), NotificationListenerService.REASON_CANCEL);
        HomeListTest.waitFor(activity, l -> l.contains(CHAT) && !l.contains("Hello"));
    }

    /** A home row rebuilt while its app has a notification (the app updated) still shows it. */
    @Test
    public void rebuiltHomeRowKeepsShowingItsNotification() throws Exception {
        Activity activity = homeWithChat();
        post(connectListener(), CHAT, 1, "Hello");
        HomeListTest.waitFor(activity, l -> l.contains("Hello"));
        // LauncherApps reports the package as added again, which rebuilds its home row; the wait
        // then checks that the rebuilt row still shows both title and text.
        shadowOf(activity.getSystemService(android.content.pm.LauncherApps.class)).notifyPackageAdded(CHAT);
        HomeOptionsTest.idle();
        HomeListTest.waitFor(activity, l -> l.contains("Hello") && l.contains("text of Hello"));
    }

    /** Opens the popup of the home row that shows the text, by its icon. */
    static android.view.View expand(Activity activity, String text) throws Exception {
        // The icon of the row holding the text is clicked; popup_root is looked up on the
        // activity, so a null result means no popup opened.
        HomeListTest.row(activity, text).findViewById(R.id.icon_image_view).performClick();
        HomeOptionsTest.idle();
        return activity.findViewById(R.id.popup_root);
    }

    /** The inline reply of a notification sends the typed text to its RemoteInput. */
    @Test
    public void inlineReplySendsTheRemoteInput() throws Exception {
        Activity activity = homeWithChat();
        NotificationListener service = connectListener();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // FLAG_MUTABLE lets the typed RemoteInput results be filled into the intent when the reply
        // is sent; an immutable intent could not carry them.
        android.app.PendingIntent replyIntent = android.app.PendingIntent.getBroadcast(app, 0,
                new android.content.Intent("com.example.chat.REPLY"), android.app.PendingIntent.FLAG_MUTABLE);
        android.app.RemoteInput input = new android.app.RemoteInput.Builder("reply_text").setLabel("Reply").build();
        Notification n = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Anna").setContentText("See you?")
                .addAction(new Notification.Action.Builder(null, "Reply", replyIntent).addRemoteInput(input).build())
                .build();
        post(service, CHAT, 2, n);
        HomeListTest.waitFor(activity, l -> l.contains("See you?"));

        android.view.View popup = expand(activity, "See you?");
        android.widget.EditText field = popup.findViewById(R.id.reply_input);
        assertTrue("the reply box shows", popup.findViewById(R.id.reply_group).isShown());
        field.setText("On my way");
        popup.findViewById(R.id.reply_button_send).performClick();
        HomeOptionsTest.idle();

        // Robolectric records sent broadcasts: exactly one must go out, with the reply action and
        // the typed text under the RemoteInput's result key "reply_text".
        List<android.content.Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.example.chat.REPLY", sent.get(0).getAction());
        assertEquals("On my way", android.app.RemoteInput.getResultsFromIntent(sent.get(0)).getCharSequence("reply_text").toString());
    }

    /** The launcher's own notification of the given id, as the notification manager holds it. */
    static Notification ownNotification(int id) {
        // Looks through the launcher's own active notifications for the id; null means none has
        // it, which the batch test uses to see the arrived notification removed.
        for (StatusBarNotification s : RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)
                .getActiveNotifications()) {
            if (s.getId() == id) return s.getNotification();
        }
        return null;
    }

    /**
     * The device's snooze, which Robolectric's listener shadow lacks: a snoozed notification
     * leaves the active ones for the snoozed ones.
     */
    @Implements(NotificationListenerService.class)
    public static class SnoozingListener extends ShadowNotificationListenerService {
        /**
         * Insertion order is kept, so getSnoozedNotifications returns notifications in the order
         * they were snoozed, and a repeated key replaces the earlier entry.
         */
        final Map<String, StatusBarNotification> snoozed = new LinkedHashMap<>();

        @Implementation
        protected void snoozeNotification(String key, long durationMs) {
            // The matching active notification is cancelled, which takes it out of the active
            // list, and kept under its key; durationMs is never read, so nothing comes back on its
            // own.
            for (StatusBarNotification sbn : getActiveNotifications(null, 0)) {
                if (sbn.getKey().equals(key)) {
                    cancelNotification(key);
                    snoozed.put(key, sbn);
                }
            }
        }

        @Implementation
        protected StatusBarNotification[] getSnoozedNotifications() {
            // A fresh array is built on each call, and it is empty when nothing has been snoozed.
            return snoozed.values().toArray(new StatusBarNotification[0]);
        }
    }

    /**
     * The batch cycle. A chosen app's notification is held, another app's is not; the summary
     * says when the batch comes; when due, the batch arrives naming exactly the held ones; Show
     * lists them as tiles, takes the arrived notification away and counts the next batch from then.
     */
    @Test
    public void batchCycleHoldsSummarisesArrivesAndListsTheHeldOnes() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        HomeListTest.install("com.example.mail", "Mail");
        homeWithChat();
        // Only the chat app is added to the batch feed, so the mail notification posted later must
        // not be held.
        HomeListTest.koin(app.launcher.AppPreferences.class).batchFeed().add(HomeListTest.app(CHAT));
        // Summary on for the chosen apps only; the last batch was eight hours ago, so the next one is due.
        android.content.SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences",
                android.content.Context.MODE_PRIVATE);
        // The last batch time is set 8 × 3,600,000 = 28,800,000 ms before start, which the test
        // treats as making the next batch due.
        long start = System.currentTimeMillis();
        // commit writes synchronously, so the values are in place before the listener connects and
        // reads them.
        prefs.edit().putBoolean("dralalio.launcher.key.NOTIFICATION_BATCHING_ENABLED", true)
                .putBoolean("dralalio.launcher.key.BATCH_SILENT_NOTIFICATIONS", false)
                .putLong("dralalio.launcher.key.LAST_NOTIFICATION_BATCH_CHECK_TIME", start - 8 * 3600_000L)
                .commit();
        NotificationListener service = connectListener();
        Notification hello = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Hello").setContentText("text of Hello")
                .setContentIntent(android.app.PendingIntent.getActivity(app, 0,
                        new android.content.Intent("com.example.chat.OPEN"), android.app.PendingIntent.FLAG_IMMUTABLE))
                .build();
        // The content intent lets the test check later that tapping the listed tile opens this
        // very notification.
        StatusBarNotification held = post(service, CHAT, 1, hello);
        post(service, "com.example.mail", 2, "Invoice");
        HomeOptionsTest.idle();
        // Only the chat app's notification went to the snoozed set; the mail one stayed active.
        assertEquals("only the chosen app's is held", held.getKey(), service.getSnoozedNotifications()[0].getKey());
        assertEquals(1, service.getSnoozedNotifications().length);
        // The launcher's summary is posted under id -1 as a high-priority reminder.
        Notification summary = ownNotification(-1);
        assertNotNull("the summary is posted", summary);
        assertEquals(Notification.CATEGORY_REMINDER, summary.category);
        assertEquals(Notification.PRIORITY_HIGH, summary.priority);

        // The system hands the summary to the listener: the batch is due, so it arrives.
        post(service, app.getPackageName(), -1, summary);
        // Once the summary is handed back while due, the arrived notification replaces it under
        // the same id -1.
        HomeOptionsTest.idle();
        Notification arrived = ownNotification(-1);
        // The arrived notification's text names the app label of the held notification, "Chat".
        assertEquals("Chat", arrived.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending its content intent starts the batch list activity; that started intent is then
        // used to build the activity.
        arrived.contentIntent.send();
        android.content.Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(dralalio.launcher.notification.batching.BatchedNotificationsActivity.class.getName(),
                open.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(dralalio.launcher.notification.batching.BatchedNotificationsActivity.class, open)
                .setup().get();
        HomeOptionsTest.idle();
        android.view.View decor = list.getWindow().getDecorView();
        // The held notifications are listed through a SortedItemAdapter, i.e. as tiles.
        assertTrue("listed as tiles", listIn(decor).getAdapter() instanceof app.launcher.SortedItemAdapter);
        assertNotNull("lists the held notification", HomeOptionsTest.findText(decor, "text of Hello"));
        assertNull("and only that", HomeOptionsTest.findText(decor, "text of Invoice"));
        // Showing the list cancels the arrived notification and writes a last-batch time no
        // earlier than start, so the next batch is counted from the show.
        assertNull("the arrived notification goes once shown", ownNotification(-1));
        assertTrue("the next batch is counted from the show",
                prefs.getLong("dralalio.launcher.key.LAST_NOTIFICATION_BATCH_CHECK_TIME", 0) >= start);

        // A tapped tile opens its notification.
        HomeOptionsTest.tap(list, "text of Hello");
        // Tapping the tile sends the held notification's own content intent, which starts the OPEN
        // action.
        assertEquals("com.example.chat.OPEN", shadowOf(app).getNextStartedActivity().getAction());
    }

    /** A notification of the chat app's group "g"; a tap opens it and clears it (auto cancel). */
    static Notification grouped(android.app.Application app, String title, boolean summary) {
        // All three share group "g", auto cancel and the same OPEN content intent, so tapping a
        // child behaves as a tap on the system shade would.
        return new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText("text of " + title).setGroup("g").setGroupSummary(summary)
                .setAutoCancel(true).setContentIntent(android.app.PendingIntent.getActivity(app, 0,
                        new android.content.Intent("com.example.chat.OPEN"), android.app.PendingIntent.FLAG_IMMUTABLE))
                .build();
    }

    /**
     * A child of a group that is cleared from the arrived batch (tapped, auto cancel)
     * holds its group's summary with it, though the group has another child.
     */
    @Test
    public void aChildClearedFromTheBatchHoldsItsGroupSummaryToo() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        homeWithChat();
        HomeListTest.koin(app.launcher.AppPreferences.class).batchFeed().add(HomeListTest.app(CHAT));
        app.getSharedPreferences(app.getPackageName() + "_preferences", android.content.Context.MODE_PRIVATE).edit()
                .putBoolean("dralalio.launcher.key.NOTIFICATION_BATCHING_ENABLED", true)
                .putBoolean("dralalio.launcher.key.BATCH_SILENT_NOTIFICATIONS", false)
                .putLong("dralalio.launcher.key.LAST_NOTIFICATION_BATCH_CHECK_TIME",
                        System.currentTimeMillis() - 8 * 3600_000L)
                .commit();
        NotificationListener service = connectListener();
        post(service, CHAT, 1, grouped(app, "Anna", false));
        post(service, CHAT, 2, grouped(app, "Ben", false));
        StatusBarNotification summary = post(service, CHAT, 3, grouped(app, "Chat group", true));
        HomeOptionsTest.idle();
        // Both children and the group summary are held, three in all.
        assertEquals("the group is held", 3, service.getSnoozedNotifications().length);

        // The batch arrives and is opened; the user taps Anna's tile.
        post(service, app.getPackageName(), -1, ownNotification(-1));
        HomeOptionsTest.idle();
        // The arrived batch notification is opened the same way as in the batch cycle test.
        ownNotification(-1).contentIntent.send();
        Activity list = Robolectric.buildActivity(dralalio.launcher.notification.batching.BatchedNotificationsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        HomeOptionsTest.idle();
        // The first child's tile is tapped; with auto cancel this clears it while the other child
        // stays held.
        HomeOptionsTest.tap(list, "text of Anna");

        List<String> held = new ArrayList<>();
        // The batcher's own held list is read rather than the shadow's, since it decides what
        // stays with the group.
        for (NotificationItem item : service.getBatcher().getSnoozedNotifications()) {
            held.add(item.getKey());
        }
        // The summary must stay held even though one child of the group is still held too.
        assertTrue("the group's summary is held with its child: " + held, held.contains(summary.getKey()));
    }

    /** The media tile shows the active session; its buttons reach the session's transport controls. */
    @Test
    public void mediaTileShowsTheSessionAndDrivesItsTransportControls() throws Exception {
        HomeListTest.firstStartDone();
        Activity activity = StartProgram.startHome();
        NotificationListener service = connectListener();
        MediaSession session = new MediaSession(RuntimeEnvironment.getApplication(), "player");
        session.setActive(true);
        MediaController controller = session.getController();
        // Metadata and playback state are set on the controller's shadow, which is what the tile
        // reads for its title, artist and buttons.
        org.robolectric.shadows.ShadowMediaController player = Shadow.extract(controller);
        player.setMetadata(new android.media.MediaMetadata.Builder()
                .putString(android.media.MediaMetadata.METADATA_KEY_TITLE, "Song title")
                .putString(android.media.MediaMetadata.METADATA_KEY_ARTIST, "Artist").build());
        player.setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Song title")
                .setStyle(new Notification.MediaStyle().setMediaSession(session.getSessionToken())).build();
        post(service, controller.getPackageName(), 5, n);
        service.onActiveSessionsChanged(new ArrayList<>(Collections.singletonList(controller)));
        // The tile must show both the title and the artist taken from the session's metadata.
        HomeListTest.waitFor(activity, l -> l.contains("Song title") && l.contains("Artist"));

        android.view.View tile = HomeListTest.row(activity, "Artist");
        // The shadow records the last transport action, so each click can be checked on its own.
        org.robolectric.shadows.ShadowTransportControls controls = Shadow.extract(controller.getTransportControls());
        tile.findViewById(R.id.action_play).performClick();
        // The state is PLAYING, so the play button is expected to send a pause.
        assertEquals(PlaybackState.ACTION_PAUSE, controls.getLastPerformedAction());
        tile.findViewById(R.id.action_skip_next).performClick();
        assertEquals(PlaybackState.ACTION_SKIP_TO_NEXT, controls.getLastPerformedAction());
        tile.findViewById(R.id.action_skip_previous).performClick();
        assertEquals(PlaybackState.ACTION_SKIP_TO_PREVIOUS, controls.getLastPerformedAction());
    }

    /**
     * Depth-first in child order: returns the view itself if it is a RecyclerView, otherwise the
     * first one below it, and null for a leaf or a tree with none.
     */
    static androidx.recyclerview.widget.RecyclerView listIn(android.view.View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) return (androidx.recyclerview.widget.RecyclerView) v;
        if (!(v instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            androidx.recyclerview.widget.RecyclerView found = listIn(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the settings row with the title, scrolling the list to it. */
    static void tapSetting(Activity settings, String title) throws Exception {
        // The settings list is found anywhere under root_view.
        androidx.recyclerview.widget.RecyclerView list = listIn(settings.findViewById(R.id.root_view));
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // A RecyclerView only binds rows near the visible area, so each position is scrolled
            // to and the looper idled before its text is searched.
            list.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
            android.view.View text = HomeOptionsTest.findText(list, title);
            // The match is often a TextView inside the row, so the walk climbs parents until it
            // reaches the clickable row.
            if (text != null) {
                while (!text.isClickable()) text = (android.view.View) text.getParent();
                text.performClick();
                HomeOptionsTest.idle();
                return;
            }
        }
        // The loop ran through every adapter position without finding the title.
        throw new AssertionError("no setting " + title);
    }

    /** Turning on notification previews asks with the access dialog; Enable opens the system's listener settings. */
    @Test
    public void accessDialogOpensTheListenerSettings() throws Exception {
        HomeListTest.firstStartDone();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The home activity is resolved from the HOME intent limited to this package, so the test
        // starts whichever activity the manifest declares for it.
        android.content.Intent main = new android.content.Intent(android.content.Intent.ACTION_MAIN)
                .addCategory(android.content.Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        main.setClassName(app, app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
        org.robolectric.android.controller.ActivityController<? extends Activity> home = Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().visible();
        HomeOptionsTest.idle();
        // Ctrl+S opens the settings; they come to the front over the home screen.
        home.get().onKeyDown(android.view.KeyEvent.KEYCODE_S, new android.view.KeyEvent(0, 0,
                android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_S, 0, android.view.KeyEvent.META_CTRL_ON));
        // Pausing the home and then stopping it after the settings are visible matches the system
        // bringing the settings to the front.
        home.pause();
        Activity settings = Robolectric.buildActivity(dralalio.launcher.settings.SettingsActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().visible().get();
        home.stop();
        HomeOptionsTest.idle();
        // Each tap opens the next settings screen, and the last one switches the previews on.
        tapSetting(settings, "Features");
        tapSetting(settings, "Notifications");
        tapSetting(settings, "Notification previews");
        android.view.View decor = settings.getWindow().getDecorView();
        assertNotNull("the access dialog shows", HomeOptionsTest.findText(decor, "Notification access"));
        HomeOptionsTest.tap(settings, "Enable");
        android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Enable must start the system's notification listener settings.
        assertEquals(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, started.getAction());
    }
}
