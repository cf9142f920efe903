/*
 * Animation listener that posts each start, repeat and end callback to the given view's queue and
 * then calls the matching protected hook. The framework callbacks are final, so subclasses can
 * only use the hooks, and these run later on the view's thread rather than inside the animation
 * callback.
 */
package com.prisario.camera.overlay.bottom;

import android.view.View;
import android.view.animation.Animation;

public class ViewAnimationListener implements Animation.AnimationListener {
    private final View mView;

    public ViewAnimationListener(View view) {
        mView = view;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        mView.post(new Runnable() {
            @Override
            public void run() {
                onViewAnimationEnd(animation);
            }
        });
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
        mView.post(new Runnable() {
            @Override
            public void run() {
                onViewAnimationRepeat(animation);
            }
        });
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
        mView.post(new Runnable() {
            @Override
            public void run() {
                onViewAnimationStart(animation);
            }
        });
    }

    /**
     * Empty defaults, so a subclass overrides only the hooks it needs.
     */
    protected void onViewAnimationEnd(Animation animation) {

    }

    protected void onViewAnimationRepeat(Animation animation) {

    }

    protected void onViewAnimationStart(Animation animation) {

    }

}
