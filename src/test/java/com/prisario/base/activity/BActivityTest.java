package com.prisario.base.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.lb.library.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BActivityTest.CountingApp.class)
public class BActivityTest {
    static final List<String> sCalls = Collections.synchronizedList(new ArrayList<>());
    static boolean sIntercept;

    public static class CountingApp extends BApplication {
        @Override
        public void startupAfterApplicationInitialized(Application application) {
            sCalls.add("app startup");
        }
    }

    public static class TestActivity extends BActivity {
        @Override
        public void startupAfterApplicationInitialized(Application application) {
            sCalls.add("activity startup");
        }

        @Override
        protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
            sCalls.add("intercept");
            return sIntercept;
        }

        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        protected void bindView(View rootView, Bundle savedInstanceState) {
            sCalls.add("bind " + rootView);
        }

        @Override
        protected void onContentViewReady() {
            sCalls.add("ready");
        }

        @Override
        protected Object loadDataInBackgroundThread(Object id) {
            return "result of " + id;
        }

        @Override
        protected void onDataLoaded(Object id, Object result) {
            sCalls.add(id + ": " + result);
        }
    }

    @Before
    public void clear() {
        sCalls.clear();
        sIntercept = false;
    }

    @Test
    public void startupHookRunsOncePerProcessThoughReachedFromApplicationAndActivities() throws Exception {
        // A fresh process: the guard is down and the application is created.
        Field done = AppManager.class.getDeclaredField("startupDone");
        done.setAccessible(true);
        done.setBoolean(AppManager.getInstance(), false);
        RuntimeEnvironment.getApplication().onCreate();

        Robolectric.buildActivity(TestActivity.class).create();
        Robolectric.buildActivity(TestActivity.class).create();
        AppManager.getInstance().runStartup(RuntimeEnvironment.getApplication(), app -> sCalls.add("direct startup"));

        assertEquals(Arrays.asList("app startup", "intercept", "bind null", "ready", "intercept", "bind null", "ready"), sCalls);
    }

    @Test
    public void interceptedCreationBindsNothing() {
        sIntercept = true;
        Robolectric.buildActivity(TestActivity.class).create();
        assertEquals(Arrays.asList("intercept"), sCalls);
    }

    @Test
    public void loadDataHandsTheBackgroundResultToOnDataLoaded() throws Exception {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        sCalls.clear();
        activity.loadData("id1");
        for (int i = 0; i < 250 && sCalls.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList("id1: result of id1"), sCalls);
    }
}
