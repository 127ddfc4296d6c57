/*
 * Dialog variants with a code, a message resource from ResourceIds and an accent colour. Codes 0
 * to 3 match the ordinals; Confirm, Notify and Alert share their colours with the BannerKind
 * constants of the same names.
 */
package app.ui.style;

import app.resources.ColorRes;
import app.resources.ResourceIds;

public enum DialogKind
{
   Confirm(0, ResourceIds.dialogConfirm, ColorRes.confirm),
   Neutral(1, ResourceIds.dialogNeutral, ColorRes.dialogNeutral),
   Notify(2, ResourceIds.dialogNotify, ColorRes.notify),
   Alert(3, ResourceIds.dialogAlert, ColorRes.alert),
   ;

   private final int code;
   private final int messageRes;
   private final int accentColor;

   DialogKind(int code, int messageRes, int accentColor)
   {
      this.code = code;
      this.messageRes = messageRes;
      this.accentColor = accentColor;
   }

   public final int getCode()
   {
      return code;
   }

   public final int getAccentColor()
   {
      return accentColor;
   }

   public final int getMessageRes()
   {
      return messageRes;
   }
}
