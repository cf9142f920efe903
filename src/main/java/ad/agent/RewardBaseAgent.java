package ad.agent;

import android.content.Context;

/**
 * Base of the full-screen ads that grant a reward.
 */
public abstract class RewardBaseAgent extends AdAgent {
    protected RewardBaseAgent(Context context, String adUnitId, String groupName, int priority, int index) {
        super(context, adUnitId, groupName, priority, index);
    }
}
