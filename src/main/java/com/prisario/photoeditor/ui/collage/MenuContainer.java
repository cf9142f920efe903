/*
 * Shows one function menu at a time at the bottom of the collage screen, in a regular container or
 * an overlay container chosen by the menu's isOverlay flag. A menu slides in and out by animating
 * its container's bottom margin between minus the menu height and zero. Both animators share one
 * update listener that writes each value to the container of currentMenu. Showing a menu may hide
 * or show the activity's action bar, and hiding it restores the bar.
 */
package com.prisario.photoeditor.ui.collage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import photo.editor.res.Ids;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.ui.base.FunctionMenu;
import com.lb.library.SimpleAnimatorListener;

public class MenuContainer implements ValueAnimator.AnimatorUpdateListener {
    private CollageActivity activity;
    private FrameLayout container;
    private FrameLayout.LayoutParams containerParams;
    private FrameLayout overlayContainer;
    private FrameLayout.LayoutParams overlayParams;
    protected ValueAnimator showAnimator;
    protected ValueAnimator hideAnimator;
    /**
     * Stays set after hideMenu, so the same menu can be shown again without re-adding its view;
     * the animator listeners read it, so it must be set before either animator starts.
     */
    private FunctionMenu currentMenu;

    public MenuContainer(CollageActivity collageActivity) {
        activity = collageActivity;
        container = activity.findViewById(Ids.menu_container);
        containerParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Consume touches so they do not reach the views below the menu
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        overlayContainer = activity.findViewById(Ids.menu_overlay_container);
        overlayParams = (FrameLayout.LayoutParams) overlayContainer.getLayoutParams();
        overlayContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Created without a target or values; the range is set before each start and this class
        // applies each frame itself.
        showAnimator = ObjectAnimator.ofInt();
        showAnimator.addUpdateListener(this);
        // Makes the container visible as the slide-in begins, while its margin still keeps the
        // menu below the edge.
        showAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                (MenuContainer.this.currentMenu.isOverlay() ? MenuContainer.this.overlayContainer : MenuContainer.this.container).setVisibility(View.VISIBLE);
            }
        });
        hideAnimator = ObjectAnimator.ofInt();
        hideAnimator.addUpdateListener(this);
        // The container goes GONE only after the slide-out ends, so the menu stays visible while
        // it moves.
        hideAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                (MenuContainer.this.currentMenu.isOverlay() ? MenuContainer.this.overlayContainer : MenuContainer.this.container).setVisibility(View.GONE);
            }
        });
    }

    private void animateMenuIn() {
        // E.g. a 300px menu moves its bottom margin from -300 to 0, sliding up into view.
        showAnimator.setIntValues( new int[]{-currentMenu.getMenuHeight(), 0});
        showAnimator.start();
        if (currentMenu.isHideActionBar()) {
            activity.hideActionBar(currentMenu.isOverlay());
        } else {
            activity.showActionBar();
        }
    }

    public void hideMenu() {
        // Does nothing before the first showMenu; later calls reuse the last menu.
        if (currentMenu != null) {
            currentMenu.hide();
            hideAnimator.setIntValues(new int[]{0, -currentMenu.getMenuHeight()});
            hideAnimator.start();
            // The action bar is restored only when this menu was the one that hid it.
            if (currentMenu.isHideActionBar()) {
                activity.showActionBar();
            }
        }
    }

    public boolean isMenuShown(FunctionMenu functionMenu) {
        boolean shown = false;
        if (functionMenu == null) {
            return false;
        }
        if (functionMenu.isOverlay()) {
            // isShown also requires every ancestor to be visible, and the menu must be the current
            // one.
            if (overlayContainer.isShown() && currentMenu == functionMenu) {
                shown = true;
            }
            return shown;
        }
        if (container.isShown() && currentMenu == functionMenu) {
            shown = true;
        }
        return shown;
    }

    public boolean handleBackPressed() {
        // While either container is visible, back is always consumed; during a started or running
        // hide animation it is swallowed without further action.
        if (container.getVisibility() == View.VISIBLE || overlayContainer.getVisibility() == View.VISIBLE) {
            if (!hideAnimator.isStarted() && !hideAnimator.isRunning()) {
                // The menu handles back first, and the container is hidden only when the menu
                // declines.
                if (currentMenu == null || !currentMenu.onBackPressed()) {
                    hideMenu();
                    return true;
                } else {
                    return true;
                }
            }
            return true;
        }
        return false;
    }

    public void showMenu(FunctionMenu functionMenu) {
        // show() runs on every call. For the same menu, a visible one returns right after it,
        // while a hidden one only slides back in because its view is still attached.
        functionMenu.show();
        // Switching menus tears the old container down fully: view removed, height and margin
        // reset, and visibility GONE.
        if (currentMenu != functionMenu) {
            if (currentMenu != null) {
                if (isMenuShown(currentMenu)) {
                    currentMenu.hide();
                }
                if (currentMenu.isOverlay()) {
                    overlayContainer.removeAllViews();
                    overlayParams.height = 0;
                    overlayParams.bottomMargin = 0;
                    overlayContainer.setLayoutParams(overlayParams);
                    overlayContainer.setVisibility(View.GONE);
                } else {
                    container.removeAllViews();
                    containerParams.height = 0;
                    containerParams.bottomMargin = 0;
                    container.setLayoutParams(containerParams);
                    container.setVisibility(View.GONE);
                }
            }
            currentMenu = functionMenu;
            if (currentMenu.isOverlay()) {
                overlayContainer.addView(functionMenu.getMenuView());
                // Container height equals the menu height, so the margin range in animateMenuIn
                // moves it exactly out of view.
                overlayParams.height = currentMenu.getMenuHeight();
                overlayContainer.setLayoutParams(overlayParams);
            } else {
                container.addView(functionMenu.getMenuView());
                containerParams.height = currentMenu.getMenuHeight();
                container.setLayoutParams(containerParams);
            }
        } else if (isMenuShown(functionMenu)) {
            return;
        }
        animateMenuIn();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Each frame writes the animated margin to currentMenu's container and re-sets the params
        // so the layout is redone.
        if (currentMenu.isOverlay()) {
            overlayParams.bottomMargin = (Integer) valueAnimator.getAnimatedValue();
            overlayContainer.setLayoutParams(overlayParams);
            return;
        }
        containerParams.bottomMargin = (Integer) valueAnimator.getAnimatedValue();
        container.setLayoutParams(containerParams);
    }
}
