// Stand-in for the TuSDK device probe (org.lasque.tusdkpulse.core.utils.TuSdkDeviceInfo); a probe, not a licence check.
package org.lasque.tusdkpulse.core.utils;

public class TuSdkDeviceInfo {
    public static boolean isSupportOpenGL3() {
        return true;
    }
}
