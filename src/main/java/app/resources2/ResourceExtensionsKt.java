/*
 * Reads a dimension resource in pixels and truncates it to an int, so 12.7 becomes 12.
 */
package app.resources2;

import android.content.Context;

public final class ResourceExtensionsKt
{
    public static final int getDimensionAsInt(Context $this$getDimensionAsInt, int id)
    {
        return (int) $this$getDimensionAsInt.getResources().getDimension(id);
    }
}
