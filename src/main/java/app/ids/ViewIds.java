/*
 * Holds a single integer view resource id constant, named resourceId.
 */
package app.ids;

public final class ViewIds
{
  public static final int resourceId = 2131297155;
}
