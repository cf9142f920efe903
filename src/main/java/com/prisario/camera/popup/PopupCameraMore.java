/*
 * Camera "more" popup whose content is a ViewFlipper: page 0 holds the settings and page 1 the
 * speed choices. onBindView shows or hides each control according to the activity's capture mode
 * and the isIdle flag, and seeds each control from CameraPreferences. User changes arrive through
 * the four listener callbacks. Each writes the matching preference, and some also push the change
 * to the activity or to the capture processor. The static show checks ClickUtil before it builds
 * and shows an instance.
 */
package com.prisario.camera.popup;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.prisario.camera.activity.ActivityTuCamera;
import com.prisario.camera.activity.SettingActivity;
import com.prisario.camera.activity.base.App;
import com.prisario.camera.dialog.DialogMusicVolume;
import com.prisario.camera.model.CameraUtils;
import com.prisario.camera.model.TuCameraHelper;
import com.prisario.camera.model.setting.SettingSwitch;
import com.prisario.camera.overlay.bottom.BaseBottomOverlay;
import com.prisario.camera.overlay.rotate.RotateImageView;
import com.prisario.camera.overlay.view.SingleSelectGroup;
import com.prisario.camera.overlay.view.SwitchImageButton;
import com.prisario.camera.overlay.view.TakenButton;
import app.config.CameraPreferences;
import com.lb.library.ClickUtil;
import com.lb.library.DimenUtil;

import photo.selfie.sweet.effect.camera.R;

