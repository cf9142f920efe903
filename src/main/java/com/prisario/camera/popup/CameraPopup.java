/*
 * Base for camera-screen popups that fill the width and wrap their content height. While a popup
 * is shown, it hides the activity's audio-select view if that view is visible. It restores every
 * view it hid when the popup is dismissed, so each popup undoes its own hiding.
 */
package com.prisario.camera.popup;

import android.view.View;
import android.view.WindowManager;

import com.prisario.base.popup.BasePopupMenu;
import com.prisario.camera.activity.ActivityTuCamera;

import java.util.LinkedList;
import java.util.List;

public abstract class CameraPopup extends BasePopupMenu<ActivityTuCamera> {

	private final List<View> mFrontViews = new LinkedList<>();

	public CameraPopup(ActivityTuCamera activity, boolean centerCoordinate) {
		super(activity, centerCoordinate);
	}

	@Override
	protected int getWidth() {
		return WindowManager.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getHeight() {
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * Only a view that is VISIBLE at this moment is recorded, so a view that was already GONE or
	 * INVISIBLE stays that way after dismiss.
	 */
	protected void hideViewWhenAttached(View view) {
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
			mFrontViews.add(view);
		}
	}

	@Override
	public void show(View anchor) {
		super.show(anchor);
		hideViewWhenAttached(mActivity.getAudioSelectView());
	}

	@Override
	protected void onPopupDismiss() {
		super.onPopupDismiss();
		showHiddenViewsWhenDetached();
	}

	/**
	 * Views come back in the order they were hidden, and the list is left empty, so a second call
	 * does nothing.
	 */
	protected void showHiddenViewsWhenDetached() {
		while (!mFrontViews.isEmpty()) {
			View view = mFrontViews.remove(0);
			view.setVisibility(View.VISIBLE);
		}
	}

}
