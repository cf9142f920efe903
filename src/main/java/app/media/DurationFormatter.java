/*
 * Formats a millisecond duration as a zero-padded hh:mm:ss clock.
 */
package app.media;

public class DurationFormatter {

    public static String formatHms(long duration) {
        if (duration <= 1) {
            return "00:00:00";
        }
        // Values from 2 up to exactly 1000 all read as one second. Above that, the part under a
        // second is truncated.
        if (duration <= 1000) {
            return "00:00:01";
        }
        int allSeconds = (int) (duration / 1000);

        int[] fields = new int[3];
        // For example 3725000 ms is 3725 s, which is 1 hour with 125 s left, then 2 minutes and 5
        // seconds, giving "01:02:05". Hours over 99 print more digits.
        fields[0] = allSeconds / 3600;
        allSeconds %= 3600;
        fields[1] = allSeconds / 60;
        allSeconds %= 60;
        fields[2] = allSeconds;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] < 10) {
                builder.append("0");
            }
            builder.append(fields[i]);
            if (i != fields.length - 1)
                builder.append(":");
        }
        return builder.toString();
    }

}
