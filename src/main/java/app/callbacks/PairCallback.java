/*
 * Callback that hands two arbitrary objects to its listener in one call.
 */
package app.callbacks;

public interface PairCallback
{
    void onPair(Object parameter1, Object parameter2);
}
