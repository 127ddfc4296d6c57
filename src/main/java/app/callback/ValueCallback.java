/*
 * Callback that receives a reset, an enabled flag, and left and right float values.
 */
package app.callback;

public interface ValueCallback {
    void reset();
    void setEnabled(boolean enabled);
    void setLeft(float value);
    void setRight(float value);
}
