/*
 * Builds a launcher category for music and audio entries. It keeps shortcuts with a flag bit set
 * and apps whose package is in a fixed set, orders them with the shared smart comparator, and
 * appends up to five items from the feed of each matched shortcut. The category offers a single
 * option item, built at construction. When it is created with openSettings, its icon check opens
 * the settings screen instead of deferring to the parent category.
 */
package app.launcher;

import dralalio.launcher.R;
import dralalio.launcher.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MusicAppsSetting extends AppListCategory {
   public static final Companion Companion = new Companion(null);
   /**
    * Set once at construction; when true, checkIcon goes to the settings screen instead of running
    * the parent's logic.
    */
   public final boolean openSettings;
   /**
    * Single-element list built once in the constructor; getAllItems hands back this same instance
    * on every call.
    */
   public final List<OptionItem> items;

   public MusicAppsSetting(HomeScreen context, boolean openSettings) {
      // Passes the home screen's media preferences to the parent category, together with fixed
      // flag arguments.
      super(context, context.getPreferences().media(), false, false, 0, false, false, 124);
      this.openSettings = openSettings;
      this.items = Collections.singletonList(new CategoryItem(context, R.string.category_music_v2, R.string.app_options_music_summary, null, null, 24));
   }

   @Override
   public boolean checkIcon() {
      // Returning true reports the check as handled without calling the parent implementation at
      // all.
      if (this.openSettings) {
         SettingsActivity.Companion.open(getContext(), null);
         return true;
      } else {
         return super.checkIcon();
      }
   }

   @Override
   public List<ListItem> sortByRank(List<? extends ListItem> appsList) {
      // Each item's package name is tested against this set, which is rebuilt on every call.
      Collection musicPackages = SetsKt.setOf(new String[]{"au.com.shiftyjelly.pocketcasts", "tv.plex.labs.plexamp", "com.google.android.apps.youtube.music", "com.spotify.music", "com.netease.cloudmusic", "com.google.android.apps.podcasts", "com.apple.android.music", "com.aspiro.tidal", "com.bandcamp.android", "com.amazon.mp3", "com.audible.application", "com.tencent.qqmusic", "com.kodarkooperativet.blackplayerex", "com.rhmsoft.pulsar.pro", "com.piyush.music", "com.sony.songpal.mdr", "com.maxmpz.audioplayer", "ak.alizandro.smartaudiobookplayer", "in.krosbits.musicolet", "com.bambuna.podcastaddict", "com.pittvandewitt.wavelet", "com.bbc.sounds", "com.maxmpz.equalizer", "com.sec.android.app.music", "de.danoeh.antennapod", "com.jellyworkz.mubert", "com.brainfm.app", "code.name.monkey.retromusic", "com.sonos.acr2", "com.globaldelight.boom", "com.awedea.nyx", "com.endel.endel", "deezer.android.app", "pl.Radio357", "com.extreamsd.usbaudioplayerpro", "io.stellio.music", "com.foobar2000.foobar2000", "com.overdrive.mobile.android.libby", "com.sonyericsson.music", "com.reallybadapps.podcastguru", "com.qobuz.music", "de.deutschlandfunk.dlfaudiothek", "ru.yandex.music", "de.ph1b.audiobook", "mindmine.audiobook", "com.lge.tonentalkplus.tonentalkfree", "com.kabouzeid.gramophone", "com.soundcloud.android", "com.jetappfactory.jetaudioplus", "com.earthflare.android.radioparadisewidget.gpv2", "at.zuggabecka.radiofm4", "com.hiby.music", "com.bookbeat.android", "com.google.android.music", "fi.radiosoitinsuomi.radiotfi", "com.primephonic.app", "com.musicplayer.blackplayerfree", "de.radio.android.prime", "com.neutroncode.mp", "gonemad.gmmp", "com.simplecity.amp_pro", "radiotime.player", "nz.co.radionz.android", "com.doubleTwist.cloudPlayer", "com.global.player", "com.motorola.fmplayer", "fm.castbox.audiobook.radio.podcast", "com.oceanwing.soundcore", "com.sony.songpal", "de.ard.audiothek", "cz.rozhlas.mujrozhlas", "com.idagio.app", "com.mixcloud.player", "dev.netlob.spotistats", "com.microsoft.surfaceaudio", "dk.redia.eReolen", "com.iBroadcast", "grit.storytel.app", "com.audioteka", "org.wakingup.android", "com.rhmsoft.pulsar", "com.itunestoppodcastplayer.app", "com.streamsoftinc.artistconnection", "com.pennymac.app", "org.npr.one", "com.peakpocketstudios.lofiradio", "com.google.android.projection.gearhead.phonescreen", "com.shazam.android", "com.streetvoice.streetvoice", "com.rhmsoft.omnia", "com.jonathanpuckey.radiogarden", "com.ventismedia.android.mediamonkey", "com.sirius", "com.sennheiser.control", "com.tom.bluetoothDevicesWidget", "uk.org.ngo.squeezer", "org.videolan.vlc", "com.lenbrook.sovi.bluesound", "nl.omroep.npo.radio1", "com.aimp.player"});
      List matched = new ArrayList();

      // keep shortcuts carrying flag 0x10 and apps from the known music/audio packages
      for (ListItem it : appsList) {
         if (it instanceof ShortcutItem && (((ShortcutItem) it).getFlags() & 0x10L) == 16L || musicPackages.contains(it.changeItem.packageName)) {
            matched.add(it);
         }
      }

      // Only the filtered matches are sorted, and this sorted list becomes the head of the
      // returned result.
      List sortedItems = CollectionsKt.sortedWith(matched, ListItem.smartComparator);
      List resultList = new ArrayList();

      // Walking the sorted order groups feed items by the position of the shortcut they came from.
      for (ListItem individualItem : (List<ListItem>) sortedItems) {
         // Each shortcut that is a folder contributes up to five of the folder's items, while
         // every other item contributes an empty list.
         Feed folder = individualItem instanceof ShortcutItem ? FeedManagerKt.findFeed(getManager(), individualItem) : null;
         // A shortcut with no feed, or a feed with fewer than five items, adds only what exists,
         // and possibly nothing.
         CollectionsKt.addAll(resultList, folder != null
               ? CollectionsKt.take(folder.getItems(), 5)
               : CollectionsKt.emptyList());
      }

      List uniqueItems = resultList;
      // Feed items come after all the sorted matches, not directly after their own shortcut. For
      // example, two matched apps plus one shortcut whose feed holds eight items give 3 + 5 = 8
      // entries: the three sorted matches, then the feed's first five.
      return CollectionsKt.plus(sortedItems, uniqueItems);
   }

   @Override
   public List<OptionItem> getAllItems() {
      // Returns the list built in the constructor, not a new copy.
      return this.items;
   }

   /**
    * Holds no state or methods; the static field above holds its only instance.
    */
   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
      }
   }
}
