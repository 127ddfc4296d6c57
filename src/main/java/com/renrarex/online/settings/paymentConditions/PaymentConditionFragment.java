/*
 * Edits or creates one payment condition, with a name, due days and three multi-line texts for
 * offers, invoices and orders. onFragmentInit finds the views and registers this fragment as
 * listener on the five inputs. loadData creates a new item when the data id is empty and loads one
 * otherwise. onDataLoaded fills the inputs, and onValueChanged writes edits into the view model's
 * data. Server field errors are translated to display text and routed to the input whose name
 * matches. Saving goes through the menu's save action and then onValidated.
 */
package com.renrarex.online.settings.paymentConditions;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.GuiUtils;

import app.paymentcondition.PaymentConditionEditViewModel;

import app.model2.BankTransaction.PaymentCondition;

import app.contract2.Action;
import app.contract2.FieldError;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.IntegerInputLayout;
import com.renrarex.online.core.components.inputLayout.MultiLineInputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.core.fragment.ItemFragment;

public class PaymentConditionFragment extends ItemFragment<PaymentConditionEditViewModel, PaymentCondition> implements InputLayout.ValueChangedListener
{

    /**
     * A text view that is shown only for basic conditions; it has no listener and is never enabled
     * or disabled.
     */
    private TextView basicInfoText;
    private StringInputLayout nameInput;
    private IntegerInputLayout dueDaysInput;
    private MultiLineInputLayout offerTextInput;
    private MultiLineInputLayout invoiceTextInput;
    private MultiLineInputLayout orderTextInput;

    @Override
    protected void onDataLoaded(Action action, PaymentCondition item)
    {
        super.onDataLoaded(action, item);

        // The basic info text is visible exactly when item.isBasic() is true.
        GuiUtils.setVisible(basicInfoText, item.isBasic());
        nameInput.setValue(item.getName());
        dueDaysInput.setValue(item.getDueDays());
        offerTextInput.setValue(item.getOfferText());
        invoiceTextInput.setValue(item.getInvoiceText());
        orderTextInput.setValue(item.getOrderText());
    }

    @Override
    protected void clearViews()
    {
        super.clearViews();

        basicInfoText = null;
        nameInput = null;
        dueDaysInput = null;
        offerTextInput = null;
        invoiceTextInput = null;
        orderTextInput = null;
    }

    @Override
    protected void onFragmentInit(View fragmentView)
    {
        super.onFragmentInit(fragmentView);

        // findViewById infers each target type, so the layout must declare matching input classes
        // under these ids.
        basicInfoText = fragmentView.findViewById(R.id.tv_basic);
        nameInput = fragmentView.findViewById(R.id.et_name);
        dueDaysInput = fragmentView.findViewById(R.id.et_due_days);
        offerTextInput = fragmentView.findViewById(R.id.et_offer_text);
        invoiceTextInput = fragmentView.findViewById(R.id.et_invoice_text);
        orderTextInput = fragmentView.findViewById(R.id.et_order_text);

        nameInput.setOnValueChangedListener(this);
        dueDaysInput.setOnValueChangedListener(this);
        offerTextInput.setOnValueChangedListener(this);
        invoiceTextInput.setOnValueChangedListener(this);
        orderTextInput.setOnValueChangedListener(this);
    }

    @Override
    protected void loadData()
    {
        // PaymentConditionsFragment.openItemScreen passes "" as the id for a null item, and an
        // empty data id here starts creation instead of a load.
        if (viewModel.getDataId().isEmpty())
        {
            viewModel.startCreate();
        }
        else
        {
            viewModel.startLoad();
        }
    }

    @Override
    protected void onFragmentReadonly(boolean readonly)
    {
        super.onFragmentReadonly(readonly);

        // basicInfoText is left alone, since it is not an input.
        nameInput.setEnabled(!readonly);
        dueDaysInput.setEnabled(!readonly);
        offerTextInput.setEnabled(!readonly);
        invoiceTextInput.setEnabled(!readonly);
        orderTextInput.setEnabled(!readonly);
    }

    @Override
    protected void onFieldError(FieldError error)
    {
        // The message is resolved once with the fragment's context before the name is matched;
        // requireContext throws if the fragment is not attached. Errors whose name matches no
        // field are dropped.
        String message = error.getDisplayText(requireContext());

        if (error.hasName("name"))
        {
            nameInput.setError(message);
        }
        else if (error.hasName("dueDays"))
        {
            dueDaysInput.setError(message);
        }
        else if (error.hasName("offerText"))
        {
            offerTextInput.setError(message);
        }
        else if (error.hasName("invoiceText"))
        {
            invoiceTextInput.setError(message);
        }
        else if (error.hasName("orderText"))
        {
            orderTextInput.setError(message);
        }
    }

    @Override
    public void onValueChanged(View view, Object newValue)
    {
        // Every branch first checks that the view model holds data, so edits arriving before a
        // load or create has finished are dropped.
        if (view == nameInput && viewModel.getData() != null)
        {
            viewModel.getData().setName(nameInput.getValue());
        }
        else if (view == dueDaysInput && viewModel.getData() != null && dueDaysInput.getValue() != null)
        {
            viewModel.getData().setDueDays(dueDaysInput.getValue());
        }
        else if (view == offerTextInput && viewModel.getData() != null)
        {
            viewModel.getData().setOfferText(offerTextInput.getValue());
        }
        else if (view == invoiceTextInput && viewModel.getData() != null)
        {
            viewModel.getData().setInvoiceText(invoiceTextInput.getValue());
        }
        else if (view == orderTextInput && viewModel.getData() != null)
        {
            viewModel.getData().setOrderText(orderTextInput.getValue());
        }

        // Called even when a guard above skipped the write.
        onDataChanged();
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.settings_payment_condition_fragment;
    }

    @Override
    protected int getOptionsMenuId()
    {
        return R.menu.menu_item;
    }

    @Override
    protected String getLogTag()
    {
        return "PaymentConditionFragment";
    }

    @Override
    protected Class<PaymentConditionEditViewModel> getViewModelClass()
    {
        return PaymentConditionEditViewModel.class;
    }

    @Override
    protected Bundle getInitialBundle()
    {
        return BaseFragment.FragmentResults.reloadResult();
    }

    @Override
    protected int getSaveActionId()
    {
        // This must be an item in R.menu.menu_item, the menu returned by getOptionsMenuId.
        return R.id.action_save;
    }

    @Override
    protected void onValidated()
    {
        viewModel.startSave();
    }

}
