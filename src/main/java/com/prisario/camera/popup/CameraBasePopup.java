/*
 * Base class for camera-screen popups, sized to full width and content height. While a popup is
 * open it hides the activity's audio select view. When the popup is dismissed it shows that view
 * again. Views are queued only when they were visible at hide time, so dismissal makes visible
 * exactly the views this popup hid.
 */
package com.prisario.camera.popup;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.camera.activity.ActivityTuCamera;

import common.app.ui.popup.PopupWindowManager;

import java.util.LinkedList;
import java.util.List;

public abstract class CameraBasePopup extends PopupWindowManager<ActivityTuCamera> {

    /**
     * Views this popup hid, in the order they were hidden; emptied on dismiss.
     */
    private final List<View> mFrontViews = new LinkedList<>();

    public CameraBasePopup(ActivityTuCamera activity, boolean cornerEnable) {
        super(activity, cornerEnable);
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onPopupDismiss() {
        super.onPopupDismiss();
        showHiddenViewsWhenDetached();
    }

    protected void hideViewWhenAttached(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            mFrontViews.add(view);
        }
    }

    protected void showHiddenViewsWhenDetached() {
        while (!mFrontViews.isEmpty()) {
            View view = mFrontViews.remove(0);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show(View anchor) {
        super.show(anchor);
        // This runs after super.show, so the view is checked as it stands once the popup is up; a
        // view that was already gone is not queued and stays hidden after dismiss.
        hideViewWhenAttached(mActivity.getAudioSelectView());
    }
}
