/*
 * Callback that reports one changed boolean value to its listener.
 */
package app.callbacks;

public interface BooleanCallback
{
    void onChanged(boolean newValue);
}
