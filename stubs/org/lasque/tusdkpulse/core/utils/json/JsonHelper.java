// Stand-in for the TuSDK JSON helper (org.lasque.tusdkpulse.core.utils.json.JsonHelper), over org.json.
package org.lasque.tusdkpulse.core.utils.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    public static JSONObject json(String text) throws JSONException {
        return new JSONObject(text);
    }
}
