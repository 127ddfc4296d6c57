/*
 * Callback that receives an arbitrary parameter object together with an integer index.
 */
package app.callbacks;

public interface IndexedCallback
{
    void onIndexed(Object parameter, int index);
}
