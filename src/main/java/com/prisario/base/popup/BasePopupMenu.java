/*
 * Keeps a static registry of open popup menus and shows each one as a PopupWindow whose content is
 * wrapped in a FrameLayout. A subclass supplies the layout id and can override the size, gravity,
 * position, focus, background and animation hooks. The content view is built in
 * initAfterConstructor, and the window attributes are applied once, on the first show. Every menu
 * is registered when built and again on each show, and it leaves the registry when its window is
 * dismissed or when one of the static releasePopupWindow methods sweeps it out.
 */
package com.prisario.base.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.prisario.base.activity.BActivity;
import com.lb.library.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import photo.selfie.sweet.effect.camera.R;

public abstract class BasePopupMenu<T extends BActivity> implements PopupWindow.OnDismissListener {
    private static final List<BasePopupMenu> mMenus = new ArrayList<BasePopupMenu>();
    protected T mActivity;
    protected PopupWindow mPopupWindow;
    protected FrameLayout mContentView;
    protected boolean mAttributeInit = false;

    /**
     * When init is false the content view stays empty until a subclass calls initAfterConstructor
     * itself, so the subclass can finish its own constructor work first.
     */
    public BasePopupMenu(T activity, boolean init) {
        super();
        mActivity = activity;
        mPopupWindow = new PopupWindow(mActivity);
        mContentView = new FrameLayout(mActivity);
        if (init) {
            initAfterConstructor();
        }
        add(this);
    }

    /**
     * Synchronized and guarded by contains, so a menu registered by the constructor and again by
     * each show appears only once.
     */
    public static synchronized void add(BasePopupMenu menu) {
        if (!mMenus.contains(menu)) {
            mMenus.add(menu);
        }
    }

    /**
     * Dismisses every registered menu, and the filter returns true for each item so the whole
     * registry is emptied.
     */
    public static void releasePopupWindow() {
        CollectionUtil.removeIf(mMenus, new CollectionUtil.Filter<BasePopupMenu>() {

            @Override
            public boolean accept(BasePopupMenu item) {
                if (item != null) {
                    try {
                        // The dismiss listener is cleared first so the window's dismissal does not
                        // call onDismiss, which would scan the registry again in the middle of
                        // this scan and run onPopupDismiss a second time.
                        item.mPopupWindow.setOnDismissListener(null);
                        item.mPopupWindow.dismiss();
                        item.onPopupDismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Same sweep as above, but only menus whose activity is the given instance are dismissed and
     * removed, and all others stay registered.
     */
    public static void releasePopupWindow(final Activity activity) {
        CollectionUtil.removeIf(mMenus, new CollectionUtil.Filter<BasePopupMenu>() {

            @Override
            public boolean accept(BasePopupMenu item) {
                if (item != null && item.mActivity == activity) {
                    try {
                        item.mPopupWindow.setOnDismissListener(null);
                        item.mPopupWindow.dismiss();
                        item.onPopupDismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * dismiss
     */
    public void dismiss() {
        mPopupWindow.dismiss();
    }

    protected int getAnimationStyle() {
        return R.style.popupAnimation;
    }

    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    protected int getGravity() {
        return Gravity.START | Gravity.TOP;
    }

    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected abstract int getLayoutId();

    /**
     * 获取浮动框显示位置
     *
     * @param parent 父级控件
     */
    protected int[] getLocation(View parent) {
        return new int[]{0, 0};
    }

    protected int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected void initAfterConstructor() {
        // Inflating against mContentView with attachToRoot false gives the view FrameLayout layout
        // params, and the next line then attaches it.
        View contentView = onCreateView(mActivity.getLayoutInflater(), mContentView);
        mContentView.addView(contentView);
        onBindView(contentView);
    }

    protected boolean isFocusable() {
        return true;
    }

    protected boolean isOutsideTouchable() {
        return true;
    }

    /**
     * 浮动框是否在显示
     */
    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    protected void onBindView(View contentView) {
    }

    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(getLayoutId(), parent, false);
    }

    /**
     * Called by PopupWindow once show has installed this object as the listener, it takes this
     * menu out of the registry and then runs the subclass hook.
     */
    public final void onDismiss() {
        CollectionUtil.removeIf(mMenus, new CollectionUtil.Filter<BasePopupMenu>() {

            @Override
            public boolean accept(BasePopupMenu item) {
                return item == BasePopupMenu.this;
            }
        });
        onPopupDismiss();
    }

    protected void onPopupDismiss() {

    }

    /**
     * 显示在指定父级控件上
     */
    public void show(View parent) {
        // The attributes are read from the overridable getters only once, so later changes to what
        // those getters return do not reach an already shown menu.
        if (!mAttributeInit) {
            mAttributeInit = true;
            mPopupWindow.setContentView(mContentView);
            mPopupWindow.setWidth(getWidth());
            mPopupWindow.setHeight(getHeight());
            mPopupWindow.setFocusable(isFocusable());
            mPopupWindow.setOutsideTouchable(isOutsideTouchable());
            mPopupWindow.setBackgroundDrawable(getBackgroundDrawable());
            mPopupWindow.setAnimationStyle(getAnimationStyle());
            mPopupWindow.setOnDismissListener(this);
        }
        // The menu is registered again because an earlier dismissal removed it in onDismiss.
        add(this);
        showPopupWindow(parent);
    }

    protected void showPopupWindow(View parent) {
        int[] location = getLocation(parent);
        mPopupWindow.showAtLocation(parent, getGravity(), location[0], location[1]);
    }

}
