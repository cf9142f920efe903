/*
 * Mutable holder for the icon anchor, which layoutIcon fills from the normalized secondary rect; x
 * and y are therefore fractions of the output size, and gravity holds Android Gravity flags such
 * as RIGHT|TOP.
 */
package com.prisario.camera.model.video.layout;

public class VideoIconPosition {

    private float x;
    private float y;
    private int gravity;

    public int getGravity() {
        return gravity;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "VideoIconPosition{" +
                "x=" + x +
                ", y=" + y +
                ", gravity=" + gravity +
                '}';
    }
}
