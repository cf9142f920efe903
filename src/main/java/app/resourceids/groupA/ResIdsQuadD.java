/*
 * Holds four public static final int constants, fixed at compile time.
 */
package app.resourceids.groupA;

public final class ResIdsQuadD {
    public static final int firstId = 2131493273;

    public static final int secondId = 2131493274;

    public static final int thirdId = 2131493276;

    public static final int fourthId = 2131493277;
}
