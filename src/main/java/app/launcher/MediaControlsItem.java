/*
 * Models a home-screen media tile tied to one MediaController session. It reads metadata and
 * playback state from the controller, keeps the description, art and a playing flag, and reports
 * each change to a Listener so the host can rebind the tile. bindViewHolder pushes that state into
 * a WidgetHolder and routes clicks on its views through onControlClicked, which drives the
 * transport controls, spring animations or opening the player. The constructor registers a
 * MediaController.Callback and a forever observer on the theme live data, and both are removed in
 * onSessionDestroyed. Artwork comes from the description's icon bitmap, from a background job, or
 * from a tinted placeholder that is rebuilt when the theme changes.
 */
package app.launcher;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaDescription;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import dralalio.launcher.R;
import androidx.core.content.ContextCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.lifecycle.Observer;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;

public final class MediaControlsItem
  extends OptionItem
  implements ItemDelegate, Observer
{
  public static final MediaControlsItem.Companion Companion = new MediaControlsItem.Companion(null);
  public final HomeScreen app;
  public final MediaControlsItem.Listener listener;
  public final MediaController.Callback callback;
  public final MediaController.TransportControls transportControls;
  public final MediaController controller;
  public final int slotId;
  public NotificationItem adapter;
  public Drawable artDrawable;
  public Drawable albumArt;
  public MediaDescription description;
  /**
   * Null or TRUE means playing to onControlClicked, but only TRUE picks playIcon in
   * bindViewHolder; the constructor starts it at TRUE.
   */
  public Boolean isPlaying;
  public final int defaultViewType;
  public Drawable placeholderArt;
  /**
   * Both offsets are negative multiples of the platform's minimum fling velocity and are used as
   * spring start velocities, not as distances.
   */
  public final float maxSwipeOffset;
  public final float minSwipeOffset;
  public final SpringForce primarySpring;
  public final SpringForce secondarySpring;
  public Job artJob;
  public boolean loadArtAsync;
  public final int itemCount = 6;
  public final boolean hasStableIds = true;
  
  public MediaControlsItem(HomeScreen app, SessionController.Session args, MediaControlsItem.Listener listener)
  {
    super(app, 6, 0L, 4);
    this.app = app;
    this.listener = listener;
    controller = args.controller;
    slotId = args.slotId;
    transportControls = controller.getTransportControls();
    adapter = args.item;
    MediaMetadata metadata = controller.getMetadata();
    description = ((metadata == null) ? null : metadata.getDescription());
    artDrawable = bitmapDrawableFrom(description);
    // With a scaled minimum fling velocity of 100, maxSwipeOffset is -500 and minSwipeOffset is
    // -5.
    maxSwipeOffset = (-(float) ViewConfiguration.get(app.context).getScaledMinimumFlingVelocity() * 5.0F);
    minSwipeOffset = (-(float) ViewConfiguration.get(app.context).getScaledMinimumFlingVelocity() * 0.05F);
    // SpringForce takes the final position. The primary spring rests at scale 1.0 and is stiffer
    // and bouncier (damping 0.6) than the secondary spring, which rests at translation 0.
    SpringForce primary = new SpringForce(1.0F);
    primary.setDampingRatio(0.6F);
    primary.setStiffness(400.0F);
    primarySpring = primary;
    SpringForce secondary = new SpringForce(0.0F);
    secondary.setDampingRatio(0.75F);
    secondary.setStiffness(200.0F);
    secondarySpring = secondary;
    // Clearable notifications get view type 3 and all others get 0; getDefaultViewType returns
    // this value.
    if (adapter.clearable) {
      defaultViewType = 3;
    } else {
      defaultViewType = 0;
    }
    callback = new MediaController.Callback()
    {
      @Override
      public void onMetadataChanged(MediaMetadata changedMetadata)
      {
        // The controller is queried again instead of trusting the callback argument
        MediaMetadata current = controller.getMetadata();
        description = ((current == null) ? null : current.getDescription());
        artDrawable = bitmapDrawableFrom(description);
        // Metadata changes are reported with animate false, unlike playback changes.
        listener.onStateChanged(MediaControlsItem.this, false);
      }
      
      @Override
      public void onPlaybackStateChanged(PlaybackState state)
      {
        if (state != null) {
          updatePlaybackState(state, true);
        }
      }
      
      @Override
      public void onSessionDestroyed()
      {
        // The session is gone, so the item stops listening to it and to the theme
        controller.unregisterCallback(this);
        MediaControlsItem.this.app.getTheme().liveData().removeObserver(MediaControlsItem.this);
      }
    };
    // Set before the initial state is read, so a session with no state, or one that is only
    // buffering, keeps the playing default.
    isPlaying = Boolean.TRUE;
    PlaybackState playbackState = controller.getPlaybackState();
    if (playbackState != null) {
      // notify is false so no onStateChanged fires while the item is still being constructed.
      updatePlaybackState(playbackState, false);
    }
    // The callback is registered only after the initial state has been read.
    controller.registerCallback(callback);
    // observeForever is not tied to a lifecycle, so the item stays subscribed until
    // onSessionDestroyed removes it.
    app.getTheme().liveData().observeForever(this);
    // Artwork is loaded in the background only when the notification carries a large icon
    loadArtAsync = SdkLevel.isAtLeastM && adapter.notification.getLargeIcon() != null;
  }
  
  /**
   * Dispatches on the clicked view's id: play toggle, skip next, skip previous, or any other view
   * opens the player.
   */
  @Override
  public void onControlClicked(TileViewHolder holder, View view)
  {
    switch (view.getId())
    {
      case R.id.action_play:
      {
        // A null isPlaying counts as not playing, so the click sends play.
        if (Intrinsics.areEqual(isPlaying, Boolean.TRUE)) {
          transportControls.pause();
        } else {
          transportControls.play();
        }
        // The negative start velocity gives the button a small shrink kick before both axes settle
        // back at scale 1.0.
        SpringAnimator scaleX = new SpringAnimator(view, DynamicAnimation.SCALE_X);
        scaleX.spring = primarySpring;
        scaleX.startVelocity = minSwipeOffset;
        scaleX.start(1.0F);
        SpringAnimator scaleY = new SpringAnimator(view, DynamicAnimation.SCALE_Y);
        scaleY.spring = primarySpring;
        scaleY.startVelocity = minSwipeOffset;
        scaleY.start(1.0F);
        break;
      }
      case R.id.action_skip_next:
        // The whole tile view is passed, so the skip animation slides the tile rather than the
        // button.
        skipTrack(true, holder.itemView);
        break;
      case R.id.action_skip_previous:
        skipTrack(false, holder.itemView);
        break;
      default:
      {
        // Order of attempts: the notification's content intent, then the session activity, then a
        // launcher chooser for the player's package; each later step runs only if the earlier ones
        // did not launch.
        if (adapter.fireContentIntent(app, view)) {
          break;
        }
        Context context = this.context;
        PendingIntent sessionActivity = controller.getSessionActivity();
        boolean sent = false;
        if (sessionActivity != null) {
          try {
            // The overload that takes an options bundle needs API 23, so older releases send
            // without the view-based animation bundle.
            if (SdkLevel.isAtLeastM) {
              sessionActivity.send(context, 0, null, null, null, null, Animations.INSTANCE.makeBundle(view));
            } else {
              sessionActivity.send();
            }
            sent = true;
          } catch (PendingIntent.CanceledException e) {
            // A cancelled pending intent falls through to the chooser below.
            sent = false;
          }
        }
        if (sent) {
          break;
        }
        // Fall back to opening the player app through a launcher chooser
        Intent intent = new Intent("android.intent.action.MAIN")
            .addCategory("android.intent.category.LAUNCHER")
            .setPackage(controller.getPackageName());
        Context launchContext = this.context;
        Bundle options = Animations.INSTANCE.makeBundle(view);
        try {
          Intent chooser = Intent.createChooser(intent, null);
          LauncherUtils.markChooser(chooser, true);
          launchContext.startActivity(chooser, options);
        } catch (ActivityNotFoundException e) {
          // If nothing can handle the chooser, an error toast is shown instead.
          Toasts.show(launchContext, R.string.error_unknown, launchContext, 0);
        }
        break;
      }
    }
  }
  
  @Override
  public void bindViewHolder(TileViewHolder holder)
  {
    // Only WidgetHolder is accepted; any other holder throws IllegalArgumentException.
    if (!(holder instanceof WidgetHolder)) {
      throw new IllegalArgumentException("Failed requirement.");
    }
    WidgetHolder widgetHolder = (WidgetHolder) holder;
    // One listener serves the tile and its three control views, so onControlClicked tells them
    // apart by view id.
    View.OnClickListener controls = view -> onControlClicked(holder, view);
    widgetHolder.itemView.setOnClickListener(controls);
    widgetHolder.albumView.setOnClickListener(controls);
    widgetHolder.skipPreviousView.setOnClickListener(controls);
    widgetHolder.skipNextView.setOnClickListener(controls);
    MediaDescription currentDescription = this.description;
    CharSequence title;
    String titleText;
    if (currentDescription != null && (title = currentDescription.getTitle()) != null) {
      titleText = String.valueOf(title);
    } else {
      titleText = null;
    }
    // The title is set and the view re-selected only when the text differs, so an unchanged title
    // is not reset on every bind; a TextView must be selected for marquee scrolling.
    if (!Intrinsics.areEqual(String.valueOf(widgetHolder.titleView.getText()), titleText))
    {
      widgetHolder.titleView.setText(titleText);
      widgetHolder.titleView.setSelected(true);
    }
    TextView subtitleView = widgetHolder.subtitleView;
    MediaDescription subtitleDescription = this.description;
    subtitleView.setText(subtitleDescription == null ? null : subtitleDescription.getSubtitle());
    Drawable icon = Intrinsics.areEqual(isPlaying, Boolean.TRUE) ? widgetHolder.playIcon : widgetHolder.pauseIcon;
    widgetHolder.albumView.setImageDrawable(icon);
    Drawable currentArt = this.artDrawable;
    // Art priority: the description's bitmap, then a background load when loadArtAsync is set,
    // then albumArt or the placeholder.
    if (currentArt == null) {
      if (!loadArtAsync)
      {
        Drawable drawable = albumArt;
        widgetHolder.bindArt(drawable == null ? getDefaultArt() : drawable, false);
      }
      else
      {
        // Any job still attached to the holder is cancelled before the new one is stored, so a
        // recycled holder keeps only the latest load.
        Job job = ArtLoadBlock.start(app, this, widgetHolder);
        Job previousJob = widgetHolder.artJob;
        if (previousJob != null) {
          previousJob.cancel(null);
        }
        widgetHolder.artJob = job;
        artJob = job;
      }
    } else {
      widgetHolder.bindArt(currentArt, false);
    }
  }
  
  /**
   * STATE_BUFFERING is skipped and leaves isPlaying unchanged; STATE_PLAYING means playing and
   * every other state means not playing.
   */
  public final void updatePlaybackState(PlaybackState playbackState, boolean notify)
  {
    int state = playbackState.getState();
    if (state != PlaybackState.STATE_BUFFERING) {
      boolean playing;
      if (state == PlaybackState.STATE_PLAYING) {
        playing = true;
      } else {
        playing = false;
      }
      Boolean current = this.isPlaying;
      // Only a change reaches the listener. For example, with isPlaying TRUE a PLAYING state does
      // nothing, while PAUSED stores false and, if notify is set, calls onStateChanged with
      // animate true.
      if (current == null || !Intrinsics.areEqual(current, playing)) {
        this.isPlaying = playing;
        if (notify) {
          listener.onStateChanged(this, true);
        }
      }
    }
  }
  
  @Override
  public boolean canSwipe(int first, int second)
  {
    // Both arguments are ignored. The answer is whatever adapter.dismiss returns for the
    // NotificationDotsController fetched from Koin.
    return adapter.dismiss(KoinJavaComponent.get(NotificationDotsController.class));
  }
  
  /**
   * Returns null when the description or its icon bitmap is null, which leaves art selection to
   * bindViewHolder.
   */
  public final BitmapDrawable bitmapDrawableFrom(MediaDescription mediaDescription)
  {
    BitmapDrawable drawable = null;
    if (mediaDescription != null)
    {
      Bitmap iconBitmap = mediaDescription.getIconBitmap();
      if (iconBitmap != null) {
        drawable = new BitmapDrawable(context.getResources(), iconBitmap);
      }
    }
    return drawable;
  }
  
  @Override
  public int getItemCount()
  {
    return itemCount;
  }
  
  @Override
  public boolean isSticky()
  {
    // Returns hasStableIds, which is always true.
    return hasStableIds;
  }
  
  public final void skipTrack(boolean next, View view)
  {
    // In right-to-left layouts the skip buttons swap their meaning
    boolean forward = next ^ LauncherUtils.isRtl;
    if (forward)
    {
      transportControls.skipToNext();
    }
    else
    {
      transportControls.skipToPrevious();
    }
    SpringAnimator animator = new SpringAnimator(view, DynamicAnimation.TRANSLATION_X);
    animator.spring = secondarySpring;
    // Because maxSwipeOffset is negative, forward starts with a positive velocity and backward
    // with a negative one. With the -500 example, the values are +500 and -500, and the tile then
    // springs back to 0.
    animator.startVelocity = forward ? -maxSwipeOffset : maxSwipeOffset;
    animator.start(0.0F);
  }
  
  @Override
  public int getSwipeFlags()
  {
    // Zero flags, so this item offers no swipe directions.
    return 0;
  }
  
  @Override
  public boolean onItemLongClick(TileViewHolder tileViewHolder, View view)
  {
    // PrefsHolder is resolved from the item's own Koin scope when it is a KoinScopeComponent,
    // otherwise from the global root scope.
    PrefsHolder prefsHolder = (PrefsHolder) ((Object) this instanceof KoinScopeComponent
        ? ((KoinScopeComponent) (Object) this).getScope()
        : GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope())
        .get(Reflection.getOrCreateKotlinClass(PrefsHolder.class), null, null);
    prefsHolder.router.navigate(new HomeSettingsScreen(false, prefsHolder));
    // Returning true consumes the long press after opening home settings.
    return true;
  }
  
  /**
   * Builds the tinted note icon lazily from the current theme colours and caches it until
   * onChanged clears the cache.
   */
  public final Drawable getDefaultArt()
  {
    Drawable drawable = placeholderArt;
    if (drawable == null)
    {
      Context context = this.context;
      Drawable noteIcon = ContextCompat.getDrawable(context, R.drawable.ic_music_note_24dp);
      Colors colors = app.getTheme().current();
      return placeholderArt = new TintedDrawable(noteIcon, colors.onPrimary, colors.onSecondary, 0.5F);
    }
    return drawable;
  }
  
  @Override
  public void onChanged(Object value)
  {
    // The theme changed, so the tinted placeholder has to be rebuilt
    placeholderArt = null;
    // The listener is told without animation, so the tile rebinds and getDefaultArt rebuilds the
    // placeholder in the new colours.
    listener.onStateChanged(this, false);
  }
  
  @Override
  public String toString()
  {
    return "MHsi";
  }
  
  @Override
  public int getDefaultViewType()
  {
    return defaultViewType;
  }
  
  public static final class Companion
  {
    public Companion(DefaultConstructorMarker marker) {}
  }
  
  public static abstract interface Listener
  {
    /**
     * animate is true for playback-state changes and false for metadata and theme changes.
     */
    public abstract void onStateChanged(MediaControlsItem item, boolean animate);
  }
}
