package theme;

import android.view.View;

/**
 * Applies the app's current look to views built outside a themed screen. The app has one fixed
 * look, which the layouts already carry, so there is nothing left to restyle.
 */
public class ThemeManager {

    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public void applyTheme(View view) {
    }
}
