/*
 * Callback that hands one arbitrary object to its listener as the selected item.
 */
package app.callbacks;

public interface ObjectCallback
{
    void onSelected(Object item);
}
