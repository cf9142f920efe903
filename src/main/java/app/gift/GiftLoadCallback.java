/*
 * Callback through which gift loads report start and finish per source.
 */
package app.gift;

import model.GiftLoadResult;

public interface GiftLoadCallback {
    void onLoadStarted(int source);
    void onLoadFinished(int source, GiftLoadResult result);
}
