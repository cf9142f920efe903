package data;

import template.TemplateManager;

/**
 * The home screen's data, loaded while the welcome screen shows: the template list.
 */
public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public void load() {
        TemplateManager.initTemplates();
    }
}
