/*
 * Message categories, each with a numeric code and a colour resource. The nested Companion,
 * reached through the static COMPANION field, converts a stored code back into a constant.
 */
package app.ui.style;

import java.util.NoSuchElementException;

import app.resources.ColorRes;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum MessageType
{
   System(0, ColorRes.systemMessage),
   Promotional(1, ColorRes.promotionalMessage),
   ;

   private final int code;
   private final int colorRes;

   MessageType(int code, int colorRes)
   {
      this.code = code;
      this.colorRes = colorRes;
   }

   public final int getCode()
   {
      return code;
   }

   public final int getColorRes()
   {
      return colorRes;
   }

   public static final class Companion
   {
      private Companion() {
      }

      /**
       * Scans values() in declaration order: fromCode(1) returns Promotional, while a code such as
       * 2 matches nothing and throws NoSuchElementException.
       */
      public final MessageType fromCode(int code)
      {
         for (MessageType type : MessageType.values())
            if (type.getCode() == code)
               return type;
         throw new NoSuchElementException("Array contains no element matching the predicate.");
      }

      /**
       * The marker argument is ignored; this constructor only delegates to the private one, so
       * COMPANION can be built with null.
       */
      public Companion(DefaultConstructorMarker marker)
      {
         this();
      }
   }

   public static final Companion COMPANION = new Companion(null);
}
