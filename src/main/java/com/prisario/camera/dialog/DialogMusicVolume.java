/*
 * Shows a bottom sheet with two sliders whose starting positions come from BeautyManager, and
 * writes a new ratio back only when the user drags a slider. onCreateBottomView styles both bars,
 * attaches this dialog as their listener and then sets their progress. onProgressChanged turns
 * progress into a 0..1 ratio and a whole percent for the matching label. It tells the two bars
 * apart by view id, so they share one listener. The touch-tracking callbacks and the system UI
 * override only change how the sheet handles touches and how its window is shown.
 */
package com.prisario.camera.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.prisario.base.activity.BBottomSheetDialog;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.model.BeautyManager;
import com.prisario.music.view.SeekBar;
import com.lb.library.DimenUtil;
import com.lb.library.DrawableUtil;

import photo.selfie.sweet.effect.camera.R;

/**
 * Bottom sheet with two sliders: the music volume and the original (microphone) volume. Each is
 * stored in CameraPreferences (through BeautyManager) as a 0..1 ratio and shown as a percentage.
 */
public class DialogMusicVolume extends BBottomSheetDialog<BaseActivity> implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView mMusicVolumeText;
    private TextView mOriginalVolumeText;

    /**
     * Keeps any flags already set on the decor view and ORs the new ones in, so repeated calls add
     * flags and never clear them.
     */
    public static void addSystemUiFlag(View decorView, int uiFlag) {
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | uiFlag);
    }

    public static DialogMusicVolume create() {
        return new DialogMusicVolume();
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        return AppCompatResources.getDrawable(mActivity, R.drawable.main_edit_dialog_background);
    }

    @Override
    public boolean isNavigationTransparent() {
        return true;
    }

    @Override
    public int getNavigationBarColor() {
        return Color.WHITE;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_volume_back) {
            dismiss();
        }
    }

    @Override
    public View onCreateBottomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so its root layout parameters are not
        // resolved against container.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_music_volume, null);
        int color = DimenUtil.getColor(mActivity, R.color.color_theme);
        mMusicVolumeText = view.findViewById(R.id.dialog_volume_music_percent);
        mOriginalVolumeText = view.findViewById(R.id.dialog_volume_original_percent);
        SeekBar seekBar = view.findViewById(R.id.dialog_volume_music_seek);
        // The track uses black at alpha 0x26 as its background and the theme color as its
        // progress; the same look is repeated for the second bar.
        seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(0x26000000, color, 20));
        seekBar.setThumbColor(color);
        float ratio = BeautyManager.getInstance().getMusicVolume();
        // The listener is attached before setProgress, so a callback from that call can fill the
        // percent label; it arrives with fromUser false and so writes nothing back.
        seekBar.setOnSeekBarChangeListener(this);
        // The stored ratio maps onto this bar's max and is truncated; a ratio of 0.5 on a bar with
        // max 100 gives 50.
        seekBar.setProgress((int) (ratio * seekBar.getMax()));

        seekBar = view.findViewById(R.id.dialog_volume_original_seek);
        seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(0x26000000, color, 20));
        seekBar.setThumbColor(color);
        ratio = BeautyManager.getInstance().getMicVolume();
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgress((int) (ratio * seekBar.getMax()));


        view.findViewById(R.id.dialog_volume_back).setOnClickListener(this);

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is divided as a float before scaling, then truncated to a whole percent;
        // progress 1 of max 3 gives a ratio of 0.333 and a label of 33%.
        float ratio = (float) progress / seekBar.getMax();
        int value = (int) (ratio * 100);
        if (R.id.dialog_volume_music_seek == seekBar.getId()) {
            // Only user drags change the stored volume, so filling the bar from the stored value
            // never re-saves it.
            if (fromUser) {
                BeautyManager.getInstance().setMusicVolume(ratio);
            }

            mMusicVolumeText.setText("(" + value + "%" + ")");
        } else if (R.id.dialog_volume_original_seek == seekBar.getId()) {
            if (fromUser) {
                BeautyManager.getInstance().setMicVolume(ratio);
            }

            mOriginalVolumeText.setText("(" + value + "%" + ")");

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // This is set for the whole drag and cleared again in onStopTrackingTouch, so the two
        // calls must stay paired.
        requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        requestDisallowInterceptTouchEvent(false);
    }

    @Override
    protected void setSystemUiFlags(Dialog dialog, Window window) {
        super.setSystemUiFlags(dialog, window);
        // The base flags are applied first, and addSystemUiFlag then ORs fullscreen and
        // immersive-sticky on top of them without removing any.
        addSystemUiFlag(window.getDecorView(), View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

}
