/*
 * Records whether the exit ad was shown, and on completion finishes the host activity only when it
 * was and finishOnDismiss is still true; the setters return this so they chain.
 */
package interstitial;

import android.app.Activity;

import com.prisario.adv.request.InterstitialRequest;

/**
 * The interstitial shown when the user leaves the app.
 */
public class ExitInterstitial extends InterstitialRequest {
    private boolean showLoading = true;
    private boolean closeOnBack = true;
    private boolean finishOnDismiss = true;
    private boolean shown;

    public ExitInterstitial(Activity activity) {
        super(activity);
    }

    public ExitInterstitial setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public ExitInterstitial setCloseOnBack(boolean closeOnBack) {
        this.closeOnBack = closeOnBack;
        return this;
    }

    public ExitInterstitial setFinishOnDismiss(boolean finishOnDismiss) {
        this.finishOnDismiss = finishOnDismiss;
        return this;
    }

    @Override
    public void onShown() {
        shown = true;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // Completion before onShown leaves the activity open; getActivity is checked for null
        // before finish is called on it.
        if (shown && finishOnDismiss && getActivity() != null) {
            getActivity().finish();
        }
    }
}
