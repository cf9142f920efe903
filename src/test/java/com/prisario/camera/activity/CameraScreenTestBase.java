package com.prisario.camera.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import com.lb.library.AppManager;
import com.lb.library.ClickUtil;
import com.prisario.base.popup.BasePopupMenu;
import com.prisario.camera.model.TuCameraHelper;

import app.config.CameraPreferences;
import event.DataChangedEvent;
import app.storage.SdcardHelper;

/**
 * The camera screen started directly (its licence check refuses), with camera, audio and storage
 * granted, on clean camera preferences and an empty camera folder.
 */
public abstract class CameraScreenTestBase {
    protected Application app;
    protected ActivityController<ActivityTuCamera> controller;
    protected ActivityTuCamera activity;
    /** The media changes posted on the app's bus during the test. */
    protected final List<DataChangedEvent> changes = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onDataChanged(DataChangedEvent event) {
        changes.add(event);
    }

    @Before
    public void grantAndClean() throws Exception {
        EventBus.getDefault().register(this);
        // the click debounce remembers the last click of an earlier test's clock
        allowNextClick();
        // animations (the countdown) advance with the test's clock, not all at once
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(WelcomeActivity.getPermission());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppManager.getInstance().init(app);
        CameraPreferences.getInstance().getPreferences().edit().clear().commit();
        for (File old : savedFiles("", "")) {
            old.delete();
        }
    }

    @After
    public void finishScreen() throws Exception {
        EventBus.getDefault().unregister(this);
        BasePopupMenu.releasePopupWindow();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // the preferences, the camera helper's preview ratio and the click debounce outlive the
        // test's application: leave them as found
        CameraPreferences.getInstance().getPreferences().edit().clear().commit();
        TuCameraHelper.getInstance().setPreviewRatio(CameraPreferences.getInstance().getPreviewRatio());
        allowNextClick();
        ShadowChoreographer.setPaused(false);
    }

    protected static void allowNextClick() throws Exception {
        Field lastClick = ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    protected ActivityTuCamera start(int startFor) {
        Intent intent = new Intent(app, ActivityTuCamera.class).putExtra(ActivityTuCamera.KEY_START_FOR, startFor);
        controller = Robolectric.buildActivity(ActivityTuCamera.class, intent).setup();
        activity = controller.get();
        waitUntil(() -> TuCameraHelper.getInstance().isPreviewing() && TuCameraHelper.getInstance().getPreviewSize() != null);
        return activity;
    }

    protected int topOverlay() {
        return activity.getCameraBottomController().getTopOverlayType();
    }

    /** A tap as the user gives it: after the screen's click debounce. */
    protected void tap(View view) {
        idle(600);
        view.performClick();
    }

    protected void tap(int id) {
        tap(activity.findViewById(id));
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper while background work (the executor, the recorder) goes on. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(33);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static File[] savedFiles(String prefix, String suffix) {
        File[] files = new File(SdcardHelper.getCameraPath()).listFiles((d, n) -> n.startsWith(prefix) && n.endsWith(suffix));
        return files == null ? new File[0] : files;
    }

    /** The content of the popup shown last. */
    @SuppressWarnings("unchecked")
    protected static View latestPopupView() throws Exception {
        Field menus = BasePopupMenu.class.getDeclaredField("mMenus");
        menus.setAccessible(true);
        List<BasePopupMenu<?>> list = (List<BasePopupMenu<?>>) menus.get(null);
        Field content = BasePopupMenu.class.getDeclaredField("mContentView");
        content.setAccessible(true);
        return (View) content.get(list.get(list.size() - 1));
    }
}
