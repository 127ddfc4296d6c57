/*
 * fromIndex maps 0, 1 and 2 to PRIMARY, SECONDARY and TERTIARY; any other value, negative ones
 * included, falls back to PRIMARY.
 */
package app.ui.style;

// Map internal codes to enums
public final class StyleMapper
{
   public static final ButtonStyle fromIndex(int index)
   {
      switch (index)
      {
         case 0:
            return ButtonStyle.PRIMARY;
         case 1:
            return ButtonStyle.SECONDARY;
         case 2:
            return ButtonStyle.TERTIARY;
         default:
            return ButtonStyle.PRIMARY;
      }
   }
}
