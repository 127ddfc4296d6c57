/*
 * Edit screen for an ExportPeriod. Two radio buttons set the export type to "DATEV" or
 * "DOCUMENTS", a period picker reveals the start and end date fields for its "custom" option, and
 * two warnings about a missing fiscal year or an inactive accountant link to settings.
 * AccountantExportViewModel loads and saves the data. onDataLoaded copies the model into the
 * views, and the click and value listeners write edits back into viewModel.getData(). Every edit
 * then re-evaluates the save action through onDataChanged.
 */
package com.renrarex.online.accountant.export;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.inputLayout.DateInputLayout;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.SelectStringInputLayout;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.core.fragment.ItemFragment;

import app.accountant.AccountantExportViewModel;
import app.contract2.Action;
import app.export.ExportPeriod;
import app.util.GuiUtils;

/**
 * Registered as the value listener of the period picker and both date inputs in onFragmentInit.
 */
public class AccountantExportFragment extends ItemFragment<AccountantExportViewModel, ExportPeriod> implements InputLayout.ValueChangedListener
{
    private TextView accountantWarning;
    private TextView financialYearWarning;
    private RadioButton datevButton;
    private RadioButton receiptsButton;
    private Group dateRangeGroup;
    private SelectStringInputLayout dateRangeInput;
    private DateInputLayout startDateInput;
    private DateInputLayout endDateInput;

    @Override
    protected String getLogTag() { return "BrivoLinFragment"; }

    @Override
    protected int getLayoutResId() { return R.layout.accountant_export_fragment; }

    @Override
    protected int getOptionsMenuId() { return R.menu.menu_item; }

    @Override
    protected int getSaveMenuId() { return R.id.action_save; }

    @Override
    protected Class<AccountantExportViewModel> getViewModelClass() { return AccountantExportViewModel.class; }

    @Override
    protected Bundle getInitialBundle() { return BaseFragment.FragmentResults.reloadResult(); }

    /**
     * Copies the loaded data into the views. The radio states come from hasExportType, and each
     * warning is shown from its own flag.
     */
    @Override
    protected void onDataLoaded(Action action, ExportPeriod data) {

        super.onDataLoaded(action, data);

        datevButton.setChecked(data.hasExportType("DATEV"));
        receiptsButton.setChecked(data.hasExportType("DOCUMENTS"));

        GuiUtils.setVisible(financialYearWarning, data.isFiscalYearMissing());
        GuiUtils.setVisible(accountantWarning, !data.isActive());
        // Shows the date-range fields only while the picker's selected option has the value
        // "custom".
        GuiUtils.setVisible(dateRangeGroup, ((dateRangeInput.getValue()!=null) && "custom".equals(dateRangeInput.getValue().getValue())));

        // The period options are installed before the stored period is selected.
        dateRangeInput.setValues(data.buildPeriodOptions(requireContext()));
        dateRangeInput.setValue(data.getExportPeriod());

        startDateInput.setValue(data.getStartDate());
        endDateInput.setValue(data.getEndDate());
    }

    @Override
    protected void clearViews()
    {
        // Releases every view reference after the base class has done its own cleanup.
        super.clearViews();

        datevButton = null;
        receiptsButton = null;

        financialYearWarning = null;
        accountantWarning = null;
        dateRangeInput = null;

        dateRangeGroup = null;
        startDateInput = null;
        endDateInput = null;
    }

    @Override
    protected void onFragmentInit(View view)
    {
        super.onFragmentInit(view);

        // Radios and both warning texts route clicks to onViewClick. The warnings act as links to
        // settings.
        datevButton = (RadioButton)GuiUtils.setOnClickById(view, R.id.rb_datev, this);
        receiptsButton = (RadioButton)GuiUtils.setOnClickById(view, R.id.rb_receipts, this);

        financialYearWarning = (TextView)GuiUtils.setOnClickById(view, R.id.tv_warning_financial_year, this);
        accountantWarning = (TextView)GuiUtils.setOnClickById(view, R.id.tv_warning_accountant_no, this);

        dateRangeInput = view.findViewById(R.id.et_date_range);
        dateRangeGroup = view.findViewById(R.id.group_date_range);
        startDateInput = view.findViewById(R.id.et_date_start);
        endDateInput = view.findViewById(R.id.et_date_end);

        // All three inputs report to onValueChanged, which keeps the model in step.
        dateRangeInput.setOnValueChangedListener(this);
        startDateInput.setOnValueChangedListener(this);
        endDateInput.setOnValueChangedListener(this);
    }

    /**
     * Enables saving only when data is loaded and both the export period and the export type are
     * non-empty. Example: data loaded with an empty type keeps save disabled until a radio button
     * is clicked.
     */
    @Override
    protected void onDataChanged()
    {
        updateSaveState(((viewModel.getData()!=null) && !viewModel.getData().getExportPeriod().isEmpty() && !viewModel.getData().getExportType().isEmpty()));
    }

    @Override
    public void onViewClick(int id, View view)
    {
        // Before data has loaded, a radio click matches no branch that needs data and falls
        // through to super.onViewClick.
        if ((view==datevButton) && (viewModel.getData()!=null))
        {
            viewModel.getData().setExportType("DATEV");

            onDataChanged();
        }
        else if ((view==receiptsButton) && (viewModel.getData()!=null))
        {
            viewModel.getData().setExportType("DOCUMENTS");

            onDataChanged();
        }
        else if (view==financialYearWarning)
        {
            // The warnings open the settings page where the missing value can be entered; no data
            // is changed here.
            getNavigator().navigate(requireActivity(), "settings/tax/financialYear", null);
        }
        else if (view==accountantWarning)
        {
            getNavigator().navigate(requireActivity(), "settings/tax/consultant", null);
        }
        else
        {
            super.onViewClick(id, view);
        }
    }

    /**
     * Writes the changed input into the model when data is loaded. A picker change also toggles
     * the date fields and stores the option's value; choosing the "custom" option shows them and
     * calls setExportPeriod("custom"). Every call ends in onDataChanged, even before loading, when
     * it leaves save disabled.
     */
    @Override
    public void onValueChanged(View view, Object value)
    {
        if ((view==startDateInput) && (viewModel.getData()!=null))
        {
            viewModel.getData().setStartDate(startDateInput.getValue());
        }
        else if ((view==endDateInput) && (viewModel.getData()!=null))
        {
            viewModel.getData().setEndDate(endDateInput.getValue());
        }
        else if (     (view==dateRangeInput)
                   && (dateRangeInput!=null)
                   && (dateRangeInput.getValue()!=null)
                   && (viewModel.getData()!=null)
                   )
        {
            GuiUtils.setVisible(dateRangeGroup, "custom".equals(dateRangeInput.getValue().getValue()));

            viewModel.getData().setExportPeriod(dateRangeInput.getValue().getValue());
        }

        onDataChanged();
    }

    /**
     * Loading is delegated to the ViewModel; onValidated hands the edited data to
     * viewModel.save().
     */
    @Override
    protected void loadData() { viewModel.load(); }

    @Override
    protected void onValidated() { viewModel.save(); }
}
