/*
 * Shows a template's preview, a progress ring and a status text, and closes when that template's
 * download ends. create stores the template in the arguments, onCreateView reads it back, and
 * onStart registers with Downloader under the template's download URL before checking the saved
 * state. Both the callbacks and that startup check lead into onDownloadEnd, and isMine drops any
 * callback for another URL or one that arrives before the views exist.
 */
package com.prisario.photoeditor.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prisario.camera.view.CircleProgressView;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.utils.ImageLoader;

import download.DownloadListener;
import download.Downloader;

import photo.selfie.sweet.effect.camera.R;

/**
 * Shows the download of one template. The screen that starts the download forwards its
 * callbacks, and while started the dialog also follows the download itself, so one that ended
 * before the dialog was shown still shows its end; the dialog closes 1 s after success and at once
 * on failure.
 */
public class DialogTemplateDownload extends DialogFragment implements View.OnClickListener, DownloadListener {
    private static final String KEY_TEMPLATE = "KEY_TEMPLATE";
    private TemplateBean.Template mTemplate;
    private TextView mTextView;
    private CircleProgressView mProgressView;
    /**
     * One shared Runnable, so removeCallbacks in onDownloadEnd and onDestroyView matches the exact
     * instance that was posted; a new lambda each time would never be removed.
     */
    private final Runnable mDismissTask = this::dismissAllowingStateLoss;

    public static DialogTemplateDownload create(TemplateBean.Template template) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_TEMPLATE, template);
        DialogTemplateDownload dialog = new DialogTemplateDownload();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTemplate = getArguments().getParcelable(KEY_TEMPLATE);
        View view = inflater.inflate(R.layout.dialog_template_download, container, false);
        view.findViewById(R.id.close_dialog).setOnClickListener(this);
        ImageLoader.loadRemote(requireContext(), DownloadPaths.baseUrl + mTemplate.getPreview(),
                view.findViewById(R.id.template_preview), R.drawable.loading_fail, 0);
        mTextView = view.findViewById(R.id.download_text_view);
        mProgressView = view.findViewById(R.id.template_progress);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        String url = mTemplate.getDownloadPath();
        // Registering before reading the state means an end that lands after the check still
        // arrives as a callback; an end seen by both routes just calls onDownloadEnd twice, which
        // it tolerates.
        Downloader.addListener(url, this);
        // 0 none or 3 done: the download has already ended
        int state = DownloadHelper.getDownloadState(url, mTemplate.getSavePath());
        // Other states mean the download is still running, so its callbacks drive the views;
        // STATUS_NONE is reported as a failure and closes the dialog at once.
        if (state == Downloader.STATUS_NONE || state == Downloader.STATUS_DONE) {
            onDownloadEnd(url, state == Downloader.STATUS_DONE ? Downloader.RESULT_SUCCESS : Downloader.RESULT_FAILED);
        }
    }

    @Override
    public void onStop() {
        Downloader.cancel(mTemplate.getDownloadPath(), this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Drops a dismiss still queued on the progress view so it cannot run after the views are
        // gone.
        mProgressView.removeCallbacks(mDismissTask);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    private boolean isMine(String url) {
        return mTextView != null && url != null && url.equals(mTemplate.getDownloadPath());
    }

    public void onDownloadStart(String url) {
        if (isMine(url)) {
            mTextView.setText(R.string.effect_downloading);
            mProgressView.setProgress(0);
        }
    }

    public void onDownloadProgress(String url, long downloaded, long total) {
        // The total > 0 check skips a zero or unknown size; with downloaded 512 and total 2048 the
        // ring shows 0.25.
        if (isMine(url) && total > 0) {
            mProgressView.setPercent((float) downloaded / total);
        }
    }

    public void onDownloadEnd(String url, int code) {
        if (!isMine(url)) {
            return;
        }
        if (code == Downloader.RESULT_SUCCESS) {
            mTextView.setText(R.string.effect_downloaded);
            mProgressView.setPercent(1f);
            // Clearing first keeps a single pending dismiss when success is reported twice, and
            // restarts its 1000 ms delay.
            mProgressView.removeCallbacks(mDismissTask);
            mProgressView.postDelayed(mDismissTask, 1000);
        } else {
            dismissAllowingStateLoss();
        }
    }
}
