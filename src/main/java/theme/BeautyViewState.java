package theme;

/**
 * Holds the colour style currently selected for the camera's views; the accent style until
 * another is chosen.
 */
public class BeautyViewState {

    private static final BeautyViewState INSTANCE = new BeautyViewState();
    private final LipStyleItem selectedItem = new LipStyleItem(ThemeColors.ACCENT);

    public static BeautyViewState getInstance() {
        return INSTANCE;
    }

    public LipStyleItem getSelectedItem() {
        return selectedItem;
    }
}
