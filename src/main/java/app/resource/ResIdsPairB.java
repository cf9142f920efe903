/*
 * Holds two public static final int constants, fixed at compile time.
 */
package app.resource;

public final class ResIdsPairB {
    public static final int firstId = 2130903050;

    public static final int secondId = 2130903051;
}
