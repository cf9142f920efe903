package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Frame that holds a native ad. The ad service stand-in never fills, so it stays empty (height 0)
 * and its size listener reports that.
 */
public class NativeAdsContainer extends FrameLayout {
    private OnViewSizeChangeListener sizeListener;

    public interface OnViewSizeChangeListener {
        void onViewSizeChanged(int width, int height);
    }

    public NativeAdsContainer(Context context) {
        super(context);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewSizeChangeListener(OnViewSizeChangeListener listener) {
        this.sizeListener = listener;
        if (listener != null) {
            listener.onViewSizeChanged(getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.onViewSizeChanged(w, h);
        }
    }

    /** A native ad has no view of its own in the stand-in; nothing is added. */
    public void setAd(NativeAd ad) {
    }

    public void loadNextAd() {
    }
}
