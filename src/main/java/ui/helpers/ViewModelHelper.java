/*
 * Gets the cash register view model from a ViewModelStoreOwner. It can also observe the model's
 * navigation updates or return its navigator.
 */
package ui.helpers;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.cashregister4.CashRegisterNavigator;
import app.cashregister4.CashRegisterViewModel;
import app.cashregister4.NavigationUpdate;
import app.viewmodel.ValueData;
import app.viewmodel.ValueViewModel;

public class ViewModelHelper
{
    public ViewModelHelper()
    {
    }

    public static CashRegisterViewModel getCustomerViewModel(ViewModelStoreOwner owner)
    {
        // ViewModelProvider returns the same instance for the same owner, so each helper here
        // shares one model per owner.
        ViewModelProvider factory = new ViewModelProvider(owner);

        return factory.get(CashRegisterViewModel.class);
    }

    public static CashRegisterViewModel observeCustomer(ViewModelStoreOwner owner, LifecycleOwner lifecycle, Observer<? super ValueData<NavigationUpdate>> observer)
    {
        CashRegisterViewModel model = getCustomerViewModel(owner);

        // Observation is set up only when both lifecycle and observer are given; otherwise the
        // model is just returned.
        if ((lifecycle != null) && (observer != null))
            ((ValueViewModel) model.getLiveData()).observe(lifecycle, observer);

        return model;
    }

    public static CashRegisterNavigator getCustomerDetails(ViewModelStoreOwner owner)
    {
        CashRegisterViewModel model = getCustomerViewModel(owner);
        // Returns the model's navigator rather than a customer object.
        return model.getNavigator();
    }
}
