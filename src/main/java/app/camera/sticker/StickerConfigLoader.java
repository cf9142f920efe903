/*
 * Gives ResourceLoader the bundled asset path, the remote URL and the copy under the storage root
 * of the sticker JSON config, and turns that content into a StickerConfig. The order in which the
 * three locations are tried is left to ResourceLoader.
 */
package app.camera.sticker;

import android.text.TextUtils;

import com.lb.library.ObjectEqualsUtil;
import com.lb.library.StorageUtil;
import com.lb.library.IoUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import app.loader.ResourceLoader;

public class StickerConfigLoader extends ResourceLoader<StickerConfig> {
    @Override
    protected String getAssetPath() {
        return "camera/" + "camera_sweet_version_v2.json";
    }

    @Override
    protected String getRemoteUrl() {
        return "https://config.example/sticker/" + "camera_sweet_version_v2.json";
    }

    @Override
    protected String getLocalPath() {
        return StorageUtil.getRootPath() + "camera/" + "camera_sweet_version_v2.json";
    }

    @Override
    protected StickerConfig parse(InputStream inputStream) throws JSONException {
        String json = IoUtil.readString(inputStream);
        // Empty content yields null instead of an exception; non-empty text that is not valid JSON
        // makes the JSONObject constructor throw JSONException.
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = new JSONObject(json);
            StickerConfig config = new StickerConfig();
            // Missing fields take defaults: code "100", interval 24 hours and minimum version 0,
            // the second arguments acting as fallbacks, so a config without minAppVersion always
            // passes AppVersionFilter.
            config.setCode(jsonObject.optString("code", "100"));
            config.setInterval(ObjectEqualsUtil.parseInt(jsonObject.optString("interval"), 24));
            config.setMinAppVersion(ObjectEqualsUtil.parseInt(jsonObject.optString("minAppVersion"), 0));
            return config;
        }
        return null;
    }
}
