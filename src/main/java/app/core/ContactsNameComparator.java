/*
 * Orders contacts by name alphabetically, ignoring letter case, for sorting contact lists.
 */
package app.core;

import com.renrarex.online.old.model.Contacts;

import java.util.Comparator;

public class ContactsNameComparator implements Comparator<Contacts> {
    @Override
    public int compare(Contacts c1, Contacts c2) {
        return c1.getName().compareToIgnoreCase(c2.getName());
    }
}
