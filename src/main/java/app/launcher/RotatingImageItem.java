/*
 * A home-screen tile whose icon is a text drawable and which spins one full turn about its
 * vertical axis when bound while not already spinning. The constructor builds the main icon and an
 * optional overlay icon, using flag bits to choose label text and colour. bind starts a 1200 ms
 * rotation tracked by animating and animator; unbind cancels it and resets both so a later bind
 * can spin again.
 */
package app.launcher;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import dralalio.launcher.R;
import androidx.core.content.ContextCompat;

/**
 * A tile whose icon spins once around its vertical axis when bound
 **/
public final class RotatingImageItem extends BaseItem {

    public RotatingImageItem(HomeScreen homeScreen, IconLoader2 loader, String id, int containerColorId, int foregroundColorId, String labelWithShape, String label, int flags) {
        super(homeScreen, 0, id, IconLoader2.createIcon(loader,
                createTitleDrawable(homeScreen, id, labelWithShape, resolveColor(homeScreen, containerColorId, foregroundColorId, flags), flags),
                null, false, 4), 0, 16);
        // The check can only follow the super call, so the icon has already been built from the id
        // when an empty one is rejected.
        if (!(id.length() > 0)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Flag 0x40 drops the label, leaving overlayDrawable null.
        String label2 = (flags & 0x40) != 0 ? null : label;
        this.overlayDrawable = label2 != null ? IconLoader2.createIcon(loader,
                new TextIconDrawable(homeScreen.context, label2, ContextCompat.getColor(homeScreen.context, R.color.white),
                        resolveColor(homeScreen, containerColorId, foregroundColorId, flags), null, true, 0,
                        false, 208), null, false, 4)
                : null;
    }

    /**
     * Bit 8 replaces the container colour id with 0, and bit 0x10 resolves that id through
     * ContextCompat; without 0x10 the foreground colour comes back as is, so bit 8 then has no
     * effect.
     */
    private static int resolveColor(HomeScreen homeScreen, int containerColorId, int foregroundColorId, int flags) {
        int n = (flags & 8) != 0 ? 0 : containerColorId;
        return (flags & 0x10) != 0 ? ContextCompat.getColor(homeScreen.context, n) : foregroundColorId;
    }

    private static TextIconDrawable createTitleDrawable(HomeScreen homeScreen, String id, String labelWithShape, int foregroundColor, int flags) {
        // Bit 0x20 uses the first two characters of id, so "mail" gives "ma" and a one-character
        // id is used whole; otherwise labelWithShape is shown.
        String label2 = (flags & 0x20) != 0 ? kotlin.text.StringsKt.take(id, 2) : labelWithShape;
        return new TextIconDrawable(homeScreen.context, label2, ContextCompat.getColor(homeScreen.context, R.color.white),
                foregroundColor, org.koin.java.KoinJavaComponent.<UsagePreferences>get(UsagePreferences.class).fonts().getTypeface(true, true),
                false, 0, true, 96);
    }

    public static final RotatingImageItem.Companion Companion = new RotatingImageItem.Companion(null);

    @Override
    public void bind(TileViewHolder tileViewHolder) {
        ImageView imageView = ((HeaderIconViewHolder) tileViewHolder).iconImageView;
        // The guard keeps a rebind during a running spin from restarting it.
        if (!animating) {
            FlipState flipState = new FlipState();
            // Resetting to 0 degrees makes each spin a full 360 even if a cancelled one left the
            // view part-turned.
            imageView.setRotationY(0f);
            animating = true;
            // The update listener and the end action share one FlipState, so both work on the same
            // per-spin state.
            animator = imageView.animate().rotationY(360f).setDuration(1200).setInterpolator(Animations.instance.interpolator)
                    .setUpdateListener(new IconFlipListener(this, flipState, imageView))
                    .withEndAction(new ResultTask(this, flipState, imageView, 1));
        }
    }

    @Override
    public void unbind(TileViewHolder tileViewHolder) {
        super.unbind(tileViewHolder);
        // Cancelling first stops a running spin; clearing animating afterwards lets the next bind
        // start a fresh one.
        if (animator != null) {
            animator.cancel();
        }
        animator = null;
        animating = false;
    }

    /**
     * Companion object for [RotatingImageItem]
     **/
    public static final class Companion {
        public Companion(final kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }
    }

    public final Drawable overlayDrawable;
    public boolean animating;
    public ViewPropertyAnimator animator;
}
