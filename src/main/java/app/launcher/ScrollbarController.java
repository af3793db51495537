/*
 * Drives a fast-scroll section scrollbar for a RecyclerView: it turns screen size and insets from
 * the PaddingManager into track, handle and label geometry, sizes the label text, animates press
 * and release, and publishes the handle bounds through sectionPreview. Dependencies come from Koin
 * in the constructor. onAttached stores the padding values, then updateSectionLayout computes
 * handleLength and handleTop before updateHandlePosition builds trackRect from them. animateHandle
 * and layoutHandle read that same shared state while a touch is active. While a current section is
 * set, poll scrolls the list to it, marks matching options as selected and reschedules itself
 * every 64 ms.
 */
package app.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dralalio.launcher.R;
import dralalio.launcher.scrollbar.ScrollbarHandle;
import dralalio.launcher.scrollbar.ScrollbarView;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

public final class ScrollbarController implements PaddingManager.PaddingListener, KoinComponent {
    /**
     * Value given to animationState at start, on release, and when poll finds no current section.
     */
    private static final int STATE_RELEASED = 1;
    public static final Companion Companion = new Companion(null);
    @NonNull
    public final ScrollbarView scrollbarView;
    @NonNull
    public final ScrollbarHandle handle;
    @NonNull
    public final RecyclerLayoutController callback;
    @NonNull
    public final Context context;
    @NonNull
    public final Resources resources;
    @NonNull
    public final ItemState state;
    @NonNull
    public final PaddingManager scrollState;
    @NonNull
    public final UsagePreferences themeProvider;
    @NonNull
    public final HapticFeedback viewBinder;
    @NonNull
    public final SectionDrawer sectionDrawer;
    public final float scrollbarWidth;
    public final float pressedOffset;
    public final float handleMargin;
    public final float handleDiameter;
    /**
     * Half the handle diameter; layoutHandle subtracts it so the handle view is centred on the
     * computed y position.
     */
    public final float handleRadius;
    public final float textSize;
    public final float fallbackTextSize;
    @NonNull
    public final Paint textPaint;
    public final float textScale;
    @NonNull
    public final TextWidthCache textWidthCache;
    /**
     * Top inset, used as the upper limit for both the track and the handle.
     */
    public float touchOffset;
    public float trackLeft;
    public float trackRight;
    /**
     * Bottom edge of the track; updateSectionLayout keeps it at or below touchOffset on screen, so
     * the track height is never negative.
     */
    public float trackBottom;
    /**
     * Resting top of the handle; targetHandleTop below is the position actually drawn, and
     * animateHandle blends it toward this value.
     */
    public float handleTop;
    public float handleLength;
    public float sectionHeight;
    public float textHeight;
    public float textBaseline;
    public float textOffsetX;
    public float textOffsetY;
    @NonNull
    public RectF trackRect;
    @NonNull
    public RectF gestureRect;
    public float touchY;
    public float animatedOffset;
    public float bounceDamping;
    /**
     * Blend weight in animateHandle and getSectionShift: at 1 the touch-driven target wins, at 0
     * the handle sits at handleTop.
     */
    public float animationFactor;
    public float targetHandleTop;
    public boolean keepVisible;
    /**
     * Stays null until the first updateAnimationState call, so that first call starts or reverses
     * the press animator whatever the value is.
     */
    public Boolean lastVisibleState;
    public boolean isActive;
    public boolean isAnimating;
    public boolean attached;
    public int animationState = STATE_RELEASED;
    public float shadowElevation;
    public float pressProgress;
    @NonNull
    public final ValueAnimator pressAnimator;
    @NonNull
    public final ValueAnimator releaseAnimator;
    /**
     * -1 means no section is touched; onRelease resets it to this value.
     */
    public int touchedSectionIndex = -1;
    /**
     * End-side inset (right in left-to-right layouts, left in right-to-left), which keeps the
     * label column clear of system bars.
     */
    public float handleOffset;
    @NonNull
    public List<SectionList.ItemEventListener> sections = CollectionsKt.emptyList();
    @Nullable
    public SectionList.ItemEventListener currentSection;
    @NonNull
    public final Handler handler;
    @NonNull
    public final Runnable pollRunnable;
    /**
     * Raw top padding, passed as the offset to scrollToPositionWithOffset so the chosen item lands
     * below the top padding.
     */
    public int scrollPosition;
    @NonNull
    public final MutableLiveData<Dimensions> mutableSectionPreview;
    /**
     * Read-only view of mutableSectionPreview; null is posted when there are no sections.
     */
    @NonNull
    public final LiveData<Dimensions> sectionPreview;

