/*
 * Holds a view's width, height and top margin so they can be read, changed and written back to a
 * view through applyToView.
 */
package camera;

import android.view.View;
import android.view.ViewGroup;

/**
 * 相机View信息
 */
public class CameraViewParams {
    /**
     * 控件宽
     */
    private int mViewWidth;
    /**
     * 控件高
     */
    private int mViewHeight;
    /**
     * 控件顶部margin
     */
    private int mViewMarginTop;

    public CameraViewParams() {
    }

    /**
     * The view's layout params must be MarginLayoutParams or the cast throws. A WRAP_CONTENT width
     * is kept as that constant, any other width becomes the measured width, and height is always
     * the measured one, which is 0 before layout.
     */
    public CameraViewParams(View view) {
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        final int width = layoutParams.width;
        mViewWidth = width == ViewGroup.LayoutParams.WRAP_CONTENT ? width : view.getWidth();
        mViewHeight = view.getHeight();
        mViewMarginTop = layoutParams.topMargin;
    }

    /**
     * Does nothing when the view has no layout params; otherwise overwrites all three values and
     * reassigns the params so the view is laid out again.
     */
    public void applyToView(View view) {
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams == null) return;
        layoutParams.width = mViewWidth;
        layoutParams.height = mViewHeight;
        layoutParams.topMargin = mViewMarginTop;
        view.setLayoutParams(layoutParams);
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    public int getViewMarginTop() {
        return mViewMarginTop;
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    public void setViewHeight(int viewHeight) {
        mViewHeight = viewHeight;
    }

    public void setViewMarginTop(int viewMarginTop) {
        mViewMarginTop = viewMarginTop;
    }

    public void setViewWidth(int viewWidth) {
        mViewWidth = viewWidth;
    }

    @Override
    public String toString() {
        return "CameraViewParams{" +
                "mViewWidth=" + mViewWidth +
                ", mViewHeight=" + mViewHeight +
                ", mViewMarginTop=" + mViewMarginTop +
                '}';
    }
}
