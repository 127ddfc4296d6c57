/*
 * Callback that receives an item object, its list position and an integer action id.
 */
package app.callbacks;

public interface OnItemActionListener
{
    void onItemAction(Object item, int position, int id);
}
