/*
 * Shows a tappable view for the app wall: a click opens it through the shared AppWallManager, and
 * a child count view shows the manager's gift count, refreshed whenever the manager reports a data
 * change. The view listens for those changes only while it is attached to a window, and it
 * refreshes once on attach so it does not wait for the first change. Each time the window becomes
 * visible again, it may replay a loaded animation, limited by a timer.
 */
package com.prisario.camera.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.prisario.appwall.AppWallCountView;
import com.prisario.appwall.AppWallManager;

import callback.GiftListeners;

import photo.selfie.sweet.effect.camera.R;

public class AppWallView extends RelativeLayout implements View.OnClickListener, GiftListeners.DataChangeListener {

    private final Animation mAnimation;
    private AppWallCountView mCountView;
    private int mVisibilityState = View.GONE;
    private long mAnimationStartTime;

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.appwall_ainm_scale);
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        // Refreshing before registering shows the current count at once, and any later change
        // arrives through the listener.
        onDataChanged();
        AppWallManager.getInstance().addDataChangeListener(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        AppWallManager.getInstance().openAppWall(getContext());
    }

    @Override
    public void onDataChanged() {
        // mCountView is null until onFinishInflate finds it, so a change before inflation is
        // skipped.
        if (mCountView != null) {
            int count = AppWallManager.getInstance().getGiftCount();
            if (count > 0) {
                mCountView.setText(String.valueOf(count));
                mCountView.setVisibility(VISIBLE);
            } else {
                // A zero or negative count hides the count view, but INVISIBLE still keeps its
                // space in the layout.
                mCountView.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AppWallManager.getInstance().removeDataChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCountView = findViewById(R.id.main_gift_count);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only real transitions are handled, and mVisibilityState starts at GONE, so the first
        // time the window becomes VISIBLE it passes this check.
        if (mVisibilityState != visibility) {
            mVisibilityState = visibility;
            if (VISIBLE == visibility) {
                // This skips restarting an animation that is still running, and the elapsed-time
                // check below also drops a restart that comes within 500 ms of the last one.
                if (!mAnimation.hasStarted() || mAnimation.hasEnded()) {
                    // Throttle the attention animation to at most once every 500 ms
                    long start = SystemClock.elapsedRealtime();
                    if (start - mAnimationStartTime > 500) {
                        mAnimationStartTime = start;
                        startAnimation(mAnimation);
                    }
                }
            }
        }
    }
}
