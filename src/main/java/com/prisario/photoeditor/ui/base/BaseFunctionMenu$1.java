/*
 * Touch listener that returns true for every event, so each touch on the view it is set on is
 * consumed.
 */
package com.prisario.photoeditor.ui.base;

import android.view.MotionEvent;
import android.view.View;

class BaseFunctionMenu$1 implements View.OnTouchListener {
    BaseFunctionMenu this$0;

    BaseFunctionMenu$1(BaseFunctionMenu baseFunctionMenu) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
