/*
 * Creates a dialog builder preset with the app's dialog background, cancelable set on,
 * accent-colored button text, fixed title and message colors and selector button backgrounds. The
 * builder is returned without being shown, so callers can still change any field.
 */
package com.prisario.camera.utils;

import android.content.Context;

import com.lb.library.DrawableUtils;
import com.lb.library.dialog.CommenMaterialDialog;

import photo.selfie.sweet.effect.camera.R;

public class CameraDialogs {
    public static CommenMaterialDialog.DialogBuilder createDialogBuilder(Context context) {
        CommenMaterialDialog.DialogBuilder builder = CommenMaterialDialog.DialogBuilder.create(context);
        builder.backgroundDrawable = context.getResources().getDrawable(R.drawable.dialog_background);
        builder.cancelable = true;
        int color = context.getResources().getColor(R.color.colorAccent);
        // Positive and negative labels share the single accent color read from resources.
        builder.positiveButtonTextColor = builder.negativeButtonTextColor = color;
        builder.titleColor = -620756992;
        builder.messageColor = -1979711488;
        // Each button gets its own selector instance, with the same two colors passed.
        builder.positiveButtonBackground = DrawableUtils.createSelector(0, 855638016);
        builder.negativeButtonBackground = DrawableUtils.createSelector(0, 855638016);
        return builder;
    }
}
