package theme;

import android.view.View;

/**
 * Styles one tagged view of a themed tree (see ThemeHelper) for the given preview options.
 */
public interface ThemeTagExplainer {
    void explainTag(PreviewOptions options, Object tag, View view);
}
