package com.prisario.privacy;

/**
 * The user's answer to the privacy dialog: 0 accepted, 1 refused.
 */
public interface PrivacyListener {
    void onResult(int which);
}
