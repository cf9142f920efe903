package listener;

import com.prisario.appwall.GiftEntity;

/**
 * Hears when a gift's icon has been loaded.
 */
public interface GiftBitmapListener {
    void onGiftBitmapLoaded(GiftEntity entity);
}
