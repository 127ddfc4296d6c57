/*
 * Four slide directions: horizontal and vertical, each also in a destructive variant.
 */
package app.ui.style;

public enum SlideDirection
{
   HORIZONTAL,
   VERTICAL,
   HORIZONTAL_DESTRUCTIVE,
   VERTICAL_DESTRUCTIVE
}
