/*
 * Holds a single integer attribute resource id constant, named resourceId.
 */
package app.ids;

public final class AttrIds
{
  public static final int resourceId = 2130969652;
}
