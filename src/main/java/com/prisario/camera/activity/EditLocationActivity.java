/*
 * Lets the user type the address used by location watermarks. bindView fills the field from the
 * saved preference, or from the detected address when none is saved. onClick writes the trimmed
 * text back and posts a WatermarkEvent so listeners redraw, and either button closes the screen.
 */
package com.prisario.camera.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.watermarks.WatermarkEvent;

import org.greenrobot.eventbus.EventBus;

import app.config.CameraPreferences;
import location.LocationHelper;
import photo.selfie.sweet.effect.camera.R;

/**
 * Edits the address that location watermarks show. It is saved as "EDIT_LOCATION"; an empty text
 * goes back to the detected address.
 */
public class EditLocationActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_location;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        mEditText = findViewById(R.id.edit_location_text);
        String address = CameraPreferences.getInstance().getString("EDIT_LOCATION", null);
        // A null saved value and an empty one both show the currently detected address, so the
        // user starts editing from it.
        mEditText.setText(TextUtils.isEmpty(address) ? LocationHelper.getInstance().getAddress() : address);
        findViewById(R.id.edit_location_back).setOnClickListener(this);
        findViewById(R.id.edit_location_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_location_save) {
            CameraPreferences.getInstance().putString("EDIT_LOCATION", mEditText.getText().toString().trim());
            // Posted only after putString, so a listener that reads EDIT_LOCATION sees the new
            // text.
            EventBus.getDefault().post(new WatermarkEvent());
        }
        finish();
    }
}
