/*
 * Bottom sheet for choosing a fixed-length window of one music item, with the window length taken
 * from the preferred video duration. create stores the item in the arguments. onCreateBottomView
 * reads it back, restores the window start if the item is the current music, and starts the player
 * on it. onViewCreated calls loadData, and loadDataInBackgroundThread computes the waveform that
 * onDataLoaded hands to AudioWaveView. Dragging the wave moves the item's start and the player's
 * start and end, and Save makes the trimmed item current through BeautyManager.
 */
package com.prisario.camera.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.prisario.base.activity.BBottomSheetDialog;
import com.prisario.camera.activity.ActivityMusicSearch;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.audio.CameraMusicItem;
import com.prisario.camera.model.wave.AudioWaveCalculator;
import com.prisario.camera.model.wave.AudioWaveResult;
import com.prisario.camera.model.wave.AudioWaveView;
import com.lb.library.DebugConfig;
import app.config.FormatUtils;

import app.config.CameraPreferences;

import app.music.BackgroundMusicPlayer;

import photo.selfie.sweet.effect.camera.R;

public class DialogMusicTrim extends BBottomSheetDialog<BaseActivity> implements
        View.OnClickListener,
        AudioWaveView.OnAudioTrimPositionChangeListener,
        BackgroundMusicPlayer.Listener {

    private TextView mStartTextView;
    private TextView mEndTextView;

    private AudioWaveView mAudioWaveView;
    private CameraMusicItem mCameraMusicItem;

    /**
     * Window length in milliseconds; it is 15000 until the view is built, then replaced from
     * preferences.
     */
    private int mTrimDuration = 15000;

    public static DialogMusicTrim create(CameraMusicItem musicItem) {
        DialogMusicTrim dialogCameraMusicTrim = new DialogMusicTrim();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", musicItem);
        dialogCameraMusicTrim.setArguments(bundle);
        return dialogCameraMusicTrim;
    }

    private String getTrimDurationText() {
        String durationText;
        // Under a minute shows whole seconds, otherwise whole minutes truncated: 15000 gives
        // "15s", 90000 gives "1min".
        if (mTrimDuration < 60 * 1000) {
            durationText = (mTrimDuration / 1000) + "s";
        } else {
            durationText = (mTrimDuration / (60 * 1000)) + "min";
        }
        return durationText;
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        return AppCompatResources.getDrawable(mActivity, R.drawable.main_edit_dialog_background);
    }

    @Override
    public int getNavigationBarColor() {
        return Color.WHITE;
    }

    @Override
    public boolean isNavigationTransparent() {
        return true;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object data) {
        // The argument is unused; the waveform depends only on the item's file path and duration.
        return AudioWaveCalculator.calculate(mCameraMusicItem.getFilePath(), mCameraMusicItem.getDuration());
    }

    @Override
    public void onAudioTrimPositionChanged(int position) {
        // The start is stored on the item itself, so Save passes the chosen start to
        // BeautyManager.
        mCameraMusicItem.setStartPosition(position);
        mStartTextView.setText(FormatUtils.formatDuration(position));
        // End is start plus the window length; a start of 30000 with a 15000 window ends at 45000.
        mEndTextView.setText(FormatUtils.formatDuration(position + mTrimDuration));
        BackgroundMusicPlayer.getInstance().setEndPosition(position + mTrimDuration);
        BackgroundMusicPlayer.getInstance().setStartPosition(position);
        // Playback is started only if stopped, so dragging during playback just moves the window.
        if (!BackgroundMusicPlayer.getInstance().isPlaying()) {
            BackgroundMusicPlayer.getInstance().play();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_trim_back) {
            dismiss();
        } else if (v.getId() == R.id.dialog_trim_save) {
            dismiss();
            // The item passed here carries the start position set while dragging.
            BeautyManager.getInstance().playMusic(mCameraMusicItem);
            // When the host is the search screen, that screen is closed as well.
            if (mActivity instanceof ActivityMusicSearch) {
                mActivity.finish();
            }

        }
    }

    @Override
    public View onCreateBottomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mCameraMusicItem = getArguments().getParcelable("music");
        if (DebugConfig.DEBUG)
            Log.e("alder", "onCreateView :" + mCameraMusicItem);
        // The preference value is in seconds; for example, 15 becomes 15000 ms.
        mTrimDuration = CameraPreferences.getInstance().getVideoDuration() * 1000;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_music_trim, null);
        ((TextView) view.findViewById(R.id.dialog_trim_title)).setText(mCameraMusicItem.getTitle());
        view.findViewById(R.id.dialog_trim_back).setOnClickListener(this);
        view.findViewById(R.id.dialog_trim_save).setOnClickListener(this);

        mStartTextView = view.findViewById(R.id.dialog_trim_start_time);
        mEndTextView = view.findViewById(R.id.dialog_trim_end_time);
        ((TextView) view.findViewById(R.id.dialog_trim_tip_text)).setText(mActivity.getString(R.string.camera_music_trim_tip, getTrimDurationText()));
        // Labels default to a window starting at 0 and are overwritten below when this item is
        // already current.
        mStartTextView.setText(FormatUtils.formatDuration(0L));
        mEndTextView.setText(FormatUtils.formatDuration(mTrimDuration));
        mAudioWaveView = view.findViewById(R.id.dialog_trim_wave);
        mAudioWaveView.setTrimDuration(mTrimDuration);
        CameraMusicItem current = BeautyManager.getInstance().getCurrentMusic();
        // Compared with equals, so a matching copy of the current music restores its saved start
        // on the wave and labels.
        if (mCameraMusicItem.equals(current)) {
            mAudioWaveView.setTrimPosition(current.getStartPosition());
            mStartTextView.setText(FormatUtils.formatDuration(current.getStartPosition()));
            mEndTextView.setText(FormatUtils.formatDuration(current.getStartPosition() + mTrimDuration));
        }
        mAudioWaveView.setOnAudioTrimPositionChangeListener(this);
        // The trim length is passed as the third argument here, where the select dialog passes
        // Integer.MAX_VALUE. setMusic keeps the old end for the item already playing, so the
        // window's end (start plus trim length) is set here as well.
        BackgroundMusicPlayer.getInstance().setMusic(mCameraMusicItem, true, mTrimDuration);
        BackgroundMusicPlayer.getInstance().setEndPosition(mCameraMusicItem.getStartPosition() + mTrimDuration);
        // The listener stays registered until onDestroyView removes it.
        BackgroundMusicPlayer.getInstance().addListener(this);
        return view;
    }

    @Override
    protected void onDataLoaded(Object params, Object data) {
        super.onDataLoaded(params, data);
        // Skipped when the wave view has not been assigned.
        if (mAudioWaveView != null) {
            // The result of loadDataInBackgroundThread is cast back to AudioWaveResult.
            mAudioWaveView.setAudioWaveResult((AudioWaveResult) data);
        }
    }

    @Override
    public void onDestroyView() {
        BackgroundMusicPlayer.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The play request is dropped after the base pause and restored in onResume.
        BackgroundMusicPlayer.getInstance().setPlayRequested(false);
    }

    @Override
    public void onPlayerProgressChanged(int position) {
        // Moves the playhead on the wave as playback advances.
        mAudioWaveView.setPlayPosition(position);
    }

    @Override
    public void onPlayerSourceChanged(CameraMusicItem item) {

    }

    @Override
    public void onPlayerStateChanged(boolean playing) {

    }

    @Override
    public void onResume() {
        super.onResume();
        BackgroundMusicPlayer.getInstance().setPlayRequested(true);
    }

    @Override
    public void onTrimPositionStartChanged() {
        // While a trim handle is dragged, touch interception is disallowed so the sheet doesn't
        // take the drag; onTrimPositionStopChanged releases it.
        requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onTrimPositionStopChanged() {
        requestDisallowInterceptTouchEvent(false);
    }

    public static void addSystemUiFlag(View view, int flag) {
        // ORs the flag into the view's existing flags, keeping flags already set.
        view.setSystemUiVisibility(flag | view.getSystemUiVisibility());
    }

    @Override
    protected void setSystemUiFlags(Dialog dialog, Window window) {
        super.setSystemUiFlags(dialog, window);
        addSystemUiFlag(window.getDecorView(), View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called with no params, which loadDataInBackgroundThread ignores anyway.
        loadData();

    }
}
