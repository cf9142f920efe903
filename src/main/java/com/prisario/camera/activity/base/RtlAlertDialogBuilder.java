/*
 * Builds and shows an AlertDialog, then sets the layout direction of the row holding the negative
 * button from LanguageHelper's locale, so right-to-left locales mirror the buttons.
 */
package com.prisario.camera.activity.base;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import language.LanguageHelper;

public class RtlAlertDialogBuilder extends AlertDialog.Builder {
    public RtlAlertDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public AlertDialog show() {
        AlertDialog alertDialog = super.show();
        // Any exception raised while reaching the button row is printed, and the shown dialog is
        // still returned.
        try {
            ((ViewGroup) alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getParent()).
                    setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(LanguageHelper.getLocale()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }
}
