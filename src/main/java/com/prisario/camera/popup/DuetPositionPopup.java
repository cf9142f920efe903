/*
 * Popup for choosing the duet layout. On bind it preselects the index stored in BeautyManager.
 * Each selection is written straight back there, so the stored layout always matches the last
 * choice.
 */
package com.prisario.camera.popup;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.camera.activity.ActivityTuCamera;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.overlay.view.SingleSelectGroup;

import photo.selfie.sweet.effect.camera.R;

public class DuetPositionPopup extends CameraPopup implements SingleSelectGroup.OnSingleSelectListener {

	public DuetPositionPopup(ActivityTuCamera activity) {
		super(activity, true);
	}

	protected int getLayoutId() {
		return R.layout.popup_duet_position;
	}

	protected void onBindView(View view) {
		SingleSelectGroup group = view.findViewById(R.id.duet_position_layout);
		group.setSelectIndex(BeautyManager.getInstance().getDuetLayout());
		group.setOnSingleSelectListener(this);
	}

	public boolean onInterceptSelected(ViewGroup parent, View view, int selectedIndex) {
		return false;
	}

	public void onSingleSelected(ViewGroup parent, View view, int selectedIndex) {
			BeautyManager.getInstance().setDuetLayout(selectedIndex);
	}

	/**
	 * Drops down below the anchor's parent, not the anchor, so the popup lines up with the whole
	 * bar that holds the button.
	 */
	protected void showPopupWindow(View anchor) {
		mPopupWindow.showAsDropDown((View) anchor.getParent());
	}
}
