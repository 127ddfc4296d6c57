/*
 * Callback that hands one arbitrary object to its listener's onAction method.
 */
package app.callbacks;

public interface ObjectActionListener
{
    void onAction(Object item);
}
