/*
 * Runs gift loads on background threads and reports them to one GiftLoadCallback on the main
 * thread. A load first sets its source's busy flag and posts onLoadStarted, then does its work on
 * a new thread, then clears the flag and posts onLoadFinished with the result. Source 0 is the
 * local load; source 1 is shared by the net and server loads, so only one of those two runs at a
 * time. A call made while its source is busy returns at once and reports nothing.
 */
package app.gift;

import android.text.TextUtils;
import android.util.Log;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.DebugUtil;
import com.lb.library.MainHandler;

import database.GiftDatabase;
import database.GiftFileWriter;

import model.GiftLoadResult;

import source.GiftDataSource;

import java.util.List;

public class GiftLoadHelper {
    private GiftLoadCallback listener;
    /**
     * Volatile so the worker thread's clear is seen by the thread that checks the flag before
     * starting a new load.
     */
    private volatile boolean netLoading;
    private volatile boolean localLoading;

    public GiftLoadHelper(GiftLoadCallback listener) {
        this.listener = listener;
    }

    /**
     * Any source other than 1 counts as local. The flag is set on the caller's thread before the
     * post, so a repeat call made right away is already rejected.
     */
    private void markLoading(final int source) {
        if (source == 1) {
            netLoading = true;
        } else {
            localLoading = true;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadStarted(source);
                }
            }
        });
    }

    /**
     * The flag is cleared before the finish is posted, so a new load of the same source can start
     * before the listener has seen this result.
     */
    private void finishLoading(final int source, final GiftLoadResult result) {
        if (source == 1) {
            netLoading = false;
        } else {
            localLoading = false;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadFinished(source, result);
                }
            }
        });
    }

    public boolean isNetLoading() {
        return netLoading;
    }

    public void loadFromLocal() {
        if (DebugUtil.isDebug()) {
            Log.v("GiftLoadHelper", "loadFromLocal:");
        }
        if (localLoading) {
            return;
        }
        // The flag check and this call run on the caller's thread, before the worker exists.
        markLoading(0);
        new Thread() {
            @Override
            public void run() {
                // Starts empty; if the snapshot has no data, this empty result is what the
                // listener receives.
                final GiftLoadResult result = new GiftLoadResult();
                final GiftDataSource.GiftSourceSnapshot snapshot = GiftDataSource.loadLocal();
                if (snapshot.getData() != null) {
                    GiftFileWriter.write(snapshot.getData(), snapshot.getExtras());
                    // An unset version reads as "0", which is not empty, so the query runs unless
                    // an empty string was stored.
                    String version = GiftPrefs.getVersion();
                    if (DebugUtil.isDebug()) {
                        Log.i("GiftLoadHelper", "loadFromLocal version:" + version);
                    }
                    if (!TextUtils.isEmpty(version)) {
                        List<GiftEntity> gifts = result.getGiftEntities();
                        gifts.addAll(
                                GiftDatabase.getInstance().queryGifts(snapshot.getData(), version));
                        if (DebugUtil.isDebug()) {
                            Log.i("GiftLoadHelper", "loadFromLocal giftEntities:" + gifts.size());
                        }
                        // Saved page states are read back into the result's own state map only
                        // when the query found gifts; the map is changed in place.
                        if (!gifts.isEmpty()) {
                            GiftPrefs.restoreGiftStates(result.getPageStates());
                        }
                    }
                }
                finishLoading(0, result);
            }
        }.start();
    }

    public void loadFromNet() {
        if (DebugUtil.isDebug()) {
            Log.v("GiftLoadHelper", "loadFromNet:");
        }
        if (netLoading) {
            return;
        }
        markLoading(1);
        new Thread() {
            @Override
            public void run() {
                final GiftLoadResult result = GiftDataSource.fetchFromNet();
                finishLoading(1, result);
            }
        }.start();
    }
    /**
     * Same flow as loadFromNet, with the same flag and source 1, but the result comes from
     * fetchFromServer.
     */
    public void loadFromServer() {
        if (DebugUtil.isDebug()) {
            Log.v("GiftLoadHelper", "loadFromNet:");
        }
        if (netLoading) {
            return;
        }
        markLoading(1);
        new Thread() {
            @Override
            public void run() {
                final GiftLoadResult result = GiftDataSource.fetchFromServer();
                finishLoading(1, result);
            }
        }.start();
    }
}
