/*
 * Holds two public static final int constants, fixed at compile time.
 */
package app.resourceids.groupA;

public final class ResIdsPairB {
    public static final int firstId = 2131231238;

    public static final int secondId = 2131231242;
}
