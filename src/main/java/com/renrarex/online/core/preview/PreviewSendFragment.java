/*
 * Mail form for a previewed document: the view model loads the send data from the fragment's
 * arguments and the fields show it, and the send action writes the edited fields back into that
 * same data object before starting the send. A load result for the send action closes the screen;
 * any other result fills the form.
 */
package com.renrarex.online.core.preview;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.fragment.DataFragment;

import app.contract2.Action;

import java.util.ArrayList;

/**
 * Route "preview/send": the mail for a document, prefilled by PreviewSendViewModel from the text
 * module and the customer, sent with POST {sender}/{contact}/send.
 */
public class PreviewSendFragment extends DataFragment<PreviewSendViewModel, PreviewData.SendData> {

    private EditText recipientsEdit;
    private EditText subjectEdit;
    private EditText textEdit;
    private CheckBox copyCheck;

    @Override
    protected String getLogTag() {
        return "PreviewSendFragment";
    }

    @Override
    protected Class<PreviewSendViewModel> getViewModelClass() {
        return PreviewSendViewModel.class;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_preview_send;
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_preview_send;
    }

    @Override
    protected void onInit(View view) {
        super.onInit(view);
        recipientsEdit = view.findViewById(R.id.et_preview_send_recipients);
        subjectEdit = view.findViewById(R.id.et_preview_send_subject);
        textEdit = view.findViewById(R.id.et_preview_send_text);
        copyCheck = view.findViewById(R.id.cb_preview_send_copy);
    }

    @Override
    protected void loadData() {
        viewModel.startLoad(getArguments());
    }

    @Override
    protected void onDataLoaded(Action action, PreviewData.SendData data) {
        if (action == Action.send) {
            navigateBack();
        } else if (data != null) {
            // Recipients are joined with a comma and a space so the split in onMenuItemClick reads
            // them back unchanged.
            recipientsEdit.setText(TextUtils.join(", ", data.getRecipients()));
            subjectEdit.setText(data.getSubject());
            textEdit.setText(data.getText());
            copyCheck.setChecked(data.isSendCopy());
        }
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        PreviewData.SendData data = viewModel.getData();
        if (item.getItemId() == R.id.action_preview_send && data != null) {
            // Looping over a copy lets every recipient be removed without changing the list being
            // iterated.
            for (String recipient : new ArrayList<>(data.getRecipients())) {
                data.removeRecipient(recipient);
            }
            for (String recipient : recipientsEdit.getText().toString().split("[,;\\s]+")) {
                if (!recipient.isEmpty()) {
                    data.addRecipient(recipient);
                }
            }
            // Subject, text and copy flag are taken from the fields as they stand, even when
            // empty.
            data.setSubject(subjectEdit.getText().toString());
            data.setText(textEdit.getText().toString());
            data.setSendCopy(copyCheck.isChecked());
            // The edits were made on the view model's own data object, so the send takes no
            // arguments.
            viewModel.startSend();
            return true;
        }
        return super.onMenuItemClick(item);
    }
}
