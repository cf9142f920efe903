package com.prisario.toast;

/**
 * Shows a ToastBuilder as a short system toast at its configured place.
 */
public class Toast {
    public static void show(ToastBuilder builder) {
        android.widget.Toast toast = android.widget.Toast.makeText(builder.getContext().getApplicationContext(),
                builder.getText(), android.widget.Toast.LENGTH_SHORT);
        toast.setGravity(builder.getConfig().getGravity(), 0, builder.getConfig().getYOffset());
        toast.show();
    }
}
