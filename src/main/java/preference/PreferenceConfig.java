package preference;

/** Which SharedPreferences file a PreferenceStore uses; the default is the app's default file. */
public class PreferenceConfig {
    final String name;

    public PreferenceConfig() {
        this(null);
    }

    public PreferenceConfig(String name) {
        this.name = name;
    }
}
