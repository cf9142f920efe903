package com.prisario.camera.watermarks;

import java.util.List;

/**
 * A page of the watermark panel ("Travel", "Food", "Daily", "Date", "Work").
 */
public class WatermarkCategory {
    private final String name;
    private final List<Watermark> watermarks;

    public WatermarkCategory(String name, List<Watermark> watermarks) {
        this.name = name;
        this.watermarks = watermarks;
    }

    public String getName() {
        return name;
    }

    public List<Watermark> getWatermarks() {
        return watermarks;
    }
}
