package com.prisario.base.activity;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.lb.library.AppManager;

import executor.AppDebug;

/**
 * Activity base. onCreate runs the startup hook (once per process, shared with the
 * application), then lets the subclass intercept, sets the layout of getLayoutId() (0: none),
 * binds it and reports the content ready. loadData runs loadDataInBackgroundThread on the
 * executor and hands its result to onDataLoaded on the main thread.
 */
public abstract class BActivity extends AppCompatActivity implements AppManager.StartupCallback {
    private boolean mCanBackPressed = true;
    /** The root view of the layout of getLayoutId(); null when there is none. */
    protected View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().runStartup(getApplication(), this);
        if (interceptBeforeSetContentView(savedInstanceState)) {
            return;
        }
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            mContentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        bindView(mContentView, savedInstanceState);
        onContentViewReady();
    }

    protected abstract int getLayoutId();

    protected abstract void bindView(View rootView, Bundle savedInstanceState);

    /** Returns true when the activity handled its creation itself (e.g. it is finishing). */
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        return false;
    }

    protected void onContentViewReady() {
    }

    protected boolean isFirstActivity() {
        return false;
    }

    @Override
    public void startupAfterApplicationInitialized(Application application) {
    }

    protected void loadData() {
        loadData(null);
    }

    protected void loadData(final Object id) {
        AppDebug.getExecutor().execute(() -> {
            final Object result = loadDataInBackgroundThread(id);
            runOnUiThread(() -> {
                if (!isDestroyed()) {
                    onDataLoaded(id, result);
                }
            });
        });
    }

    protected Object loadDataInBackgroundThread(Object id) {
        return null;
    }

    protected void onDataLoaded(Object id, Object result) {
    }

    protected void setCanBackPressed(boolean canBackPressed) {
        mCanBackPressed = canBackPressed;
    }

    @Override
    public void onBackPressed() {
        if (mCanBackPressed) {
            super.onBackPressed();
        }
    }
}
