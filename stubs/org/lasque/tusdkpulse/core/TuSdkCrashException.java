// Stand-in for the TuSDK crash reporter (org.lasque.tusdkpulse.core.TuSdkCrashException): reports nothing.
package org.lasque.tusdkpulse.core;

import android.content.Context;

public class TuSdkCrashException {
    public static void bindExceptionHandler(Context context) {
    }
}
