package com.prisario.privacy;

/**
 * How the privacy dialog is shown and who hears the answer.
 */
public class PrivacyBuilder {
    private boolean cancelable;
    private PrivacyListener listener;

    public PrivacyBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public PrivacyBuilder setListener(PrivacyListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public PrivacyListener getListener() {
        return listener;
    }
}
