/*
 * Checks formatDuration: 3725000 ms shows hours as "1:02:05", while 500 ms shows "00:01" without
 * an hour field.
 */
package app.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatUtilsTest {
    @Test
    public void durationShowsHoursOnlyWhenPresent() {
        assertEquals("1:02:05", FormatUtils.formatDuration(3725000));
        assertEquals("00:01", FormatUtils.formatDuration(500));
    }
}
