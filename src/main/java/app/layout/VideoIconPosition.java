/*
 * Mutable holder for where the icon is anchored: a gravity flag and an x and y point, which
 * IconLayout.compute fills through applyPosition.
 */
package app.layout;

public class VideoIconPosition {

    /**
     * Holds Gravity flags such as TOP or BOTTOM combined with RIGHT, telling which icon corner
     * posX and posY refer to.
     */
    private int gravity;

    /**
     * Filled by IconLayout.compute as a fraction of the view width, not as pixels.
     */
    private float posX;

    private float posY;

    public int getGravity() {
        return gravity;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    @Override
    public String toString() {
        // Prints x, y and then gravity, with gravity as its raw integer.
        final StringBuilder sb = new StringBuilder("VideoIconPosition{");
        sb.append("x=").append(posX);
        sb.append(", y=").append(posY);
        sb.append(", gravity=").append(gravity);
        sb.append('}');
        return sb.toString();
    }
}
