package theme;

import android.view.View;
import android.view.ViewGroup;

/**
 * Walks a view tree and hands every view that carries a tag to the explainer.
 */
public class ThemeHelper {

    public static void apply(View view, PreviewOptions options, ThemeTagExplainer explainer) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag != null) {
            explainer.explainTag(options, tag, view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), options, explainer);
            }
        }
    }
}
