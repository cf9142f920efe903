/*
 * A rotating text view that shows a message after a delay and hides it again mDuration
 * milliseconds later. Two posted runnables chain these steps: the show task makes the view visible
 * and then posts the dismiss task.
 */
package com.prisario.camera.overlay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.camera.overlay.rotate.RotateTextView;
import com.lb.library.ObjectEqualsUtil;

public class AutoDismissTextView extends RotateTextView {

    private final Runnable mAutoDismissTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    private final Runnable mShowDelayTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.VISIBLE);
            postDelayed(mAutoDismissTask, mDuration);
        }
    };

    /**
     * Read when the show task runs, so setDuration still affects a showing that is already queued.
     */
    private int mDuration = 2000;

    public AutoDismissTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void dismiss() {
        removeCallbacks(mAutoDismissTask);
        removeCallbacks(mShowDelayTask);
        mAutoDismissTask.run();
    }

    public void dismissByText(String text) {
        if (ObjectEqualsUtil.isEqual(text, getText())) {
            dismiss();
        }
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setTextAndShow(String text, int delay) {
        setText(text);
        // Both tasks are removed first, so a new message restarts the timing instead of being
        // hidden by an earlier timer.
        removeCallbacks(mAutoDismissTask);
        removeCallbacks(mShowDelayTask);
        postDelayed(mShowDelayTask, delay);
    }
}
