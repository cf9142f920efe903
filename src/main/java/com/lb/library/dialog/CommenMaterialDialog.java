package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/** Title / message / two-button dialog styled by a Builder. */
public class CommenMaterialDialog extends CommenBaseDialog {

    /** Style and content; fields left unset keep the platform's look. */
    public static class Builder {
        public Drawable background;
        public boolean cancelable = true;
        /** Button text colour (0 = default). */
        public int buttonColor;
        /** Title text colour (0 = default). */
        public int titleColor;
        /** Colour of the dim behind the dialog; its alpha is the dim amount (0 = default). */
        public int maskColor;
        /** Colour of the line between content and buttons; the platform dialog draws none. */
        public int dividerColor;
        /** Button backgrounds, e.g. a pressed selector. */
        public Drawable positiveButtonBackground;
        public Drawable negativeButtonBackground;
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;

        public static Builder create(Context context) {
            return new Builder();
        }
    }

    private final Builder builder;

    private CommenMaterialDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.message != null) {
            setMessage(builder.message);
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, builder.positiveListener);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, builder.negativeListener);
        }
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
    }

    /** Builds the dialog from the builder and shows it over the activity. */
    public static CommenMaterialDialog showCommenDialog(Activity activity, Builder builder) {
        CommenMaterialDialog dialog = new CommenMaterialDialog(activity, builder);
        dialog.show();
        return dialog;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            if (builder.background != null) {
                window.setBackgroundDrawable(builder.background);
            }
            if (builder.maskColor != 0) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(Color.alpha(builder.maskColor) / 255f);
            }
        }
        styleButton(getButton(BUTTON_POSITIVE), builder.positiveButtonBackground);
        styleButton(getButton(BUTTON_NEGATIVE), builder.negativeButtonBackground);
        if (builder.titleColor != 0) {
            int id = getContext().getResources().getIdentifier("alertTitle", "id", "android");
            TextView title = id != 0 ? findViewById(id) : null;
            if (title != null) {
                title.setTextColor(builder.titleColor);
            }
        }
    }

    private void styleButton(Button button, Drawable background) {
        if (button == null) {
            return;
        }
        if (builder.buttonColor != 0) {
            button.setTextColor(builder.buttonColor);
        }
        if (background != null) {
            button.setBackground(background);
        }
    }
}
