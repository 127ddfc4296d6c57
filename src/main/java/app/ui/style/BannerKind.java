/*
 * Banner variants, each pairing a numeric code with a message text resource and an accent colour
 * resource. Confirm, Alert, Promo and Special all use TextRes.bannerDefault, so only their colours
 * tell them apart.
 */
package app.ui.style;

import app.resources.ColorRes;
import app.resources.TextRes;

public enum BannerKind
{
   Confirm(0, TextRes.bannerDefault, ColorRes.confirm),
   Neutral(1, TextRes.bannerNeutral, ColorRes.bannerNeutral),
   Notify(2, TextRes.bannerNotify, ColorRes.notify),
   Alert(3, TextRes.bannerDefault, ColorRes.alert),
   Promo(4, TextRes.bannerDefault, ColorRes.promo),
   Special(5, TextRes.bannerDefault, ColorRes.special),
   ;

   /**
    * Codes run 0 to 5 in declaration order, matching each constant's ordinal.
    */
   private final int code;
   private final int messageRes;
   private final int accentColor;

   BannerKind(int code, int messageRes, int accentColor)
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
