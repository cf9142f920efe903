/*
 * Shows the device's videos in a four-column grid, converts the one the user picks in the
 * background, and returns it to the caller. Both jobs go through BaseActivity's loadData: with no
 * argument it loads and filters the video list, and with the selected ImageEntity it runs the
 * converter. onDataLoaded tells the two apart by the argument's type. mVideoConverter is shared by
 * the conversion job, the close button and finish, and each of them can cancel it. Any
 * DataChangedEvent reloads the list while the activity is registered, from bindView until
 * onDestroy.
 */
package com.prisario.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import media.MediaManager;

import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.adapter.VideoSelectAdapter;
import com.prisario.camera.model.video.CameraVideoItem;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.lb.library.ClickUtil;
import com.lb.library.CollectionUtil;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.FileUtil;
import com.lb.library.StatusBarUtil;
import com.lb.library.ToastUtil;
import com.lb.library.ViewUtil;

import event.DataChangedEvent;

import app.videoconvert.VideoConverter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.ResultPair;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import photo.selfie.sweet.effect.camera.R;

public class ActivityVideoSelect extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the converted CameraVideoItem is returned with RESULT_OK.
     */
    public static final String KEY_VIDEO_RESULT = "KEY_VIDEO_RESULT";

    /**
     * Callers read KEY_VIDEO_RESULT from the returned data when the result code is RESULT_OK.
     */
    public static void open(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ActivityVideoSelect.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private VideoSelectAdapter mVideoSelectAdapter;
    private View mConvertProgressContentView;
    private ProgressBar mConvertProgressBar;
    private TextView mConvertProgressText;
    private VideoConverter mVideoConverter;

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarStyle(this, true);
        changeNavigationBarColor(Color.WHITE, true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        mConvertProgressContentView = findViewById(R.id.video_convert_content);
        // Consume touches so the list below cannot be used while converting
        mConvertProgressContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mConvertProgressBar = mConvertProgressContentView.findViewById(R.id.video_convert_progress);
        mConvertProgressText = mConvertProgressContentView.findViewById(R.id.video_convert_progress_text);
        // Rounded box with 14dp corners behind the progress bar; 0xCC000000 is black at alpha 204
        // of 255, about 80% opaque.
        ViewUtil.setBackground(mConvertProgressContentView.findViewById(R.id.video_convert_container), DrawableUtil.createRoundRect(DensityUtil.dp2px(this, 14), 0xCC000000));
        mVideoSelectAdapter = new VideoSelectAdapter(getLayoutInflater());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The 2dp gap is applied both as RecyclerView padding and through GridSpacingDecoration,
        // so the edges and the gaps between cells both get spacing.
        int itemSpacing = DensityUtil.dp2px(this, 2);
        recyclerView.setPadding(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(itemSpacing));
        recyclerView.setAdapter(mVideoSelectAdapter);

        findViewById(R.id.menu_save).setOnClickListener(this);
        findViewById(R.id.video_convert_close).setOnClickListener(this);
        // Starts with the overlay hidden and back enabled, then loads the list with no argument.
        showProgressView(false);
        loadData();
        EventBus.getDefault().register(this);

    }

    @Override
    public void finish() {
        // Stops any conversion still running when the screen closes, whether through back, the
        // toolbar or the successful result below.
        mVideoConverter.cancel();
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_select;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Created here rather than in bindView; finish and onClick call cancel on it directly.
        mVideoConverter = new VideoConverter();
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected Object loadDataInBackgroundThread(Object obj) {
        if (obj instanceof ImageEntity) {
            // Passes setProgress as the progress callback; the returned ResultPair is unpacked in
            // onDataLoaded.
            return mVideoConverter.convert((ImageEntity) obj, this::setProgress);
        } else {
            List<ImageEntity> paths = MediaManager.getInstance().queryVideos(true, 0);
            // Keep only mp4 videos lasting from 3 seconds to 5 minutes
            CollectionUtil.removeIf(paths, item -> !".mp4".equals(FileUtil.getExtension(item.getPath(), true)) || item.getDuration() < 3000 || item.getDuration() > 300000);
            // Durations are in milliseconds, so a 2500 ms clip or a .mov file is dropped, while a
            // 60000 ms .mp4 is kept.
            return paths;
        }
    }

    @Override
    protected void onDataLoaded(Object arg, Object result) {
        if (arg instanceof ImageEntity) {
            showProgressView(false);
            ResultPair<Integer, CameraVideoItem> resultPair = (ResultPair<Integer, CameraVideoItem>) result;
            // A first value of 1 means success and 0 means failure; any other value only hides the
            // overlay, with no toast and no result.
            if (resultPair.getFirst() == 1) {
                Intent intent = new Intent();
                intent.putExtra(KEY_VIDEO_RESULT, resultPair.getSecond());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (resultPair.getFirst() == 0) {
                ToastUtil.show(this, R.string.video_tran_failed);
            }
        } else {
            List<ImageEntity> paths = (List<ImageEntity>) result;
            mVideoSelectAdapter.setVideos(paths);
            // The empty view is hidden whenever the adapter holds at least one video.
            ViewUtil.setGone(findViewById(R.id.empty_view), mVideoSelectAdapter.getItemCount() != 0);
        }
    }

    /**
     * Runs on the main thread and reloads the filtered list so the grid follows media changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(DataChangedEvent event) {
        loadData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setProgress(float progress) {
        // Expects a fraction; for example, 0.427 becomes 43, shown as "(43%)".
        int intProgress = Math.round(progress * 100);
        mConvertProgressBar.setProgress(intProgress);
        mConvertProgressText.setText("(" + intProgress + "%)");
    }

    private void showProgressView(boolean show) {
        if (show) {
            // Back is blocked while converting, so the close button is the only way to stop; the
            // bar is reset to 0 for each new run.
            setCanBackPressed(false);
            setProgress(0f);
        } else {
            setCanBackPressed(true);
        }
        ViewUtil.setGone(mConvertProgressContentView, !show);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_convert_close) {
            // Cancels and hides at once; a result that still arrives later goes through
            // onDataLoaded as usual.
            mVideoConverter.cancel();
            showProgressView(false);
        } else if (v.getId() == R.id.menu_save) {
            ImageEntity imageEntity = this.mVideoSelectAdapter.getSelectedEntity();
            if (imageEntity == null) {
                ToastUtil.show(this, R.string.nothing_selected);
            } else {
                // Ignores repeat taps within 1000 ms, so one tap starts only one conversion.
                if (ClickUtil.isClickAllowed(1000)){
                    showProgressView(true);
                    loadData(imageEntity);
                }
            }
        }
    }
}
