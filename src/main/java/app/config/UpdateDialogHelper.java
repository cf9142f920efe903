/*
 * Builds styled material dialogs and uses one to show an update prompt that sends the user to the
 * app store page of the running package. createDialogBuilder applies the shared background, accent
 * colours, mask, divider and button backgrounds. showUpdateDialog then fills in the texts and the
 * positive action before showing the dialog.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.lb.library.AppStoreUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.dialog.CommenMaterialDialog;

import photo.selfie.sweet.effect.camera.R;

public class UpdateDialogHelper {
    public static CommenMaterialDialog.Builder createDialogBuilder(Context context) {
        CommenMaterialDialog.Builder builder = CommenMaterialDialog.Builder.create(context);
        builder.background = context.getResources().getDrawable(R.drawable.dialog_background);
        builder.cancelable = true;
        // The buttons and the title share the accent colour.
        builder.buttonColor = builder.titleColor = context.getResources().getColor(R.color.colorAccent);
        builder.maskColor = 0xdb000000;
        builder.dividerColor = 0x8a000000;
        builder.negativeButtonBackground = DrawableUtil.createSelector(0, 0x33000000);
        builder.positiveButtonBackground = DrawableUtil.createSelector(0, 0x33000000);
        return builder;
    }

    /**
     * The dialog and which arguments are not used; the market URI is built from the context's own
     * package name.
     */
    private static void openAppStore(Context context, DialogInterface dialog, int which) {
        AppStoreUtil.openAppStore(context, AppStoreUtil.getMarketUri(context.getPackageName()));
    }

    public static void showUpdateDialog(Context context) {
        CommenMaterialDialog.Builder builder = UpdateDialogHelper.createDialogBuilder(context);
        builder.title = context.getString(R.string.tips_update_app_title);
        builder.message = context.getString(R.string.tips_update_app_message);
        builder.positiveText = context.getString(R.string.tips_update_app_ok);
        builder.negativeText = context.getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> UpdateDialogHelper.openAppStore(context, dialog, which);
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        CommenMaterialDialog.showCommenDialog((Activity) context, builder);
    }

}
