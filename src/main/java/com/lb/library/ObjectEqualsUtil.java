package com.lb.library;

public class ObjectEqualsUtil {

    public static boolean isEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /** The string as an int, or def when it is null or not a number. */
    public static int parseInt(String value, int def) {
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** True when the named class is clazz or one of its subclasses. */
    public static boolean isSameClass(String className, Class<?> clazz) {
        try {
            return clazz.isAssignableFrom(Class.forName(className));
        } catch (Throwable e) {
            return false;
        }
    }

    /** Compares two numeric strings by value (a missing or bad number counts as 0). */
    public static int compare(String a, String b) {
        return Integer.compare(parseInt(a, 0), parseInt(b, 0));
    }
}
