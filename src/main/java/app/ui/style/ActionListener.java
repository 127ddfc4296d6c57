/*
 * Single-method callback that takes no arguments and returns nothing, so a lambda can implement
 * it.
 */
package app.ui.style;

public interface ActionListener
{
   public void onAction();
}
