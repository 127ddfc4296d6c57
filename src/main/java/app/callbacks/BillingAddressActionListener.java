/*
 * Callback that receives a billing address together with an integer action id.
 */
package app.callbacks;

import com.renrarex.online.old.model.BillingAddress;

public interface BillingAddressActionListener
{
    void onAddressAction(BillingAddress item, int id);
}
