package activityfilter;

import android.app.Activity;

/**
 * Tells on which activities an ad kind may be shown.
 */
public interface ActivityFilter {
    boolean matches(Activity activity);
}
