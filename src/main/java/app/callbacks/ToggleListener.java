/*
 * Callback that receives an item object together with its new boolean value.
 */
package app.callbacks;

public interface ToggleListener
{
    void onToggle(Object item, boolean newValue);
}
