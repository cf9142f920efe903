package theme;

/**
 * The colours of the camera screen's two looks: white text with a shadow over the preview, dark
 * text on the light panels.
 */
public class ThemeColors {
    public static final int ACCENT = 0xFFFF4D7E;
    private static final int LIGHT = 0xFFFFFFFF;
    private static final int DARK = 0xFF333333;

    public static int getTextColor(boolean onDark) {
        return onDark ? LIGHT : DARK;
    }

    public static int getHintColor(boolean onDark) {
        return onDark ? 0x99FFFFFF : 0x99333333;
    }

    public static int getPressedColor(boolean onDark) {
        return onDark ? 0x33FFFFFF : 0x1A000000;
    }
}
