/*
 * Builds a vertical item with an icon above a label, inflated from layout_operation_item and set
 * up from the OperationItemView XML attributes. One tint attribute colours both the icon and the
 * label. Rotating the item turns only the icon and hides the label at any angle except zero.
 */
package com.prisario.camera.overlay.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.camera.overlay.rotate.RotateImageView;

import photo.selfie.sweet.effect.camera.R;


public class OperationItemView extends LinearLayout {
    private RotateImageView mImageView;
    private TextView mTextView;

    public OperationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, R.layout.layout_operation_item, this);
        mImageView = findViewById(R.id.operation_item_image);
        mTextView = findViewById(R.id.operation_item_text);

        // For each read except the colour, -1 means the attribute was not set.
        if (attrs != null) {
            // Every attribute is copied into a local before the array is recycled, so nothing
            // reads typedArray after recycle.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OperationItemView);
            int drawableId = typedArray.getResourceId(R.styleable.OperationItemView_itemImageSrc, -1);
            int imageWidth = typedArray.getDimensionPixelOffset(R.styleable.OperationItemView_itemImageWidth, -1);
            int imagePadding = typedArray.getDimensionPixelOffset(R.styleable.OperationItemView_itemImagePadding, -1);
            String text = typedArray.getString(R.styleable.OperationItemView_itemTextString);
            int textColor = typedArray.getColor(R.styleable.OperationItemView_itemTextTint, -1);
            // The colour needs hasValue because -1 is itself a valid colour (opaque white,
            // 0xFFFFFFFF), so it cannot mark absence.
            boolean hasTextColor = typedArray.hasValue(R.styleable.OperationItemView_itemTextTint);
            int textMarginTop = typedArray.getDimensionPixelOffset(R.styleable.OperationItemView_itemTextMargin, -1);
            int textSize = typedArray.getDimensionPixelOffset(R.styleable.OperationItemView_itemTextStyleSize, -1);
            typedArray.recycle();

            if (hasTextColor) {
                ImageViewCompat.setImageTintList(mImageView, ColorStateList.valueOf(textColor));
                mTextView.setTextColor(textColor);
            }
            if (drawableId != -1) {
                mImageView.setImageResource(drawableId);
            }
            if (textMarginTop != -1) {
                // Reassigning the params requests a new layout, so the changed margin takes
                // effect.
                LinearLayout.LayoutParams textParams = (LayoutParams) mTextView.getLayoutParams();
                textParams.topMargin = textMarginTop;
                mTextView.setLayoutParams(textParams);
            }
            if (imageWidth != -1) {
                LinearLayout.LayoutParams imageParams = (LayoutParams) mImageView.getLayoutParams();
                // One dimension sets both width and height, so the icon is always square: a 40px
                // value gives a 40x40 image.
                imageParams.width = imageWidth;
                imageParams.height = imageWidth;
                mImageView.setLayoutParams(imageParams);
            }
            if (imagePadding != -1) {
                mImageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
            }
            // This runs even when the attribute is missing; getString then returns null and the
            // label shows no text.
            mTextView.setText(text);
            // The check is > 0 rather than != -1, so a zero size is ignored too; the value is
            // already in pixels, hence COMPLEX_UNIT_PX.
            if (textSize > 0) {
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTextView() {
        return mTextView;
    }

    @Override
    public void setRotation(float rotation) {
        mImageView.setRotation(rotation);
        mTextView.setAlpha(rotation == 0 ? 1.0f : 0f);
    }
}
