package image;

import android.content.Context;

import com.bumptech.glide.Glide;

/** Sets up the app's Glide instance at startup. */
public class GlideHelper {
    public static void init(Context context) {
        Glide.get(context);
    }
}
