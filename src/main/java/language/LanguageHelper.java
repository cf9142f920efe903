package language;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.LocaleList;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * The app's language: English while the supplier answers true, else the system language. Each
 * activity remembers the locale it was built with and is recreated on resume when that changed.
 */
public class LanguageHelper {
    private static BooleanSupplier sUseEnglishSupplier;
    private static final Map<Activity, Locale> sActivityLocales = new WeakHashMap<>();

    public static void setUseEnglishSupplier(BooleanSupplier supplier) {
        sUseEnglishSupplier = supplier;
    }

    public static Locale getLocale() {
        if (sUseEnglishSupplier != null && sUseEnglishSupplier.getAsBoolean()) {
            return Locale.ENGLISH;
        }
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    private static void applyLocale(Configuration config) {
        Locale locale = getLocale();
        config.setLocale(locale);
        config.setLocales(new LocaleList(locale));
    }

    private static void applyLocale(Resources resources) {
        Configuration config = new Configuration(resources.getConfiguration());
        applyLocale(config);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static Context wrapContext(Context base) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        applyLocale(config);
        return base.createConfigurationContext(config);
    }

    public static void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        sActivityLocales.put(activity, getLocale());
    }

    public static void onActivityResume(Activity activity) {
        Locale locale = sActivityLocales.get(activity);
        if (locale != null && !locale.equals(getLocale())) {
            // The new instance records the current locale in onActivityCreate, so this runs once.
            sActivityLocales.remove(activity);
            activity.recreate();
        }
    }

    public static void onActivityDestroy(Activity activity) {
        sActivityLocales.remove(activity);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        applyLocale(newConfig);
        activity.getResources().updateConfiguration(newConfig, activity.getResources().getDisplayMetrics());
    }

    public static void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        applyLocale(newConfig);
        application.getResources().updateConfiguration(newConfig, application.getResources().getDisplayMetrics());
    }

    /** Applies the current language to the activity's and the application's resources. */
    public static void applyLanguage(Activity activity) {
        applyLocale(activity.getResources());
        applyLocale(activity.getApplicationContext().getResources());
    }

    /**
     * Records locale (null: the current one) as the one the activity shows, so it is not
     * recreated on its next resume; the other activities are recreated on theirs.
     */
    public static void refreshLanguage(Activity activity, Locale locale) {
        sActivityLocales.put(activity, locale == null ? getLocale() : locale);
    }
}
