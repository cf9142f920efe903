/*
 * Receives the type of the bottom overlay just attached on top.
 */
package com.prisario.camera.overlay.bottom;

public interface OnOverlayChangedListener {
    void onOverlayChanged(int overlayType);
}
