package theme;

/**
 * One selectable colour style of the camera's look.
 */
public class LipStyleItem {

    private final int color;

    public LipStyleItem(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
