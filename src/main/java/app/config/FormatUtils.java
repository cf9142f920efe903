/*
 * Static helpers for a camera app. They force window brightness, turn degree/minute/second
 * rational strings into signed decimal degrees and back into a d°m′s″ label, split a string at one
 * character, and format millisecond durations as m:ss or h:mm:ss clocks. Each method is stateless
 * and independent of the others.
 */
package app.config;

import android.app.Activity;
import android.view.WindowManager;

import java.util.Locale;

public class FormatUtils {

    public static void setWindowBrightness(Activity activity, boolean max) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting, and the edited
        // attributes only take effect once they are passed back through setAttributes.
        layoutParams.screenBrightness = max ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Expects three comma-separated numerator/denominator pairs. For example "40/1,26/1,4635/100"
     * gives 40 + 26/60 + 46.35/3600 ≈ 40.4462, negated when ref is "S" or "W".
     */
    public static float parseCoordinate(String ref, String degrees) {
        String[] parts = degrees.split(",", 3);
        String[] fraction = parts[0].split("/", 2);
        double degreeValue = Double.valueOf(fraction[0]) / Double.valueOf(fraction[1]);
        fraction = parts[1].split("/", 2);
        double minutes = Double.valueOf(fraction[0]) / Double.valueOf(fraction[1]);
        fraction = parts[2].split("/", 2);

        double seconds = Double.valueOf(fraction[0]) / Double.valueOf(fraction[1]);
        float result = (float) (degreeValue + minutes / 60.0D + seconds / 3600.0D);
        result = Math.abs(result);
        if ("S".equals(ref) || "W".equals(ref))
            return -result;
        return result;
    }

    /**
     * Each unit is truncated. For example 40.4462 gives 40 degrees, then 0.4462*60 = 26.772 gives
     * 26 minutes, then 0.772*60 ≈ 46.3 gives 46 seconds.
     */
    public static String formatDegrees(double value) {
        int degrees = (int) value;
        double minuteValue = (value - degrees) * 60;
        int minutes = (int) minuteValue;
        double secondValue = (minuteValue - minutes) * 60;
        int seconds = (int) secondValue;
        return String.format(Locale.getDefault(), "%1$s°%2$s′%3$s″", degrees, minutes, seconds);
    }

    /**
     * The character must occur in value, or indexOf returns -1 and substring(0, -1) throws. Only
     * the first occurrence splits, so "a=b=c" on '=' gives "a" and "b=c".
     */
    public static String[] splitAtChar(String value, int charCode) {
        int index = value.indexOf(charCode);
        return new String[]{value.substring(0, index), value.substring(index + 1)};
    }

    /**
     * Takes milliseconds, and values from 2 to 999 show as 00:01. For example 3725000 is 3725 s,
     * so ss=5, mm=2 and hh=1, giving "1:02:05". Hours are left unpadded and are omitted when zero.
     */
    public static String formatDuration(long duration) {
        if (duration <= 1)
            return "00:00";
        if (duration < 1000)
            return "00:01";
        long s = duration / 1000;
        long ss = s % 60;
        s = s / 60;
        long mm = s % 60;
        long hh = s / 60;

        StringBuilder builder = new StringBuilder();
        if (hh > 0) {
            builder.append(hh);
            builder.append(":");
        }

        if (mm < 10) {
            builder.append("0");
        }
        builder.append(mm);
        builder.append(":");

        if (ss < 10) {
            builder.append("0");
        }
        builder.append(ss);
        return builder.toString();
    }


}
