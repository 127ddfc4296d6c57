package app.payment4;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.model2.Invoice5;
import app.navigation3.NavigationHelper;

//TODO document
public class PaymentNavigator {

    /**
     * Both arguments are required downstream: PaymentViewModel.readArguments reads "type" to
     * choose the payment mode.
     */
    public static void openPayment(FragmentActivity fragmentManager, Invoice5 invoice) {
        Bundle args = new Bundle();
        args.putString("id", invoice.getId());
        args.putString("type", invoice.getDocumentType());

        NavigationHelper.getInstance().navigate(fragmentManager, "payment", args);
    }

}
