/*
 * Styles each dialog fragment's window once it starts. It sets a background from
 * createBackgroundDrawable, transparent by default, and layout params that subclasses may
 * override, and it applies them after the platform has set up the dialog. The host activity is
 * kept, cast to T, from onAttach. loadData runs loadDataInBackgroundThread on the shared executor
 * and posts the result to the main thread. There onDataLoaded receives it only while the fragment
 * is still added.
 */
package com.prisario.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import executor.AppDebug;

/**
 * Dialog base: a centred window, 85% of the screen wide, with the background of
 * createBackgroundDrawable(); subclasses adjust the layout in resetWindowLayoutParams. Data
 * loading works as in BActivity.
 */
public abstract class BDialog<T extends BActivity> extends AppCompatDialogFragment {
    protected T mActivity;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is unchecked. A context that is not a BActivity fails here with a
        // ClassCastException, while a different BActivity subclass fails only where it is used as
        // T.
        mActivity = (T) context;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can be null when the fragment shows no dialog, and then no styling is applied.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(createBackgroundDrawable());
            WindowManager.LayoutParams params = window.getAttributes();
            resetWindowLayoutParams(params);
            // Writing the params back is what makes the changes take effect.
            window.setAttributes(params);
        }
    }

    protected Drawable createBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    protected void resetWindowLayoutParams(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        // A display 1080 pixels wide gives 918, and the cast truncates any fraction.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected FragmentManager getActivityFragmentManager() {
        return mActivity.getSupportFragmentManager();
    }

    protected void loadData() {
        loadData(null);
    }

    protected void loadData(final Object id) {
        // The handler is bound to the main looper, so the result reaches the UI thread whichever
        // thread runs the work.
        final Handler handler = new Handler(Looper.getMainLooper());
        AppDebug.getExecutor().execute(() -> {
            final Object result = loadDataInBackgroundThread(id);
            handler.post(() -> {
                // Drops the result when the fragment was removed while the work ran.
                if (isAdded()) {
                    onDataLoaded(id, result);
                }
            });
        });
    }

    protected Object loadDataInBackgroundThread(Object id) {
        return null;
    }

    protected void onDataLoaded(Object id, Object result) {
    }
}
