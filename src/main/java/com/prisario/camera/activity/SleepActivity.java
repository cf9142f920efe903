/*
 * Shows a full-screen black tip with centered white text that keeps the screen on. It closes on
 * the first user interaction, with no exit animation.
 */
package com.prisario.camera.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.prisario.camera.activity.base.BaseActivity;

import photo.selfie.sweet.effect.camera.R;

@Deprecated
public class SleepActivity extends BaseActivity {
    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        TextView tipView = new TextView(this);
        tipView.setText(R.string.sleep_tip_text);
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        tipView.setBackgroundColor(Color.BLACK);
        tipView.setKeepScreenOn(true);
        tipView.setTextSize(18);
        setContentView(tipView);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Returns 0 because the content view is a TextView set directly in bindView.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Any touch or key press finishes the screen.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        finish();
    }
}
