package com.lb.library.dialog;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Base of the library's dialogs: keeps the ones showing so that dismissAll can close them. */
public class CommenBaseDialog extends AlertDialog {
    private static final List<CommenBaseDialog> SHOWING = new ArrayList<>();

    protected CommenBaseDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        if (!SHOWING.contains(this)) {
            SHOWING.add(this);
        }
    }

    @Override
    public void dismiss() {
        SHOWING.remove(this);
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        SHOWING.remove(this);
        super.onDetachedFromWindow();
    }

    /** Dismisses every library dialog that is showing. */
    public static void dismissAll() {
        for (CommenBaseDialog dialog : new ArrayList<>(SHOWING)) {
            dialog.dismiss();
        }
    }
}