public class PopupCameraMore extends CameraPopup
		implements SwitchImageButton.OnImageIndexChangedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, SingleSelectGroup.OnSingleSelectListener {

	private ViewFlipper mViewFlipper;
	/**
	 * When false, the auto-save switch, the touch-shoot switch and the settings entry with its two
	 * dividers are hidden and get no listeners.
	 */
	private final boolean isIdle;
	private RotateImageView mSpeedSwitch;

	public PopupCameraMore(ActivityTuCamera activity, boolean isIdle) {
		super(activity, false);
		this.isIdle = isIdle;
		initAfterConstructor();
	}

	@Override
	protected int getAnimationStyle() {
		return -1;
	}

	protected int getLayoutId() {
		return R.layout.popup_camera_more;
	}

	protected void onBindView(View view) {
		SettingSwitch toggleSwitch = view.findViewById(R.id.auto_save_switch);
		if (isIdle) {
			// The switch shows the inverse of the quick-operate preference: checked means quick
			// operate is off. onCheckedChanged inverts it again when saving.
			toggleSwitch.setChecked(!CameraPreferences.getInstance().isQuickOperatePhoto());
			toggleSwitch.setOnCheckedChangeListener(this);
		} else {
			toggleSwitch.setVisibility(View.GONE);
		}
		toggleSwitch = view.findViewById(R.id.touch_switch);
		if (isIdle) {
			toggleSwitch.setChecked(CameraPreferences.getInstance().isTouchTakeShoot());
			toggleSwitch.setOnCheckedChangeListener(this);
		} else {
			toggleSwitch.setVisibility(View.GONE);
		}
		int cameraModel = mActivity.getCameraModel();

		SwitchImageButton button = view.findViewById(R.id.camera_shutter_sound);
		// mSpeedSwitch must be found here, before resetSpeedIconState runs further down, because
		// that method sets its image.
		mSpeedSwitch = view.findViewById(R.id.camera_speed);
		// Photo mode shows the shutter-sound toggle, where index 0 means sound on and 1 means off.
		// Every other mode shows the speed button in its place.
		if (cameraModel == TakenButton.PHOTO_MODEL) {
			button.setVisibility(View.VISIBLE);
			mSpeedSwitch.setVisibility(View.GONE);
			button.setDrawableIndex(CameraPreferences.getInstance().isCaptureSound() ? 0 : 1, false);
			button.setOnImageIndexChangedListener(this);
		} else {
			button.setVisibility(View.GONE);
			mSpeedSwitch.setVisibility(View.VISIBLE);
			mSpeedSwitch.setOnClickListener(this);
		}
		button = view.findViewById(R.id.camera_grid_line);
		SingleSelectGroup group;
		ImageView imageView = view.findViewById(R.id.camera_duet_volume);
		// Double-video mode swaps the grid-line toggle for the duet volume button. Other modes
		// show the grid toggle seeded with the stored line type.
		if(cameraModel == TakenButton.DOUBLE_VIDEO_MODEL) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setOnClickListener(this);

			button.setVisibility(View.GONE);

		} else {
			imageView.setVisibility(View.GONE);

			button.setVisibility(View.VISIBLE);
			button.setDrawableIndex(CameraPreferences.getInstance().getLineType(), false);
			button.setOnImageIndexChangedListener(this);
		}
		View watermarkView = view.findViewById(R.id.camera_watermark);
		// Outside photo mode the watermark entry stays on screen but is disabled, dimmed to 0.6
		// alpha and given no click listener.
		if (mActivity.getCameraModel() == TakenButton.PHOTO_MODEL) {
			watermarkView.setOnClickListener(this);
		} else {
			watermarkView.setEnabled(false);
			watermarkView.setAlpha(0.6f);
		}
		button = view.findViewById(R.id.camera_timer);
		button.setDrawableIndex(CameraPreferences.getInstance().getCountDownTimeIndex(), false);
		button.setOnImageIndexChangedListener(this);

		mViewFlipper = view.findViewById(R.id.view_flipper);
		// Each page switch fades the new page in and the old one out, each over 200 ms.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
		alphaAnimation.setDuration(200L);
		mViewFlipper.setInAnimation(alphaAnimation);

		alphaAnimation = new AlphaAnimation(1f, 0f);
		alphaAnimation.setDuration(200L);
		mViewFlipper.setOutAnimation(alphaAnimation);


		// The speed group is preselected from the stored speed, and the speed icon is synced to
		// that index so both agree before any user input.
		group = view.findViewById(R.id.speed_layout);
		group.setSelectIndex(CameraPreferences.getInstance().getVideoSpeed());
		group.setOnSingleSelectListener(this);
		resetSpeedIconState(group.getSelectIndex());

		View settingView = view.findViewById(R.id.camera_setting);
		View divider = view.findViewById(R.id.camera_setting_space);
		View divider2 = view.findViewById(R.id.divider_line);
		if (isIdle) {
			settingView.setOnClickListener(this);
		} else {
			settingView.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
		}

		// Returns from the speed page to page 0.
		view.findViewById(R.id.speed_back_btn).setOnClickListener(this);
	}

	/**
	 * Index 2 picks the "off" drawable and any other index the "on" drawable. For example, a
	 * stored speed of 0 shows the speed-on icon.
	 */
	private void resetSpeedIconState(int selectedIndex) {
		boolean isSelect = selectedIndex == 2;
		if (isSelect) {
			mSpeedSwitch.setImageResource(R.drawable.vector_camera_speed_off);
		} else {
			mSpeedSwitch.setImageResource(R.drawable.vector_camera_speed_on);
		}
	}

	/**
	 * Returns without building a popup when ClickUtil disallows the click.
	 */
	public static void show(ActivityTuCamera activity, View anchor, boolean isIdle) {
		if (!ClickUtil.isClickAllowed()) {
			return;
		}
		new PopupCameraMore(activity, isIdle).show(anchor);
	}

	/**
	 * After dropping below the anchor's parent, moves the arrow so its centre sits under the
	 * anchor's centre. For example, with anchor left 100, right 200 and arrow width 24: the centre
	 * is 150, so the LTR margin is 150 - 12 = 138. In RTL with screenWidth 1080 the margin is 1080
	 * - 150 - 12 = 918, counted from the right. This assumes the anchor's left and right are
	 * measured within a parent that spans the screen.
	 */
	protected void showPopupWindow(View anchor) {
		mPopupWindow.showAsDropDown((View) anchor.getParent());
		ImageView imageView = mContentView.findViewById(R.id.arrow);
		int arrowWidth = imageView.getDrawable().getIntrinsicWidth();
		LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		boolean rtl = DimenUtil.isRtl(mActivity);
		int anchorCenterX = (anchor.getLeft() + anchor.getRight()) / 2;
		arrowParams.setMarginStart((rtl ? App.screenWidth - anchorCenterX : anchorCenterX) - arrowWidth / 2);
		imageView.setLayoutParams(arrowParams);
	}

	/**
	 * Auto-save stores the inverse of the switch and also tells the activity directly, so the
	 * change takes effect without a reload. Touch-shoot is stored as is.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == R.id.auto_save_switch) {
			CameraPreferences.getInstance().setQuickOperatePhoto( !isChecked);
			mActivity.setAutoReleaseAfterCaptured(!isChecked);
		}else if(id == R.id.touch_switch){
			CameraPreferences.getInstance().setTouchTakeShoot(isChecked);
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		// The popup is dismissed before SettingActivity opens, so it does not stay over the camera
		// screen.
		if (id == R.id.camera_setting) {
			mPopupWindow.dismiss();
			SettingActivity.open(mActivity);
		} else if (id == R.id.camera_speed) {
			mViewFlipper.setDisplayedChild(1);
		} else if (id == R.id.speed_back_btn) {
			mViewFlipper.setDisplayedChild(0);
		} else if (id == R.id.camera_duet_position) {
			mViewFlipper.setDisplayedChild(2);
		} else if (id == R.id.camera_duet_volume) {
			// Closes the popup, then opens the music volume dialog through the activity's fragment
			// manager.
			dismiss();
			DialogMusicVolume.create().show(mActivity.getSupportFragmentManager(), null);
		} else if (id == R.id.camera_watermark) {
			if (mActivity.getCameraModel() == TakenButton.PHOTO_MODEL) {
				// Toggle the watermark panel
				if (mActivity.getCameraBottomController().getTopOverlayType() == BaseBottomOverlay.OVERLAY_WATERMARK) {
					mActivity.getCameraBottomController().popIfTopType(BaseBottomOverlay.OVERLAY_WATERMARK, true);
				} else {
					mActivity.getCameraBottomController().showOverlay(BaseBottomOverlay.OVERLAY_WATERMARK, true);
				}
			}
		}
	}

	/**
	 * Only these three buttons register this listener. Index 0 of the shutter button maps to
	 * capture sound on.
	 */
	public void onImageIndexChanged(SwitchImageButton view, int index, boolean invokedByClick) {
		int id = view.getId();
		if (id == R.id.camera_shutter_sound) {
			CameraPreferences.getInstance().setCaptureSound(index == 0);
		} else if (id == R.id.camera_grid_line) {
			CameraPreferences.getInstance().setLineType(index);
			// The activity redraws the grid right after the new line type is saved.
			mActivity.updateGridLine();
		} else if (id == R.id.camera_timer) {
			CameraPreferences.getInstance().setCountDownTimeIndex(index);
		}
	}

	public boolean onInterceptSelected(ViewGroup parent, View view, int selectedIndex) {
		return false;
	}

	/**
	 * Updates the icon, stores the index, then passes the factor CameraUtils maps from that index
	 * to the capture processor, so recording uses the new speed at once.
	 */
	public void onSingleSelected(ViewGroup parent, View view, int selectedIndex) {
		resetSpeedIconState(selectedIndex);
		CameraPreferences.getInstance().setVideoSpeed(selectedIndex);
		TuCameraHelper.getInstance().getCaptureProcessor().setSpeed(CameraUtils.getSpeedFactor(selectedIndex));
	}


}
