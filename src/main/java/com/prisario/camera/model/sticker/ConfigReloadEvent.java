/*
 * Event posted on the bus after a new sticker configuration file has been stored, carrying a
 * single reload flag.
 */
package com.prisario.camera.model.sticker;

public class ConfigReloadEvent {
    private boolean reload;

    public ConfigReloadEvent(boolean reload) {
        this.reload = reload;
    }

    public boolean isReload() {
        return reload;
    }
}
