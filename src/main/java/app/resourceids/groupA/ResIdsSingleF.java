/*
 * Holds a single public static final int constant, fixed at compile time.
 */
package app.resourceids.groupA;

public final class ResIdsSingleF {
    public static final int onlyId = 2131821664;
}
