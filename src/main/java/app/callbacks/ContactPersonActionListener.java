/*
 * Callback that receives a contact person together with an integer action id.
 */
package app.callbacks;

import com.renrarex.online.old.model.ContactPerson;

public interface ContactPersonActionListener
{
    void onContactAction(ContactPerson item, int id);
}
