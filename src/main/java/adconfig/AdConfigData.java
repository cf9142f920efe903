/*
 * Holds the remote ad config's values, starting from the field defaults, and no setters are shown.
 * getSlots returns the list field itself, so a caller that changes that list changes this config.
 */
package adconfig;

import adslot.AdSlotConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote ad config: slots and gift-dialog settings.
 */
public class AdConfigData {
    private final List<AdSlotConfig> slots = new ArrayList<>();
    private int giftDialogStyle;
    private int giftDialogIntervalCount = -1;
    private int reopenDialogInterval = 40000;
    private int maxClickCount = 3;

    public List<AdSlotConfig> getSlots() {
        return slots;
    }

    public int getGiftDialogStyle() {
        return giftDialogStyle;
    }

    public int getGiftDialogIntervalCount() {
        return giftDialogIntervalCount;
    }

    public int getReopenDialogInterval() {
        return reopenDialogInterval;
    }

    public int getMaxClickCount() {
        return maxClickCount;
    }
}
