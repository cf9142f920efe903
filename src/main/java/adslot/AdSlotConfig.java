package adslot;

/**
 * One ad slot of the remote ad config: its intervals, interstitial flags and banner list.
 */
public class AdSlotConfig {
    private String id;
    private int mainInterval;
    private int extraInterval;
    private int flags;
    private String banner;

    public String getId() {
        return id;
    }

    public int getMainInterval() {
        return mainInterval;
    }

    public int getExtraInterval() {
        return extraInterval;
    }

    public int getFlags() {
        return flags;
    }

    public String getBanner() {
        return banner;
    }
}
