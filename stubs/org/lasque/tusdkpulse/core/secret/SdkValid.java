// Stand-in for the TuSDK licence state (org.lasque.tusdkpulse.core.secret.SdkValid).
// Licence stays in force: no valid key exists here, so the service never runs (expiry 0).
package org.lasque.tusdkpulse.core.secret;

public class SdkValid {
    public static final SdkValid shared = new SdkValid();

    public long serviceExpireSeconds() {
        return 0;
    }
}
