package theme;

/**
 * Which parts of the camera screen frame the preview for the current ratio and screen, and the
 * colours that follow from it. When the preview reaches under the bottom controls they are drawn
 * over it (white, with a shadow); otherwise they sit on a light panel of their own.
 */
public class PreviewOptions {
    private boolean topBarVisible;
    private boolean frameVisible;
    private boolean gridVisible;
    private boolean bottomBarVisible;
    private boolean shadowVisible;

    public PreviewOptions(boolean topBarVisible, boolean frameVisible, boolean gridVisible,
                          boolean bottomBarVisible, boolean shadowVisible) {
        this.topBarVisible = topBarVisible;
        this.frameVisible = frameVisible;
        this.gridVisible = gridVisible;
        this.bottomBarVisible = bottomBarVisible;
        this.shadowVisible = shadowVisible;
    }

    public void setTopBarVisible(boolean visible) { topBarVisible = visible; }

    public void setFrameVisible(boolean visible) { frameVisible = visible; }

    public void setGridVisible(boolean visible) { gridVisible = visible; }

    public void setBottomBarVisible(boolean visible) { bottomBarVisible = visible; }

    public void setShadowVisible(boolean visible) { shadowVisible = visible; }

    /** The preview reaches under the bottom controls. */
    public boolean isOverPreview() { return frameVisible && !bottomBarVisible; }

    /** The preview reaches under the photo / video tabs. */
    public boolean isTabOverPreview() { return frameVisible; }

    /** The top icons lie on the preview and need a shadow. */
    public boolean isTopShadow() { return shadowVisible || !topBarVisible; }

    public boolean isDark() { return isOverPreview(); }

    public boolean isLightBackground() { return !isDark(); }

    public boolean isDarkIcon() { return !isOverPreview(); }

    public boolean isLightStatusBar() { return topBarVisible; }

    public boolean hasStatusBarBackground() { return topBarVisible; }

    /** 0: the shutter sits on its own round background over the preview. */
    public int getBottomStyle() { return isOverPreview() ? 0 : 1; }

    public int getAccentColor() { return ThemeColors.ACCENT; }

    public int getTextColor(boolean onDark) { return ThemeColors.getTextColor(onDark); }

    public int getSelectedTextColor(boolean onDark) { return onDark ? 0xFFFFFFFF : ThemeColors.ACCENT; }

    public int getIconTint(boolean onLight) { return ThemeColors.getTextColor(!onLight); }

    public int getContentColor(boolean onDark) { return ThemeColors.getTextColor(onDark); }

    public int getDividerColor(boolean onDark) { return onDark ? 0x33FFFFFF : 0x1A000000; }

    public int getBeautyDividerColor(boolean onLight) { return onLight ? 0x33000000 : 0x66FFFFFF; }

    public int getBottomBackgroundColor() { return isOverPreview() ? 0x00000000 : 0xFFFFFFFF; }

    public int getExpandedBackgroundColor() { return isOverPreview() ? 0x99000000 : 0xFFFFFFFF; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PreviewOptions)) return false;
        PreviewOptions other = (PreviewOptions) o;
        return topBarVisible == other.topBarVisible && frameVisible == other.frameVisible
                && gridVisible == other.gridVisible && bottomBarVisible == other.bottomBarVisible
                && shadowVisible == other.shadowVisible;
    }

    @Override
    public int hashCode() {
        int h = topBarVisible ? 1 : 0;
        h = h * 2 + (frameVisible ? 1 : 0);
        h = h * 2 + (gridVisible ? 1 : 0);
        h = h * 2 + (bottomBarVisible ? 1 : 0);
        return h * 2 + (shadowVisible ? 1 : 0);
    }
}
