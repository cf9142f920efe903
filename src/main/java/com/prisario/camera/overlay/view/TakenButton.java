/*
 * A shutter button drawn by a ButtonPainter, chosen from the current state (idle, waiting, or
 * progress/pause) and the capture model (photo or video). Every setState or setRecordModel call
 * builds a new painter and carries over the ring sizes, theme, bounds and previous progress. It
 * then notifies the state listener and schedules a redraw. A press fades the view to 0.4 alpha and
 * a release fades it back; clicks may vibrate. RotationManager tracks the view while it is
 * attached, and TakenButtonAnimator moves it on request.
 */
package com.prisario.camera.overlay.view;

import photo.selfie.sweet.effect.camera.R;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import app.config.CameraPreferences;
import camera.button.CancelButtonFadePainter;
import camera.button.CancelButtonPainter;
import camera.button.ButtonPainter;
import camera.button.RecordButtonPainter;
import camera.button.RingButtonPainter;
import camera.button.VideoButtonPainter;

import com.prisario.camera.overlay.rotate.RotationManager;


public class TakenButton extends View {

    public interface OnTakenButtonStateChangedListener {
        void onStateChanged(int state, int model);
    }

    public static final int STATE_IDLE = 0;// 等待
    public static final int STATE_WAITING = 1;// 录像或拍照
    public static final int STATE_PROGRESS = 2; //进度显示
    public static final int STATE_PAUSE = 3; //暂停录像

    public static final int PHOTO_MODEL = 0;
    public static final int VIDEO_MODEL = 1;
    public static final int DOUBLE_VIDEO_MODEL = 2;

    private OnTakenButtonStateChangedListener mOnTakenButtonStateChangedListener;
    private ButtonPainter mPainter;
    /**
     * Ring width, ring gap and icon size default to raw pixel values when no attribute overrides
     * them.
     */
    private float mRingWidth = 6;
    private float mRingSpace = 6;
    private int mIconSize = 48;
    private int mState;
    /**
     * The state before the last actual change; setting the same state again leaves it untouched.
     */
    private int mLastState;
    private boolean mWhiteTheme;
    private final ObjectAnimator mStartAnim;
    private final ObjectAnimator mEndAnim;
    private final Rect mContentRect;
    private int mModel;
    private TakenButtonAnimator mAnimation;
    /**
     * Starts from CameraPreferences at construction; later changes arrive only through
     * setVibrationFeedback.
     */
    private boolean vibrationFeedback;

    public TakenButton(Context context) {
        this(context, null);
    }

