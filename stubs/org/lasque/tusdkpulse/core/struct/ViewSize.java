// Stand-in for the TuSDK view-size helper (org.lasque.tusdkpulse.core.struct.ViewSize).
package org.lasque.tusdkpulse.core.struct;

import android.view.View;

public class ViewSize {
    public static TuSdkSize create(View view) {
        return view == null ? new TuSdkSize() : TuSdkSize.create(view.getWidth(), view.getHeight());
    }
}
