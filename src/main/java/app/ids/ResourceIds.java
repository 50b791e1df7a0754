/*
 * Holds one compiled style resource identifier as a shared constant.
 */
package app.ids;

public final class ResourceIds {
   public static final int styleResId = 2131886110;
}
