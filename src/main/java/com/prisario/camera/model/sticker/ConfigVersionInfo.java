/*
 * Result of parsing the sticker version response: a server version string plus a refresh interval
 * in hours, where 0 is treated as not given.
 */
package com.prisario.camera.model.sticker;

class ConfigVersionInfo {
    private int intervalHours;
    private String serverVersion;

    public int getIntervalHours() {
        return intervalHours;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setIntervalHours(int intervalHours) {
        this.intervalHours = intervalHours;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }
}
