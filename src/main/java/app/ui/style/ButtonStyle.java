/*
 * Button variants, each pairing a TextRes value, stored and returned as the label colour, with an
 * icon resource from ResourceIds. StyleMapper turns indexes 0 to 2 into these constants.
 */
package app.ui.style;

import app.resources.ResourceIds;
import app.resources.TextRes;

public enum ButtonStyle
{
   PRIMARY(TextRes.primaryButton, ResourceIds.primaryButton),
   SECONDARY(TextRes.secondaryButton, ResourceIds.secondaryButton),
   TERTIARY(TextRes.tertiaryButton, ResourceIds.tertiaryButton),
   ;

   private final int labelColor;
   private final int iconRes;

   ButtonStyle(int labelColor, int iconRes)
   {
      this.labelColor = labelColor;
      this.iconRes = iconRes;
   }

   public final int getIconRes()
   {
      return iconRes;
   }

   public final int getLabelColor()
   {
      return labelColor;
   }
}
