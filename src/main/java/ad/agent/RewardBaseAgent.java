package ad.agent;

import android.content.Context;

/**
 * Base of the full-screen ads that grant a reward.
 */
public abstract class RewardBaseAgent extends AdAgent {
    protected RewardBaseAgent(Context context, String adUnitId, String groupName, int priority, int index) {
        super(context, adUnitId, groupName, priority, index);
    }

    /** True once the user has earned the reward of the shown ad, so a caller can grant it on close. */
    public abstract boolean isRewardEarned();
}
