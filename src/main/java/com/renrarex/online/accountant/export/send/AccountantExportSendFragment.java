/*
 * Lets the user edit an export mail's subject, recipient list and body, then send it. Input
 * callbacks write each edit into the view model's data object and then re-run onDataChanged. That
 * method shows the send menu item only while data exists and the subject, recipients and text are
 * all non-empty. A send click starts the request through the view model; the send action's request
 * start shows a sent notice, and its fill result closes the screen.
 */
package com.renrarex.online.accountant.export.send;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.accountant.AccountantExportMail;
import app.accountant.AccountantExportSendViewModel;
import app.contract2.Action;
import app.util.EmailValidator;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.TagsInputLayout;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.MultiLineInputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.core.fragment.DataFragment;

public class AccountantExportSendFragment extends DataFragment<AccountantExportSendViewModel, AccountantExportMail> implements InputLayout.ValueChangedListener, TagsInputLayout.TagsInputListener {

    private StringInputLayout subjectLayout;
    private TagsInputLayout emailsLayout;
    private MultiLineInputLayout bodyLayout;

    /**
     * Assigned in tintMenuIcons and read by onDataChanged to toggle its visibility, so the menu
     * has to be set up before that method runs; cleared together with the views.
     */
    private MenuItem sendItem;

    @Override
    protected Class<AccountantExportSendViewModel> getViewModelClass() {
        return AccountantExportSendViewModel.class;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.accountant_export_send_fragment;
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_item;
    }

    @Override
    protected String getLogTag() {
        return "BrivoLinMailFragment";
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        subjectLayout = null;
        emailsLayout = null;
        bodyLayout = null;
        sendItem = null;
    }

    @Override
    protected void onFragmentInit(View view) {
        super.onFragmentInit(view);

        subjectLayout = view.findViewById(R.id.et_subject);
        emailsLayout = view.findViewById(R.id.tl_emails);
        bodyLayout = view.findViewById(R.id.et_body);

        subjectLayout.setOnValueChangedListener(this);
        emailsLayout.setOnTagsInputListener(this);
        bodyLayout.setOnValueChangedListener(this);
    }

    @Override
    protected void onDataChanged() {
        boolean enabled = viewModel.getData() != null
                && !viewModel.getData().getSubject().isEmpty()
                && !viewModel.getData().getRecipients().isEmpty()
                && !viewModel.getData().getText().isEmpty();

        sendItem.setVisible(enabled);
    }

    @Override
    protected void loadData() {
        viewModel.startLoad();
    }

    @Override
    public String validateTag(String tag) {
        return !EmailValidator.check(tag, true) ? null : getString(R.string.validation_no_email);
    }

    @Override
    public void onTagAdded(String tag) {
        if (viewModel.getData() != null) {
            viewModel.getData().addRecipient(tag);
            onDataChanged();
        }
    }

    @Override
    public void onTagRemoved(String tag) {
        if (viewModel.getData() != null) {
            viewModel.getData().removeRecipient(tag);
            onDataChanged();
        }
    }

    @Override
    public void onTagError(String message) {
        showInfoMessage(message);
    }

    @Override
    protected void tintMenuIcons(Menu menu) {
        super.tintMenuIcons(menu);

        sendItem = menu.findItem(R.id.action_send);
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        boolean processed;
        if (item.getItemId() == R.id.action_send) {
            showWaitOverlay();
            viewModel.startSend();
            processed = true;
        } else {
            processed = super.onMenuItemClick(item);
        }

        return processed;
    }

    @Override
    protected void onRequestStarted(Action action) {
        if (Action.send == action) {
            showWarningMessage(R.string.document_export_mail_sent);
        } else {
            super.onRequestStarted(action);
        }
    }

    @Override
    protected void onFill(Action action, AccountantExportMail data) {
        if (Action.send == action) {
            navigateBack();
        } else {
            super.onFill(action, data);
        }
    }

    @Override
    protected void onDataLoaded(Action action, AccountantExportMail data) {
        super.onDataLoaded(action, data);

        subjectLayout.setValue(data.getSubject());
        emailsLayout.setItems(data.getRecipients());
        bodyLayout.setValue(data.getText());
    }

    @Override
    public void onValueChanged(View view, Object value) {
        if (view == subjectLayout && viewModel.getData() != null) {
            viewModel.getData().setSubject(subjectLayout.getValue());
        } else if (view == bodyLayout && viewModel.getData() != null) {
            viewModel.getData().setText(bodyLayout.getValue());
        }

        onDataChanged();
    }
}
