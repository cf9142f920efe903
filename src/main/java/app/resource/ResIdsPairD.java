/*
 * Holds two public static final int constants, fixed at compile time.
 */
package app.resource;

public final class ResIdsPairD {
    public static final int firstId = 2131165390;

    public static final int secondId = 2131165834;
}
