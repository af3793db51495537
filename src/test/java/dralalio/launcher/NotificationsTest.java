package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowRanking;
import org.robolectric.util.ReflectionHelpers;

/** Notifications from the program's start: the listener service joined to the home list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class NotificationsTest {

    static NotificationListener connectListener() {
        NotificationListener service = Robolectric.buildService(NotificationListener.class).create().get();
        ShadowLooper.idleMainLooper();
        service.onListenerConnected();
        ShadowLooper.idleMainLooper();
        return service;
    }

    /** The system's ranking of the posted notification (the shadow's own map is empty). */
    static NotificationListenerService.RankingMap rankingOf(StatusBarNotification sbn) {
        NotificationListenerService.Ranking ranking = new NotificationListenerService.Ranking();
        ReflectionHelpers.setField(ranking, "mKey", sbn.getKey());
        ReflectionHelpers.setField(ranking, "mImportance", NotificationManager.IMPORTANCE_DEFAULT);
        ((ShadowRanking) Shadow.extract(ranking)).setChannel(
                new NotificationChannel("c", "Chat", NotificationManager.IMPORTANCE_DEFAULT));
        return ReflectionHelpers.callConstructor(NotificationListenerService.RankingMap.class,
                ReflectionHelpers.ClassParameter.from(NotificationListenerService.Ranking[].class,
                        new NotificationListenerService.Ranking[] {ranking}));
    }

    static StatusBarNotification post(NotificationListener service, String pkg, int id, String title) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText("text of " + title).build();
        return post(service, pkg, id, n);
    }

    static StatusBarNotification post(NotificationListener service, String pkg, int id, Notification n) {
        String key = shadowOf(service).addActiveNotification(pkg, id, n);
        StatusBarNotification sbn = null;
        for (StatusBarNotification s : service.getActiveNotifications()) {
            if (s.getKey().equals(key)) sbn = s;
        }
        service.onNotificationPosted(sbn, rankingOf(sbn));
        ShadowLooper.idleMainLooper();
        return sbn;
    }

    static final String CHAT = "com.example.chat";

    static ChangeItem appOf(StatusBarNotification sbn) {
        return new ChangeItem(sbn.getPackageName(), sbn.getUser());
    }

    /** Job: a notification posted after the program started is held for its app's home item. */
    @Test
    public void postedNotificationIsHeldForItsApp() throws Exception {
        StartProgram.startHome();
        NotificationListener service = connectListener();
        StatusBarNotification sbn = post(service, CHAT, 1, "Hello");
        NotificationDotsController dots = KoinJavaComponent.get(NotificationDotsController.class);
        Bucket bucket = dots.getBucket(appOf(sbn));
        assertNotNull("the home side holds the app's notifications " + sbn.getUser(), bucket);
        assertEquals(sbn.getKey(), bucket.getHead().getKey());
    }

    /** Job: the home side's listeners are told which app's notifications changed. */
    @Test
    public void homeListenersAreToldOfThePostedApp() throws Exception {
        StartProgram.startHome();
        NotificationListener service = connectListener();
        NotificationDotsController dots = KoinJavaComponent.get(NotificationDotsController.class);
        List<String> told = new ArrayList<>();
        dots.getListeners().add((item, pending) -> told.add(item.packageName));
        post(service, CHAT, 1, "Hello");
        assertTrue(told.toString(), told.contains(CHAT));
    }

    /** Job: a notification the system removes is taken off its app's item. */
    @Test
    public void removedNotificationIsDismissed() throws Exception {
        StartProgram.startHome();
        NotificationListener service = connectListener();
        StatusBarNotification sbn = post(service, CHAT, 1, "Hello");
        NotificationDotsController dots = KoinJavaComponent.get(NotificationDotsController.class);
        assertEquals(1, dots.getBucket(appOf(sbn)).items.size());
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
        shadowOf(service).addActiveNotification(CHAT, 2, n);
        service.onNotificationPosted(service.getActiveNotifications()[0], service.getCurrentRanking());
        ShadowLooper.idleMainLooper();
        assertTrue(service.getStore().current().isEmpty());

        service.onListenerDisconnected();
        ShadowLooper.idleMainLooper();
        post(service, CHAT, 3, "Late");
        assertTrue(service.getStore().current().isEmpty());
    }

    /** Job: the media tile's session is the active session whose app posted a media notification. */
    @Test
    public void activeMediaSessionReachesTheHomeSide() throws Exception {
        StartProgram.startHome();
        NotificationListener service = connectListener();
        MediaSession session = new MediaSession(RuntimeEnvironment.getApplication(), "player");
        session.setPlaybackState(new PlaybackState.Builder()
                .setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        session.setActive(true);
        MediaController controller = session.getController();
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Song")
                .setStyle(new Notification.MediaStyle().setMediaSession(session.getSessionToken())).build();
        post(service, controller.getPackageName(), 5, n);
        service.onActiveSessionsChanged(new ArrayList<>(Collections.singletonList(controller)));
        ShadowLooper.idleMainLooper();
        NotificationDotsController dots = KoinJavaComponent.get(NotificationDotsController.class);
        assertNotNull("the media tile has a session", dots.getActiveSession());
        assertEquals(session.getSessionToken(), dots.getActiveSession().token);
    }
}
