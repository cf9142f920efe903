/*
 * Collects a toast's context, text and placement through chained setters for Toast.show to read;
 * placement starts as a fresh ToastConfig.
 */
package com.prisario.toast;

import android.content.Context;

/**
 * Text and placement of a toast, shown with Toast.show.
 */
public class ToastBuilder {
    private final Context context;
    private CharSequence text;
    private ToastConfig config = new ToastConfig();

    public ToastBuilder(Context context) {
        this.context = context;
    }

    public ToastBuilder setText(int resId) {
        // The resource is looked up at once, so getText always returns the string, not the id.
        this.text = context.getString(resId);
        return this;
    }

    public ToastBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public ToastBuilder setConfig(ToastConfig config) {
        this.config = config;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public CharSequence getText() {
        return text;
    }

    public ToastConfig getConfig() {
        return config;
    }
}
