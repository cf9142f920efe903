/*
 * Holds a single public static final int constant, fixed at compile time.
 */
package app.resource;

public final class ResIdsSingleA {
    public static final int onlyId = 2130772003;
}
