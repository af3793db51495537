/*
 * Keeps animator bookkeeping in step with each animation's life. A started animator is added to
 * the owner's collection. An ended one is removed both from the owner's collection and from the
 * collection given at construction.
 */
package app.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimatorCleanupListener extends AnimatorListenerAdapter {
    public final AnimatorCollection animators;
    public final AnimatorHost owner;

    public AnimatorCleanupListener(AnimatorHost owner, AnimatorCollection animators) {
        this.owner = owner;
        this.animators = animators;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
        this.owner.animators.add(animation);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        // On end the animator leaves both collections, though on start it was added only to the
        // owner's.
        this.animators.remove(animation);
        this.owner.animators.remove(animation);
    }
}
