/*
 * Carries the music item whose stored favourite state was just updated.
 */
package com.prisario.camera.model.audio;

public class MusicUpdateEvent {
    private CameraMusicItem item;

    public MusicUpdateEvent(CameraMusicItem item) {
        this.item = item;
    }

    public CameraMusicItem getItem() {
        return item;
    }
}
