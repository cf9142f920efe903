package interstitial;

import android.app.Activity;

import com.prisario.adv.request.InterstitialRequest;

/**
 * The interstitial shown when the app starts.
 */
public class MainInterstitial extends InterstitialRequest {
    public MainInterstitial(Activity activity) {
        super(activity);
    }
}