    public TakenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVibrationFeedback(CameraPreferences.getInstance().isVibrationFeedback());
        if (attrs != null) {
            TypedArray typedArray = context.getResources().obtainAttributes(attrs, R.styleable.TakenButton);
            mIconSize = typedArray.getDimensionPixelOffset(R.styleable.TakenButton_takenIconSize, mIconSize);
            // getDimensionPixelOffset takes an int default, hence the casts of the float fields.
            mRingWidth = typedArray.getDimensionPixelOffset(R.styleable.TakenButton_takenRingWidth, (int) mRingWidth);
            mRingSpace = typedArray.getDimensionPixelOffset(R.styleable.TakenButton_takenRingSpace, (int) mRingSpace);
            typedArray.recycle();
        }
        // The rect and animators are created before setState because createPainter hands
        // mContentRect to the painter; the rect stays empty until onSizeChanged fills it.
        mContentRect = new Rect();
        // Press and release fades last 130ms each, between full and 40% alpha.
        mStartAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.4f);
        mStartAnim.setDuration(130);
        mEndAnim = ObjectAnimator.ofFloat(this, "alpha", 0.4f, 1f);
        mEndAnim.setDuration(130);
        // This creates the first painter. onDraw and onSizeChanged use mPainter without a
        // null check, so it must exist before layout.
        setState(STATE_IDLE);
    }

    private ButtonPainter createPainter() {
        // Any non-photo model counts as video, so DOUBLE_VIDEO_MODEL gets the same painters as
        // VIDEO_MODEL.
        boolean video = mModel != PHOTO_MODEL;
        ButtonPainter painter;
        if (mState == STATE_IDLE) {
            if (video) {
                painter = new VideoButtonPainter(this);
            } else {
                painter = new RingButtonPainter(this);
            }
        } else if (mState == STATE_WAITING) {
            if (video) {
                painter = new CancelButtonFadePainter(this);
            } else {
                painter = new CancelButtonPainter(this);
            }
        } else if (video) {
            painter = new RecordButtonPainter(this);
        } else {
            painter = new RingButtonPainter(this);
        }
        painter.setStrokeWidth(mRingWidth);
        painter.setInnerSize(mIconSize);
        painter.setWhiteTheme(mWhiteTheme);
        painter.setRingGap(mRingSpace);
        painter.setBounds(mContentRect);
        // Progress from the previous painter carries over, so a switch of state or model does not
        // reset it; the first call has no previous painter.
        if (mPainter != null) {
            painter.setProgress(mPainter.getProgress());
        }
        return painter;
    }

    public int getLastState() {
        return mLastState;
    }

    public int getModel() {
        return mModel;
    }

    public int getState() {
        return mState;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RotationManager.getInstance().addView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RotationManager.getInstance().removeView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPainter.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int contentW = w - getPaddingLeft() - getPaddingRight();
        int contentH = h - getPaddingTop() - getPaddingBottom();
        int size = Math.min(contentW, contentH);
        // The largest centred square inside the padding: 120x100 with 10px padding on every side
        // gives content 100x80, size 80, and a rect from (20,10) to (100,90).
        mContentRect.set(0, 0, size, size);
        mContentRect.offsetTo((contentW - size) / 2 + getPaddingLeft(), (contentH - size) / 2 + getPaddingTop());
        mPainter.setBounds(mContentRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Ending the opposite animation first jumps alpha to that animation's end value, so
            // the two animators never run together.
            if (mEndAnim.isRunning()) {
                mEndAnim.end();
            }
            mStartAnim.start();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mStartAnim.isRunning()) {
                mStartAnim.end();
            }
            mEndAnim.start();
        }
        // The event still goes to View, so click handling and performClick work as usual.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (vibrationFeedback) {
            // FLAG_IGNORE_GLOBAL_SETTING vibrates even when system haptic feedback is switched
            // off.
            this.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        return super.performClick();
    }

    public void setLocation(int[] location, boolean animation) {
        // Posted to the view's message queue; the animator is created on first use and reused
        // after that.
        post(() -> {
            if (mAnimation == null) {
                mAnimation = new TakenButtonAnimator(TakenButton.this);
            }
            mAnimation.animateToLocation(location, animation);
        });

    }

    public void setOnTakenButtonStateChangedListener(OnTakenButtonStateChangedListener onTakenButtonStateChangedListener) {
        this.mOnTakenButtonStateChangedListener = onTakenButtonStateChangedListener;
    }

    public void setProgress(float... progress) {
        mPainter.setProgress(progress);
        // postInvalidate allows calls from a non-UI thread.
        postInvalidate();
    }

    public void setRecordModel(int recordModel) {
        // The painter is rebuilt and the listener notified even when the model is unchanged.
        this.mModel = recordModel;
        mPainter = createPainter();
        if (mOnTakenButtonStateChangedListener != null) {
            mOnTakenButtonStateChangedListener.onStateChanged(mState, mModel);
        }
        postInvalidate();
    }

    public void setState(int state) {
        if (mState != state) {
            mLastState = mState;
            mState = state;
        }
        // The listener runs and the painter is rebuilt on every call, even when the state did not
        // change.
        if (mOnTakenButtonStateChangedListener != null) {
            mOnTakenButtonStateChangedListener.onStateChanged(mState, mModel);
        }
        mPainter = createPainter();
        postInvalidate();
    }

    public void setVibrationFeedback(boolean vibrationFeedback) {
        this.vibrationFeedback = vibrationFeedback;
    }

    public void setWhiteTheme(boolean whiteTheme) {
        this.mWhiteTheme = whiteTheme;
        // The flag is also stored so painters created later keep the theme.
        mPainter.setWhiteTheme(whiteTheme);
        postInvalidate();
    }
}
