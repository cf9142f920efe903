package com.prisario.camera.watermarks;

/**
 * Posted when the address that location watermarks show was changed.
 */
public class WatermarkEvent {
}
