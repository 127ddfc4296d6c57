/*
 * Lets the user count cash for the Z report, with one integer input per denomination from 500 down
 * to 0.01 plus a cash-on-hand amount, and keeps a BalanceTally in the view model in step with
 * those inputs. Each input change writes into the tally and refreshes the journal and difference
 * labels. After saving, a report built by the view model goes to the print screen. The shared cash
 * register view model, fetched from the parent in createViewModel, supplies the navigator and the
 * title text.
 */
package com.renrarex.online.cashRegister.report.report_z;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.CurrencyUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputEditText;
import com.renrarex.online.cashRegister.base.BaseItemFragment;
import com.renrarex.online.core.components.CustomBaseEditText;
import com.renrarex.online.core.components.inputEdit.CurrencyEditText;
import com.renrarex.online.core.components.inputEdit.IntegerEditText;

import java.util.ArrayList;

import app.cashregister4.CashRegisterViewModel;
import app.cashregister4.Screen;

import ui.helpers.ViewModelHelper;

import zreport.BalanceTally;
import zreport.ZReportViewModel;

public class ReportZFragment extends BaseItemFragment<ZReportViewModel, BalanceTally>
	implements CustomBaseEditText.OnValueChangedListener
{
	private CurrencyEditText cashOnHandsInput;
	private TextView cashJournalView;
	private TextView differenceView;
	/**
	 * Count inputs found in the layout, in denomination order; each carries its denomination as a
	 * Double tag.
	 */
	private ArrayList<IntegerEditText> countInputs;

	private CashRegisterViewModel cashRegisterViewModel;

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_cash_register_report_z;
	}

	/**
	 * While the actual amount is 0, the cash-on-hand input is filled with the tally's computed
	 * total, so count changes keep updating it until a non-zero amount is set.
	 */
	private void updateSummary(@NonNull final BalanceTally data)
	{
		if (data.getActual() == 0)
		{
			cashOnHandsInput.setValue(data.computeTotal());
		}

		cashJournalView.setText(CurrencyUtils.formatNumber(data.getInitial(), true, true));
		differenceView.setText(CurrencyUtils.formatNumber(data.getDifference(), true, true));
	}

	@Override
	protected void initViews(@NonNull final View view)
	{
		super.initViews(view);

		final int[] viewIds = new int[]
			{
				R.id.et_cash_00, R.id.et_cash_01, R.id.et_cash_02, R.id.et_cash_03, R.id.et_cash_04,
				R.id.et_cash_05, R.id.et_cash_06, R.id.et_cash_07, R.id.et_cash_08, R.id.et_cash_09,
				R.id.et_cash_10, R.id.et_cash_11, R.id.et_cash_12, R.id.et_cash_13, R.id.et_cash_14,
			};

		// Denomination of each count input, stored as the input's tag
		final double[] values = new double[]
			{
				500.00, 200.00, 100.00, 50.00, 20.00,
				10.00, 5.00, 2.00, 1.00, 0.50,
				0.20, 0.10, 0.05, 0.02, 0.01,
			};

		countInputs = new ArrayList<>();

		// viewIds and values are paired by index, so both arrays must keep the same order and
		// length; a missing view is skipped and gets no entry in countInputs.
		for (int i = 0; i < viewIds.length; i++)
		{
			final IntegerEditText valueEditText = view.findViewById(viewIds[i]);

			if (valueEditText == null) continue;

			valueEditText.setValue(0);
			valueEditText.setOnValueChangedListener(this);
			valueEditText.setSelectTextOnFocus(true);
			// The double is boxed to a Double, which fillUi and onValueChanged cast back to look
			// up the count; for example the et_cash_03 input carries 50.0.
			valueEditText.setTag(values[i]);

			countInputs.add(valueEditText);
		}

		cashOnHandsInput = view.findViewById(R.id.et_cash_on_hands);
		cashOnHandsInput.setOnValueChangedListener(this);

		cashJournalView = view.findViewById(R.id.tv_cash_journal);
		differenceView = view.findViewById(R.id.tv_difference);

		cashRegisterViewModel.setSearchQuery(getString(R.string.cash_register_z_report));
	}

	@Override
	protected int getApplyId()
	{
		return R.id.tv_apply;
	}

	@Override
	protected void finishFragment()
	{
		// The base finish runs only when the navigator cannot step back one screen.
		if (! cashRegisterViewModel.getNavigator().backOnce())
		{
			super.finishFragment();
		}
	}

	@Override
	protected void finishAfterSave()
	{
		// If the navigator does not move to the print screen, the fragment navigates back instead.
		if (! cashRegisterViewModel.getNavigator().next(Screen.PRINT
			, viewModel.buildReport(cashRegisterViewModel.getReceiptState().getValue(), "Z-Bericht", 1)
		))
		{
			navigateBack();
		}
	}

	@Override
	protected void fillUi(final String action, @NonNull final BalanceTally data)
	{
		for (final IntegerEditText valueEditText : countInputs)
		{
			valueEditText.setValue(data.countOf((Double) valueEditText.getTag()));
		}

		cashOnHandsInput.setValue(data.getActual());

		updateSummary(data);

		super.fillUi(action, data);
	}

	@Override
	public void onValueChanged(final TextInputEditText view, final boolean isFocused)
	{
		final BalanceTally data = viewModel.getValue();

		// The cash-on-hand amount is written with setActual. The summary and buttons are
		// then refreshed.
		if (view == cashOnHandsInput)
		{
			final Double value = cashOnHandsInput.getValue();

			data.setActual(value);

			updateSummary(data);

			updateReadonly();
		}
		else if (view instanceof IntegerEditText && view.getTag() instanceof Double)
		{
			final IntegerEditText valueEditText = (IntegerEditText) view;

			final int value = valueEditText.getValue();

			data.setCount((Double) valueEditText.getTag(), value);

			updateSummary(data);

			updateReadonly();
		}
	}

	@Override
	@NonNull
	protected Class<ZReportViewModel> getViewModelClass()
	{
		return ZReportViewModel.class;
	}

	@Override
	@NonNull
	protected ZReportViewModel createViewModel()
	{
		cashRegisterViewModel = ViewModelHelper.getCustomerViewModel(requireParentFragment());

		return super.createViewModel();
	}
}
