/*
 * Shows the banking agreement text with clickable links and a consent checkbox, and enables the
 * next button only while the view model records agreement. Checkbox changes made outside a fill
 * update that flag. Next sends the agreement, and the agree fill result closes this screen and
 * then opens the view model's redirect target unless it is the "-empty-" marker. Any error closes
 * the screen after the base error handling.
 */
package com.renrarex.online.banking.bankAgreement;

import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.contract2.Action;
import app.contract2.ApiError;
import app.log.AppLog;
import app.ui.ViewHelper;

import banking.agreement.BankingAgreementData;
import banking.agreement.BankingAgreementViewModel;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.fragment.DataFragment;

public class BankingAgreementFragment extends DataFragment<BankingAgreementViewModel, BankingAgreementData>
        implements CompoundButton.OnCheckedChangeListener {

    private CheckBox agreeCheckBox;
    private ViewHelper nextView;
    private TextView agbText;

    @Override
    protected int getLayoutResId() {
        return R.layout.banking_agreement_fragment;
    }

    @Override
    protected Class<BankingAgreementViewModel> getViewModelClass() {
        return BankingAgreementViewModel.class;
    }

    @Override
    protected String getLogTag() {
        return "BankingAgreementFragment";
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        agreeCheckBox = null;
        // nextView is a ViewHelper and is cleared instead of being set to null. It must already
        // have been created in onFragmentInit.
        nextView.clear();
        agbText = null;
    }

    @Override
    protected void onFragmentInit(View view) {
        super.onFragmentInit(view);

        agreeCheckBox = (CheckBox) new ViewHelper(view, R.id.cb_agree)
                .setOnCheckedChangeListener(this)
                .getView();

        // Starts disabled until onDataChanged enables it; its clicks reach onViewClick through
        // this fragment.
        nextView = new ViewHelper(view, R.id.tv_next)
                .setEnabled(false)
                .setOnClickListener(this);

        // LinkMovementMethod makes the links inside the HTML agreement text respond to taps.
        agbText = new ViewHelper(view, R.id.tv_agb)
                .setMovementMethod(LinkMovementMethod.getInstance())
                .getTextView();
    }

    @Override
    protected void loadData() {
        viewModel.loadAgreementAsync();
    }

    @Override
    protected void onDataChanged() {
        nextView.setEnabled(viewModel.isAgreed());
    }

    @Override
    protected void onError(Action action, ApiError error) {
        super.onError(action, error);

        navigateBack();
    }

    @Override
    protected void onViewClick(int viewResId, View view) {
        if (viewResId == nextView.getId()) {
            viewModel.sendAgreementAsync();
        } else {
            super.onViewClick(viewResId, view);
        }
    }

    @Override
    protected void onFill(Action action, BankingAgreementData data) {
        if (Action.agree.equals(action)) {
            openNext();
        } else {
            super.onFill(action, data);
        }
    }

    @Override
    protected void onDataLoaded(Action action, BankingAgreementData data) {
        super.onDataLoaded(action, data);

        // The checkbox mirrors the stored agreement. On API 24 and later the HTML is parsed with
        // the legacy mode flag, because the one-argument form is deprecated there; older versions
        // use the one-argument form.
        agreeCheckBox.setChecked(viewModel.isAgreed());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            agbText.setText(Html.fromHtml(data.getDisplayTextHtml(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            agbText.setText(Html.fromHtml(data.getDisplayTextHtml()));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "onCheckedChanged()");
        }

        // Changes are skipped while the base class's filling flag is set, so only changes outside
        // a fill reach the view model and the button state.
        if (!super.filling) {
            if (buttonView == agreeCheckBox) {
                viewModel.setAgreed(isChecked);
            }

            onDataChanged();
        }
    }

    private void openNext() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "openNext()");
        }

        // Going back first makes the redirect target replace this screen instead of opening above
        // it.
        getNavigator().goBack(requireActivity());

        if (!"-empty-".equals(viewModel.getRedirectTarget())) {
            getNavigator().navigateTo(requireActivity(), viewModel.getRedirectTarget());
        }
    }
}
