/*
 * Shows a dialog with one music item's details and lets the user copy those same details as plain
 * text. create packs the item into the fragment arguments under "music", and onCreateView reads it
 * back, so the dialog must be built through create or given that argument before its view is made.
 * getMessage builds one text that serves as both the on-screen message and the clipboard content,
 * so the two always match.
 */
package com.prisario.camera.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.prisario.base.activity.BDialog;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.model.audio.CameraMusicItem;
import com.lb.library.ClickUtil;
import com.lb.library.ToastUtil;

import photo.selfie.sweet.effect.camera.R;

public class DialogMusicInfo extends BDialog<BaseActivity> implements View.OnClickListener {



    private ClipboardManager mClipboardManager;
    private CameraMusicItem mCameraMusicItem;

    public static DialogMusicInfo create(CameraMusicItem musicItem) {
        DialogMusicInfo dialogCameraMusicInfo = new DialogMusicInfo();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", musicItem);
        dialogCameraMusicInfo.setArguments(bundle);
        return dialogCameraMusicInfo;
    }

    /**
     * Title and artist lines are always written; the local-path and network-path lines are added
     * only when each value is non-empty. For example, an item with only a network path yields
     * three lines.
     */
    private String getMessage(CameraMusicItem musicItem) {
        StringBuilder info = new StringBuilder();
        info.append("Music").append(": ").append(musicItem.getTitle());
        info.append("\n").append("Musician").append(": ").append(musicItem.getArtist());
        if (!TextUtils.isEmpty(musicItem.getLocalPath())) {
            info.append("\n").append("URL").append(": ").append(musicItem.getLocalPath());
        }
        if (!TextUtils.isEmpty(musicItem.getNetworkPath())) {
            info.append("\n").append("License").append(": ").append(musicItem.getNetworkPath());
        }
        return info.toString();
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        return AppCompatResources.getDrawable(mActivity, R.drawable.dialog_background);
    }

    @Override
    public void onClick(View v) {
        // Only the copy button is rate-limited by ClickUtil; close always dismisses.
        if (v.getId() == R.id.dialog_button_copy) {
            // A tap that ClickUtil refuses is dropped without copying or showing a toast.
            if (!ClickUtil.isClickAllowed()) {
                return;
            }
            // The boolean from the copy attempt picks the success or failure toast.
            if (copyTextToClipboard(mActivity, getMessage(mCameraMusicItem))) {
                ToastUtil.show(mActivity, R.string.succeed);
            } else {
                ToastUtil.show(mActivity, R.string.failed);
            }
        } else if (v.getId() == R.id.dialog_button_close) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The item is read from the arguments each time the view is built, so it comes back from
        // the Bundle when the dialog is recreated.
        mCameraMusicItem = getArguments().getParcelable("music");
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_music_info, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(mCameraMusicItem.getTitle());
        ((TextView) view.findViewById(R.id.dialog_message)).setText(getMessage(mCameraMusicItem));
        view.findViewById(R.id.dialog_button_copy).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_close).setOnClickListener(this);
        return view;
    }

    /**
     * Any exception while getting the clipboard service or setting the clip is caught and reported
     * as false, which onClick turns into the failure toast.
     */
    private boolean copyTextToClipboard(Context context, String text) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", text);
            clipboardManager.setPrimaryClip(clipData);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
