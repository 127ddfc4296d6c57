/*
 * Callback that hands a single text message to its listener.
 */
package app.callbacks;

public interface MessageCallback
{
    void onMessage(String message);
}
