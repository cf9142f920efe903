package com.prisario.base.activity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog at the bottom of the screen, full width, getDialogHeight high; the content comes from
 * onCreateBottomView. The navigation bar takes getNavigationBarColor when
 * isNavigationTransparent, so the sheet's background shows under it.
 */
public abstract class BBottomSheetDialog<T extends BActivity> extends BDialog<T> {

    public abstract View onCreateBottomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateBottomView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            setSystemUiFlags(dialog, dialog.getWindow());
        }
    }

    @Override
    protected void resetWindowLayoutParams(WindowManager.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = getDialogHeight(getResources().getConfiguration());
    }

    /** While true, the sheet's parents leave the current gesture to its content (e.g. a drag). */
    protected void requestDisallowInterceptTouchEvent(boolean disallow) {
        View view = getView();
        if (view != null && view.getParent() != null) {
            view.getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    protected int getDialogHeight(Configuration configuration) {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public int getNavigationBarColor() {
        return Color.BLACK;
    }

    public boolean isNavigationTransparent() {
        return false;
    }

    protected void setSystemUiFlags(Dialog dialog, Window window) {
        if (isNavigationTransparent()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(getNavigationBarColor());
        }
    }
}