    public ScrollbarController(@NonNull ScrollbarView scrollbarView,
                               @NonNull ScrollbarHandle handle,
                               @NonNull RecyclerLayoutController callback) {
        this.scrollbarView = scrollbarView;
        this.handle = handle;
        this.callback = callback;

        context = scrollbarView.getContext();
        resources = scrollbarView.getResources();
        // Dependencies come from the component's own scope if it has one, else from the root scope
        boolean isScopeComponent = (Object) this instanceof KoinScopeComponent;
        state = (ItemState) (isScopeComponent ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(ItemState.class), null, null);
        scrollState = (PaddingManager) (isScopeComponent ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(PaddingManager.class), null, null);
        themeProvider = (UsagePreferences) (isScopeComponent ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(UsagePreferences.class), null, null);
        viewBinder = (HapticFeedback) (isScopeComponent ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(HapticFeedback.class), null, null);

        sectionDrawer = new SectionDrawer(context);
        scrollbarWidth = resources.getDimension(R.dimen.scrollbar_width);
        pressedOffset = resources.getDimension(R.dimen.scrollbar_pressed_offset);
        handleMargin = resources.getDimension(R.dimen.scrollbar_handle_margin);
        handleDiameter = resources.getDimension(R.dimen.scrollbar_handle_diameter);
        // Example: a 48 px diameter gives a 24 px radius.
        handleRadius = handleDiameter / 2f;

        textSize = resources.getDimensionPixelSize(R.dimen.scrollbar_text_size);
        fallbackTextSize = resources.getDimensionPixelSize(R.dimen.scrollbar_fallback_text_size);
        Paint p = new Paint();
        p.setColor(scrollbarView.getTextColorOnWallpaper());
        p.setAntiAlias(true);
        p.setTypeface(themeProvider.getTypefaces().getFont(true, false));
        int shadow = scrollbarView.getTextShadowColorOnWallpaper();
        // The shadow layer is only added when the shadow colour has a nonzero alpha.
        if (Color.alpha(shadow) > 0) {
            p.setShadowLayer(resources.getInteger(R.integer.shadow_radius),
                    0f,
                    resources.getInteger(R.integer.shadow_dy),
                    shadow);
        }
        textPaint = p;

        TextScale scale = themeProvider.getTypefaces().scale;
        // With no configured scale, label sizes are used unscaled.
        textScale = scale == null ? 1f : scale.value;
        textWidthCache = new TextWidthCache();

        trackRect = new RectF();
        gestureRect = new RectF();
        // Press animator runs from 0 to 1; updateAnimationState plays it forward to show the
        // scrollbar and in reverse to hide it.
        ValueAnimator pressAnim = ValueAnimator.ofFloat(0f, 1f);
        pressAnim.setDuration(resources.getInteger(R.integer.scrollbar_animation_time_press));
        pressAnim.addUpdateListener(new PressUpdateListener(this, pressAnim));
        pressAnimator = pressAnim;

        // Same duration as the press animator; the listener sets isAnimating so getSectionShift
        // keeps returning a bounce during playback, and it redraws once the animation ends.
        ValueAnimator releaseAnim = ValueAnimator.ofFloat(0F, 1F);
        releaseAnim.setDuration(resources.getInteger(R.integer.scrollbar_animation_time_press));
        releaseAnim.addUpdateListener(new ReleaseUpdateListener(this, releaseAnim));
        releaseAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                scrollbarView.invalidate();
            }
        });
        releaseAnimator = releaseAnim;
        // Poll and release tasks run on the looper of the thread that builds the controller.
        handler = new Handler(Looper.myLooper());
        pollRunnable = new PollTask(this, 9);

        mutableSectionPreview = new MutableLiveData<>();
        sectionPreview = mutableSectionPreview;
    }

    /**
     * Horizontal shift of a section label at the given distance from the touch point,
     * falling off with the bounce damping while the scrollbar is touched or released.
     */
    public final float getSectionShift(float distance) {
        float bounceDamping = this.bounceDamping;
        // Zero damping returns no shift, which also avoids dividing by zero in the exponent.
        if (bounceDamping != 0f && (isAnimating || isActive)) {
            // shift = 2^(-4·d²/damping). With damping 1: d 0 gives 1, d 0.5 gives 0.5, d 1 gives
            // 0.0625, so labels away from the touch barely move.
            float shift = (float) Math.pow(2.0, 1.0 / bounceDamping * (-4 * distance * distance));
            if (ResultMessages.isRtl) {
                shift = -shift;
            }
            // While the release animation runs, the shift shrinks with animationFactor.
            return isAnimating ? shift * animationFactor : shift;
        }
        return 0f;
    }

    @Override
    public void onAttached(@NonNull PaddingManager state) {
        scrollPosition = state.rawTopPadding;
        // Right-to-left layouts put the scrollbar on the left, so the left inset is the relevant
        // one.
        float padding = ResultMessages.isRtl
                ? state.insets.left
                : state.insets.right;
        handleOffset = padding;
        updateSectionLayout();
    }

    @Override
    public void onPaddingChanged() {
    }

    @Override
    public void onDetached(@NonNull PaddingManager state) {
    }

    public final void updateSectionLayout() {
        // With no sections, observers receive null and the view redraws; the geometry fields keep
        // their old values.
        if (sections.isEmpty()) {
            if (mutableSectionPreview.hasObservers()) {
                mutableSectionPreview.setValue(null);
            }

            scrollbarView.invalidate();
            return;
        }

        touchOffset = scrollState.insets.top;
        // The track's right edge is the scrollbar view's.
        trackRight = scrollbarView.getWidth();

        float maxBottom = scrollState.screenHeight
                - scrollState.insets.bottom;
        // Clamped so the track height computed below is zero or more, which the coerceIn range
        // needs.
        trackBottom = RangesKt.coerceAtLeast(maxBottom, touchOffset);

        // This dimension insets the gesture rectangle on both horizontal sides; vertically the
        // rectangle runs from the bottom gesture inset down without limit.
        float deadzoneY = resources.getDimension(R.dimen.scrollbar_gesture_deadzone_x);
        float deadzoneMinY = scrollState.screenHeight
                - scrollState.gestureInsets.bottom;
        float deadzoneMaxY = Float.MAX_VALUE;
        gestureRect = new RectF(deadzoneY,
                deadzoneMinY,
                trackRight - deadzoneY,
                deadzoneMaxY);

        // Example: a 1000 px track with a 40 px per-section maximum gives 800 for 20 sections, 500
        // for 5 (raised to half the track), and 1000 for 30 (capped at the full track).
        int maxSize = MathKt.roundToInt(resources.getDimension(R.dimen.scrollbar_max_section_size)
                * (float) sections.size());
        int trackHeight = (int) (trackBottom - touchOffset);
        handleLength = RangesKt.coerceIn(maxSize, trackHeight / 2, trackHeight);

        // The full text size is used only if the handle fits one scaled line per section. Example:
        // 20 sections at 30 px need 600 px, so a 500 px handle falls back.
        float newTextSize = handleLength >= ((float) sections.size() * textSize) * textScale
                ? textSize
                : fallbackTextSize;
        // The paint size and width cache are reset only when the effective size changes;
        // textHeight is updated only then too, from the unscaled size.
        if (textPaint.getTextSize() != newTextSize * textScale) {
            textPaint.setTextSize(newTextSize * textScale);
            textWidthCache.widths.clear();
            textWidthCache.maxWidth = 0f;
            textHeight = newTextSize * 1.2f;
        }

        // Widths are measured again only after a reset. Only ItemTextHelper actions get an entry,
        // and maxWidth tracks the widest label.
        if (textWidthCache.widths.isEmpty() && !sections.isEmpty()) {
            int count = sections.size();
            for (int i = 0; i < count; i++) {
                ActionSource action = sections.get(i).action;
                if (action instanceof ItemTextHelper) {
                    float width = textPaint.measureText(((ItemTextHelper) action).text);
                    textWidthCache.widths.put(action, width);
                    textWidthCache.maxWidth = Math.max(textWidthCache.maxWidth, width);
                }
            }
        }

        // The handle starts just under 1.1 times the top padding and must end above both the
        // minimum bottom padding and trackBottom.
        float topPadding = scrollState.rawTopPadding * 1.1f;
        float bottom = ResourceUtils.getDimension(context, R.dimen.scrollbar_min_bottom_padding);
        float bottomPadding = bottom;
        float bottomOffset = touchOffset + topPadding;
        float availableTrack = RangesKt.coerceAtMost(scrollState.screenHeight - bottomPadding,
                trackBottom);
        // If it overflows, the handle's bottom is pinned to the available end, but its top stays
        // at or below touchOffset. Otherwise it is centred: start 200, end 1000 and length 500
        // give top 350, so it spans 350 to 850.
        if (bottomOffset + handleLength > availableTrack) {
            bottomOffset = RangesKt.coerceAtLeast(availableTrack - handleLength,
                    touchOffset);
        } else {
            bottomOffset = (bottomOffset + availableTrack - handleLength) / 2f;
        }
        handleTop = bottomOffset;
        // During a touch, animateHandle owns targetHandleTop, so the layout must not snap it back.
        if (!isActive)
            targetHandleTop = handleTop;

        // Run before publishing so that trackLeft, used for the preview bounds below, is current.
        updateHandlePosition(true);
        if (mutableSectionPreview.hasObservers()) {
            Rect trackBounds = new Rect();
            // The preview gives the handle area rounded out to whole pixels, plus a copy moved to
            // x = 0.
            RectF handleBounds = new RectF(trackLeft,
                    handleTop,
                    trackRight,
                    handleTop + handleLength);
            handleBounds.roundOut(trackBounds);

            Rect localTrack = new Rect(trackBounds);
            localTrack.offsetTo(0, localTrack.top);
            mutableSectionPreview.setValue(new Dimensions(localTrack, trackBounds));
        }
    }

    public final void updateAnimationState() {
        // Shown only when there are sections and the bar is either touched or told to stay
        // visible.
        boolean shouldShow = (isActive || keepVisible) && !sections.isEmpty();
        if (lastVisibleState == null || !Intrinsics.areEqual(lastVisibleState, shouldShow)) {
            lastVisibleState = shouldShow;
            if (shouldShow) {
                // A running animator is turned around from its current value instead of restarting
                // from 0.
                if (pressAnimator.isRunning()) {
                    pressAnimator.reverse();
                } else {
                    pressAnimator.start();
                }
            } else {
                pressAnimator.reverse();
            }
        }
    }

    public final void onRelease(boolean isCancel) {
        // Releasing without a touch in progress does nothing.
        if (!isActive)
            return;

        animationState = STATE_RELEASED;
        // A cancel plays the release animation backwards; a normal release puts the handle and
        // offsets straight back at rest.
        if (isCancel) {
            releaseAnimator.reverse();
        } else {
            animatedOffset = 0f;
            bounceDamping = 0f;
            targetHandleTop = handleTop;
            updateHandlePosition(true);
        }

        touchedSectionIndex = -1;
        // This also fires the haptic in setCurrentSection, because that runs on every call,
        // including with null.
        setCurrentSection(null);
        callback.setScrollbarActive(true);
        // Cleared before updateAnimationState so the scrollbar hides unless keepVisible is set.
        isActive = false;
        updateAnimationState();
        handler.post(new ScrollbarTask(this, 6));
    }

    public final void setCurrentSection(SectionList.ItemEventListener section) {
        currentSection = section;
        // Runs on every call, even when the section is unchanged or null.
        viewBinder.performViewHaptic(scrollbarView);
        handle.setCurrentSection(section == null ? null : section.action);
    }

    public final void updateHandlePosition(boolean shouldInvalidate) {
        // With no sections, the geometry is left alone, which also avoids dividing by zero when
        // computing sectionHeight.
        if (!sections.isEmpty()) {
            boolean isRtl = ResultMessages.isRtl;
            // Example for left to right: trackRight 1080, handleOffset 0 and width 48 give a
            // column from 1032 to 1080.
            float start = isRtl
                    ? handleOffset
                    : trackRight - handleOffset - scrollbarWidth;
            float stop = isRtl
                    ? handleOffset + scrollbarWidth
                    : trackRight - handleOffset;
            trackRect = new RectF(start,
                    targetHandleTop,
                    stop,
                    targetHandleTop + handleLength);
            sectionHeight = trackRect.height() / sections.size();
            // textBaseline is half the room left in a section after the font's ascent-to-descent
            // height; the two offsets centre a textHeight box within the section height and within
            // the scrollbar width.
            float bounds = sectionHeight -
                    (textPaint.descent() - textPaint.ascent());
            textBaseline = bounds / 2;
            textOffsetY = (sectionHeight - textHeight) / 2f;
            textOffsetX = (scrollbarWidth - textHeight) / 2f;
            trackLeft = trackRect.left;
        }
        if (shouldInvalidate) {
            scrollbarView.invalidate();
        }
    }

    public final void animateHandle(boolean shouldReinit) {
        if (isActive) {
            // During a touch, the target moves only when the finger leaves the current window:
            // above it, the top follows touchY, held at or below touchOffset; below it, the bottom
            // follows touchY, held at or above trackBottom. Inside the window nothing changes and
            // nothing is redrawn.
            if (touchY < targetHandleTop) {
                targetHandleTop = RangesKt.coerceAtLeast(touchY, touchOffset) * animationFactor + ((1 - animationFactor) * handleTop);
                updateHandlePosition(shouldReinit);
            } else if (touchY > targetHandleTop + handleLength) {
                targetHandleTop = (RangesKt.coerceAtMost(touchY, trackBottom) - handleLength) * animationFactor + ((1 - animationFactor) * handleTop);
                updateHandlePosition(shouldReinit);
            }
        } else {
            // Without a touch, each call eases the target toward handleTop. Example: factor 0.5,
            // target 400 and handleTop 300 give 350.
            targetHandleTop = targetHandleTop * animationFactor + ((1 - animationFactor) * handleTop);
            updateHandlePosition(shouldReinit);
        }
    }

    public final void layoutHandle() {
        ScrollbarHandle handle = this.handle;
        // In left-to-right layouts the handle sits left of the label column's centre, pushed out
        // by animatedOffset and the margin, and shifted by its diameter so its right edge meets
        // that point; in right-to-left layouts it sits to the right.
        float trackWidth = ResultMessages.isRtl ? trackLeft + (trackRect.width() / 2f) + animatedOffset + handleMargin : trackLeft + (trackRect.width() / 2f) - animatedOffset - handleMargin - handleDiameter;
        handle.setX(trackWidth);

        ScrollbarHandle handleView = this.handle;
        float sectionHeightForHandle = trackRect.height() / sections.size();
        // handleY is the centre of the touched section; t is the finger's distance from it,
        // measured in section heights.
        float handleY = trackRect.top + (((float) touchedSectionIndex + 0.5f) * sectionHeightForHandle);
        float t = (touchY - handleY) / sectionHeightForHandle;
        // Near the center of the touched section the handle snaps towards it
        float warpedY = ((t > 0.5f || t < -0.5f)
                ? touchY
                : (((float) Math.pow(t * 2f, 3)) / 2f) * sectionHeightForHandle + handleY)
                - handleRadius;
        // Within half a section, y = centre + (2t)³/2 section heights. Example: t = 0.25 gives
        // 0.0625 instead of 0.25; at t = 0.5 it gives 0.5, which matches touchY, so the motion
        // stays continuous.
        handleView.setY(warpedY);
        this.handle.invalidate();
    }

    public final void poll() {
        boolean pulsing = true;
        // Returning without reposting ends the polling loop once no section is selected.
        if (currentSection == null) {
            animationState = STATE_RELEASED;
            return;
        }

        if (isActive) {
            ItemState state = this.state;
            // Index -1 does not scroll; it only reloads the repository when that repository is
            // empty.
            if (currentSection.index == -1) {
                if (!state.repository.hasItems()) {
                    state.reload();
                }
            } else {
                ItemRepository repository = state.repository;
                // The callback is told the bar is active only in adaptive mode, and only when the
                // repository holds its own key.
                if (!state.adaptiveMode || !repository.contains(repository.getKey())) {
                    pulsing = false;
                }

                scrollToPosition(currentSection.index);
                ActionSource action = currentSection.action;
                SwipeableListItem swipeableItem = state.lastItem;
                if (swipeableItem != null) {
                    Iterable items = swipeableItem.items;
                    if (items != null) {
                        for (Object item : items) {
                            OptionItem option = (OptionItem) item;
                            // Options whose action equals the section's action become selected;
                            // all other options are deselected.
                            option.setSelected(Intrinsics.areEqual(option.getAction(),
                                    action));
                        }
                    }
                }

                repository = state.repository;
                // Rebinds every row so the selection change shows.
                repository.getAdapter().notifyItemRangeChanged(0,
                        repository.getList().items.size());
            }

            callback.setScrollbarActive(pulsing);
        }

        // Reschedules pollRunnable in 64 ms, even when the bar is not active, for as long as a
        // section is set.
        handler.postDelayed(pollRunnable, 64L);
    }

    public final void scrollToPosition(int index) {
        RecyclerView.LayoutManager layoutManager = callback.recyclerView.getLayoutManager();
        // Only a LinearLayoutManager supports scrolling with an offset; with any other layout
        // manager the call does nothing.
        LinearLayoutManager linearLayoutManager =
                layoutManager instanceof LinearLayoutManager
                        ? (LinearLayoutManager) layoutManager
                        : null;
        if (linearLayoutManager != null) {
            linearLayoutManager.scrollToPositionWithOffset(index, scrollPosition);
        }
    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    /**
     * Value pair published as the section preview, compared by both rectangles.
     */
    public static final class Dimensions {
        @NonNull
        public final Rect left;
        @NonNull
        public final Rect right;

        public Dimensions(@NonNull Rect left, @NonNull Rect right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof Dimensions)) {
                return false;
            } else {
                Dimensions dimensions = (Dimensions) other;
                if (!Intrinsics.areEqual(left, dimensions.left)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(right, dimensions.right);
                }
            }
        }

        @Override
        public int hashCode() {
            // Combines both rectangle hashes with the usual multiplier of 31, consistent with
            // equals.
            return left.hashCode() * 31 + right.hashCode();
        }

        @Override
        public String toString() {
            return "Dimensions(left=" + left + ", right=" + right + ')';
        }
    }

    /**
     * Has no members; it exists only as the static Companion instance, created with a null marker.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
