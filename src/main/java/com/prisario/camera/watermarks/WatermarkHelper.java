/*
 * Rebuilds the watermark layer's content for one watermark. It clears the layer, stacks an image
 * and a text line in a vertical column, and pins that column to the bottom-start corner. Passing a
 * null watermark just empties the layer.
 */
package com.prisario.camera.watermarks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import app.config.CameraPreferences;
import location.LocationHelper;
import resource.ResourceDownloadManager;

/**
 * Shows a watermark in the layer over the preview: the picture of its unpacked folder, the date,
 * and for location watermarks the address (the edited one first).
 */
public class WatermarkHelper {

    public static void apply(Watermark watermark, WaterMarkLayout layout) {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        if (watermark == null) {
            return;
        }
        LinearLayout content = new LinearLayout(layout.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // listFiles returns null when the folder does not exist, for example before the watermark
        // is unpacked, and then no image is added.
        File[] files = new File(ResourceDownloadManager.getCacheDir(), "mark" + watermark.getName()).listFiles();
        if (files != null) {
            for (File file : files) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    ImageView imageView = new ImageView(layout.getContext());
                    imageView.setImageBitmap(bitmap);
                    content.addView(imageView);
                    // Only the first file that decodes as a bitmap is shown, and listFiles gives
                    // no fixed order.
                    break;
                }
            }
        }
        // The date uses the default locale's date format.
        String text = DateFormat.getDateInstance().format(new Date());
        if (watermark.needsLocation()) {
            String address = CameraPreferences.getInstance().getString("EDIT_LOCATION", null);
            if (TextUtils.isEmpty(address)) {
                address = LocationHelper.getInstance().getAddress();
            }
            // With neither an edited nor a detected address, the text stays the date alone.
            if (address != null) {
                text = text + "\n" + address;
            }
        }
        TextView textView = new TextView(layout.getContext());
        textView.setTextColor(Color.WHITE);
        // A semi-transparent dark shadow keeps the white text readable over light areas of the
        // preview.
        textView.setShadowLayer(2f, 1f, 1f, 0x99000000);
        textView.setText(text);
        content.addView(textView);
        layout.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }
}
