/*
 * Told the newly selected tab index and whether a tap chose it.
 */
package com.prisario.camera.overlay.view.scroll;

public interface OnCenterIndexChangedListener {
    void onCenterIndexChanged(int index, boolean fromUser);
}
