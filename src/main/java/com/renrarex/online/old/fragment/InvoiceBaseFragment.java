/*
 * Runs the payment-reminder (dunning) and invoice e-mail flows on top of AppSubscriptionFragment.
 * A choice dialog starts a chain of backend requests, and their replies come back into
 * onReminderVolleySuccess and onCustomerResponse tagged with negative action codes. Those replies
 * either open a PDF preview or fetch the customer, fill the contact lists and open a full-screen
 * send sheet or recipients sheet. The chain writes the send-mail flag, dunning level, reminder id,
 * dunning id and e-mail text into fields, and titles, send URLs and the details Intent read them
 * back later. onVolleyError hides progress and reports HTTP failures.
 */
package com.renrarex.online.old.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.adapters.EmailAdapter;
import app.callbacks.IndexedCallback;
import app.callbacks.OnItemActionListener;
import constants.AppConstants;
import app.core.AppUtils;
import app.core.ContactsNameComparator;
import fonts.Typefaces;
import app.log.AppLog;
import app.network.BackendRequest;
import app.request.CustomerDetailsFetcher;
import app.request.InvoiceRequest;
import app.request.InvoiceRequests;
import app.ui.SnackbarHelper;
import utils.Delays;
import ui.UiUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.renrarex.online.core.App;
import com.renrarex.online.old.InvoiceDetailsActivity;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.components.tagview.AutoFillEditText;
import com.renrarex.online.old.components.tagview.EmailContainerLayout;
import com.renrarex.online.old.components.view.KnifeSelectionCallback;
import com.renrarex.online.old.components.view.SwipeLayout;
import com.renrarex.online.old.components.view.SwitchView;
import com.renrarex.online.old.model.ContactPerson;
import com.renrarex.online.old.model.Contacts;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.Invoice;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.TextModuleData;

import io.github.mthli.knife.KnifeText;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;

/**
 * The tag container is given this fragment through setCurrentFragment. onIndexed puts an address
 * back into the suggestion list and onItemAction takes one out, and both keep contacts in step
 * with the tags on screen.
 */
public class InvoiceBaseFragment extends AppSubscriptionFragment implements IndexedCallback, OnItemActionListener {

    /**
     * Each is rebuilt on every call to showReminderMailDialog or showSendInvoiceDialog.
     * onEmailSent reads sendDialog to decide whether a sent mail should close the sheet.
     */
    protected Dialog reminderDialog, sendDialog;

    /**
     * Kept as a field so the item click listener can dismiss the picker. Each showContactPicker
     * call replaces it.
     */
    private BottomSheetDialog bottomSheetDialog;

    /**
     * Replaced on every showLoadingDialog call, so the later hide calls act only on the newest
     * instance.
     */
    protected Dialog loadingDialog;

    /**
     * allContacts holds every address loaded for the customer. contacts holds the ones still
     * offered as suggestions, so addresses already chosen as tags are removed from it. Both are
     * filled by loadCustomerContacts, and every dialog here needs them to be non-null.
     */
    protected List<Contacts> allContacts, contacts;

    /**
     * Dereferenced without a null check by the recipients sheet, the invoice send path and the
     * text-module step of onCustomerResponse, so it must be set before any of those run.
     */
    protected Invoice invoice;

    /**
     * progressView belongs to the recipients sheet and sendProgressView to the send sheet.
     * onEmailSent hides sendProgressView.
     */
    protected CircularProgressView progressView, sendProgressView;

    /**
     * Points at the tag view of whichever sheet was opened last. updateRecipients, onIndexed and
     * refreshSuggestions all read it.
     */
    protected EmailContainerLayout emailContainer;

    protected SwitchView sendSwitch;

    protected View reminderDialogView, sendInvoiceView;

    /**
     * Hidden whenever no suggested contacts remain, so the picker cannot be opened on an empty
     * list.
     */
    protected ImageButton arrowButton;

    /**
     * The tag list handed to the container. Both sheets seed it so that its last entry is the
     * marker Add_##_New, and showContactPicker keeps that marker at the end after each pick.
     */
    protected ArrayList<String> recipientTags;

    /**
     * Gets the text "send to" plus the first address and a "+N" count once the recipients sheet
     * saves valid addresses.
     */
    protected TextView sendToText;

    /**
     * Written only through the setters and read when the reminder send URL and the details Intent
     * are built.
     */
    private long reminderId, dunningId;

    /**
     * Set to false by performReminderCall and to true by performSendMailReminderCall. Steps -6 and
     * -7 of the reminder chain branch on it.
     */
    private boolean sendMail;

    /**
     * Passed as the second URL argument of the dunning-settings update when the recipients sheet
     * is confirmed.
     */
    protected String dunningTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated here; the dialogs below build and own their views.
        return new TextView(getActivity());
    }


    /**
     * Every entry in items is cast to Contacts when tapped, so the list must hold only Contacts. A
     * tap closes the sheet, drops that contact from the suggestions and appends its address as a
     * tag just before the trailing marker.
     */
    protected void showContactPicker(final List<? extends Object> items, final EmailContainerLayout emailContainer, Dialog mDialog) {
        final AdapterView.OnItemClickListener listener;
        AdapterView.OnItemClickListener listener2;
        bottomSheetDialog = new BottomSheetDialog(getActivity());
        // Lets the sheet's window draw the system bar backgrounds itself.
        bottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        ListView listView = sheetView.findViewById(R.id.item_list_view);
        listView.setAdapter(new EmailAdapter(getActivity(), items));
        listener2 = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = items.get(position);
                if (bottomSheetDialog != null)
                    bottomSheetDialog.dismiss();
                Contacts contacts = (Contacts) object;
                // Runs before the tags are reset because updateRecipients reads the tags still in
                // the container to strip chosen addresses from the suggestions.
                updateRecipients(contacts);
                emailContainer.clearTags();
                recipientTags.addAll(emailContainer.getTags());
                // Drops the last entry, which is the marker, so the picked address can go before
                // it. Both sheets seed recipientTags with the marker, so this removal has an entry
                // to take.
                recipientTags.remove(recipientTags.size() - 1);
                recipientTags.add(contacts.getEmail());
                // Re-appends the marker so it is again the last tag.
                recipientTags.add("Add_##_New");
                emailContainer.setTags(recipientTags);
            }
        };
        listener = listener2;
        listView.setOnItemClickListener(listener);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
        // Only logs the dismissal when logging is on; it does not touch the recipients.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.debug("InvoiceBaseFragment", "onDismiss() -> BottomSheetDialog");
                }
            }
        });
    }

    /**
     * Show the progress dialog for loading data
     */
    protected void showLoadingDialog() {
        // Creates a fresh panel-themed dialog on every call and stores it in loadingDialog before
        // showing it.
        AppUtils.showOrDismissDialog(loadingDialog = new Dialog(getActivity(), android.R.style.Theme_Panel), true, getActivity());
    }

    /**
     * potentialReminder selects one of two modes. When true, the positive button ("view PDF")
     * creates a reminder and previews it, the negative button ("send via e-mail") creates one and
     * opens the send sheet, and the neutral button cancels. When false, the positive button reads
     * "delete" and the negative button only closes the dialog. The dunningId argument is not read.
     */
    public void showReminderChoiceDialog(String reminderTitle, String reminderQuestion, long invoiceNumber, int customerId, boolean potentialReminder, String reminderAction2, SwipeLayout swipeLayout, long dunningId) {
        AlertDialog.Builder dialog1 = new AlertDialog.Builder(requireContext(), R.style.AlertDialogStyle);
        String str = "";
        String sendViaMail = str;
        // The two button labels depend on the mode; the neutral button always reads "cancel".
        if (potentialReminder) {
            str = getString(R.string.view_pdf);
            sendViaMail = getString(R.string.send_via_email);
        } else {
            str = getString(R.string.delete);
            sendViaMail = getString(R.string.cancel_dialog);
        }
        // The dialog is not cancelable, so it closes only through one of its three buttons, and
        // each handler cancels it.
        dialog1.setTitle(AppUtils.createTitleSpan(reminderTitle, getActivity())).setMessage(reminderQuestion).setCancelable(false)
                .setPositiveButton(str, (dialog, click) -> handleReminderChoice(potentialReminder, swipeLayout, invoiceNumber,
                        reminderAction2, customerId, dialog, click))
                .setCancelable(false)
                .setNegativeButton(sendViaMail, (dialog, click) -> handleSendChoice(potentialReminder, invoiceNumber,
                        reminderAction2, swipeLayout, dialog, click))
                .setNeutralButton(getString(R.string.cancel_dialog), (dialog, click) -> dismissWithLayout(swipeLayout, dialog, click));


        AlertDialog alert11 = dialog1.create();

        // AlertDialog creates its buttons only when it is shown, so every getButton styling call
        // has to come after show().
        alert11.show();

        AppUtils.styleDialogButtons(alert11, getActivity());

        if (potentialReminder) {
            alert11.getButton(AlertDialog.BUTTON_NEUTRAL).setAllCaps(false);
            alert11.getButton(AlertDialog.BUTTON_NEUTRAL).setTypeface(Typefaces.typeface3);
            alert11.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(UiUtils.getColorCompat(getActivity(), R.color.light_blue));
            alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(UiUtils.getColorCompat(getActivity(), R.color.light_blue));
        } else {
            // In delete mode the neutral button is removed and the positive button turns red.
            alert11.getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(View.GONE);
            alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(UiUtils.getColorCompat(getActivity(), R.color.red));
        }

        alert11.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
        alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typefaces.typeface3);

        alert11.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
        alert11.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typefaces.typeface3);
        alert11.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(UiUtils.getColorCompat(getActivity(), R.color.light_blue));
    }

    /**
     * In reminder mode this closes the swiped row and starts the preview chain at -5. In delete
     * mode it shows progress and sends an invoice-details request for invoice/{invoiceNumber} with
     * action 3. The click argument is not read.
     */
    private void handleReminderChoice(boolean isReminder, SwipeLayout swipeLayout, long invoiceNumber,
                                      String reminderAction2, int customerId, DialogInterface dialog, int click) {
        if (isReminder) {
            if (swipeLayout != null)
                swipeLayout.close(true);
            performReminderCall(invoiceNumber, reminderAction2);
        } else {
            UiUtils.setProgressVisible(true, progressIndicator, getActivity());
            InvoiceRequests.sendInvoiceDetailsRequest(
                    BackendRequest.joinUrl(App.getResolvedUrl(), "invoice", String.valueOf(invoiceNumber)),
                    "https://app.billing.example/invoices", getActivity(), customerId, null, 3, null, false);
        }
        dialog.cancel();
    }

    /**
     * Only in reminder mode does this start the mail chain. In delete mode the button just closes
     * the row and the dialog.
     */
    private void handleSendChoice(boolean isReminder, long invoiceNumber, String reminderAction2,
                                  SwipeLayout swipeLayout, DialogInterface dialog, int click) {
        if (isReminder) {
            performSendMailReminderCall(invoiceNumber, reminderAction2);
        }
        if (swipeLayout != null)
            swipeLayout.close(true);
        dialog.cancel();
    }

    private static void dismissWithLayout(SwipeLayout swipeLayout, DialogInterface dialog, int click) {
        if (swipeLayout != null)
            swipeLayout.close(true);
        dialog.cancel();
    }

    /**
     * Runs only while attached to an activity. It first hides the loading dialog and the progress
     * indicator. An error without a network response, or a null error, shows no message.
     */
    public void onVolleyError(VolleyError error) {
        if (getActivity() != null) {
            AppUtils.showOrDismissDialog(loadingDialog, false, getActivity());
            UiUtils.setProgressVisible(false, progressIndicator, getActivity());

            if (error != null && error.networkResponse != null) {
                // HTTP 401 and status 423 both lead to the session-expired screen. Every other
                // status shows a message built by getErrorMessage with code 112.
                if (error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || error.networkResponse.statusCode == 423) {
                    UiUtils.showSessionExpired(getActivity());
                } else {
                    SnackbarHelper.showMessage(getActivity(), UiUtils.getErrorMessage(error, getActivity(), 112, null));
                }
            }
        }
    }

    /**
     * Starts the reminder chain at action -5 by posting {"dunningLevel": level} to
     * dunning/{invoiceNumber}. The answer leads on through -6 and -7 to -8, which opens the PDF
     * preview.
     */
    protected void performReminderCall(long invoiceNumber, String reminderAction2) {
        try {
            showLoadingDialog();
            UiUtils.setProgressVisible(true, progressIndicator, getActivity());

            JSONObject object = new JSONObject().put("dunningLevel", reminderAction2);

            // The flag must be false before the request, because steps -6 and -7 read it to take
            // the preview branch instead of the mail branch.
            setSendMail(false);
            setDunningLevel(reminderAction2);

            InvoiceRequests.sendInvoiceBaseRequest(BackendRequest.joinUrl(App.getResolvedUrl(), "dunning", String.valueOf(invoiceNumber)),
                    "https://app.billing.example/invoices/invoice", getActivity(), this, -5, 1,
                    object, 0, null);

        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("InvoiceBaseFragment", "performReminderCall()", e);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showSendInvoiceDialog(final String defaultSubject, String message, String title, final boolean isInvoice) {
        if (contacts != null && allContacts != null) {
            // When earlier picks removed addresses, the sizes differ and allAll is appended to
            // contacts. Duplicates can then be present until the arrow click removes them through
            // a LinkedHashSet.
            if (contacts.size() != allContacts.size()) {
                contacts.addAll(allContacts);
            }

            Collections.sort(contacts, new ContactsNameComparator());

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            sendInvoiceView = inflater.inflate(R.layout.dialog_send_invoice, null);
            ScrollView scInvoice = sendInvoiceView.findViewById(R.id.dialog_scroll_interceptor);
            LinearLayout crossLayout, sendMail;
            ImageView crossImage;
            TextView headerText, sendViaEmailText, dragTip;
            EditText subjectLableEditText;
            TextInputLayout subjectLableText, messageLabelText;
            crossLayout = sendInvoiceView.findViewById(R.id.layout_cancel);
            crossImage = sendInvoiceView.findViewById(R.id.img_cross);
            crossImage.setImageResource(R.drawable.close);
            headerText = sendInvoiceView.findViewById(R.id.txt_dialog_title);
            headerText.setTypeface(Typefaces.typeface3);
            sendProgressView = sendInvoiceView.findViewById(R.id.id_progress_bar);

            LinearLayout arrowLayout = sendInvoiceView.findViewById(R.id.layout_img_arrow);
            arrowButton = sendInvoiceView.findViewById(R.id.img_down_arrow);
            arrowButton.setImageResource(R.drawable.arrow_down_sm);

            emailContainer = sendInvoiceView.findViewById(R.id.email_tag_container);
            emailContainer.setCurrentFragment(this);
            emailContainer.setSuggestedEmails(getSuggestedEmails());
            emailContainer.setIsTagViewClickable(true);
            emailContainer.setOnTouchListener(null);
            emailContainer.setIsTagViewClickable(true);
            emailContainer.setOnTouchListener(null);
            // A fresh list holding only the marker, so the send sheet always opens with no
            // recipients.
            recipientTags = new ArrayList<>();
            emailContainer.setIsDragging(false);
            emailContainer.clearTags();
            recipientTags.add("Add_##_New");
            emailContainer.setTags(recipientTags);
            if (contacts == null || contacts.isEmpty())
                arrowButton.setVisibility(View.GONE);


            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emailContainer.hideKeyboard(getActivity());
                    if (contacts != null && !contacts.isEmpty()) {
                        // A LinkedHashSet drops duplicate entries while keeping the first-seen
                        // order. The result is a new list assigned to the field.
                        contacts = new ArrayList<>(new LinkedHashSet<>(contacts));

                        // With a network connection the picker opens after 250 ms; without one it
                        // opens at once.
                        if (UiUtils.isNetworkAvailable(getActivity())) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showContactPicker(contacts, emailContainer, sendDialog);
                                }
                            }, 250);
                        } else {
                            showContactPicker(contacts, emailContainer, sendDialog);
                        }
                    }

                }
            };

            arrowLayout.setOnClickListener(clickListener);
            arrowButton.setOnClickListener(clickListener);

            scInvoice.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (emailContainer != null)
                        emailContainer.hideKeyboard(getActivity());
                    // Returning false leaves the touch to the scroll view, so scrolling still
                    // works after the keyboard is hidden.
                    return false;
                }
            });


            subjectLableText = sendInvoiceView.findViewById(R.id.subject_txt_layout);
            subjectLableEditText = sendInvoiceView.findViewById(R.id.edt_subject);
            TextView editTextLabel = sendInvoiceView.findViewById(R.id.txt_email_lbl);
            messageLabelText = sendInvoiceView.findViewById(R.id.message_txt_layout);
            KnifeText messageLabelEditText2 = sendInvoiceView.findViewById(R.id.edt_message);
            messageLabelEditText2.setCustomSelectionActionModeCallback(new KnifeSelectionCallback(getActivity(), messageLabelEditText2));
            // The visible-password variation turns off keyboard suggestions while keeping the text
            // visible, and the multi-line flag allows line breaks in the body.
            messageLabelEditText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            subjectLableText.setTypeface(Typefaces.typeface3);
            subjectLableEditText.setTypeface(Typefaces.typeface4);
            editTextLabel.setTypeface(Typefaces.typeface3);
            messageLabelText.setTypeface(Typefaces.typeface3);
            messageLabelEditText2.setTypeface(Typefaces.typeface4);
            SwitchView copySwitch = sendInvoiceView.findViewById(R.id.btn_switch);
            dragTip = sendInvoiceView.findViewById(R.id.txt_switch_lbl);
            dragTip.setTypeface(Typefaces.typeface3);
            ImageView mailImage = sendInvoiceView.findViewById(R.id.img_mail);
            mailImage.setImageResource(R.drawable.email);
            sendViaEmailText = sendInvoiceView.findViewById(R.id.text_view_send_invoice);
            sendViaEmailText.setTypeface(Typefaces.typeface3);
            sendMail = sendInvoiceView.findViewById(R.id.layout_send_invoice_mail);
            headerText.setText(title);
            subjectLableEditText.setText(defaultSubject);
            // Reads the stored e-mail text as HTML, so it has to be set before the sheet opens.
            // The -7 step, or the text-module step of onCustomerResponse, sets it.
            messageLabelEditText2.fromHtml(getEmailText());
            sendMail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subjectLableEditText.setError(null);
                    List<String> tags = emailContainer.getTags();
                    tags.remove("");
                    // Checks run in order: empty subject, then no recipients, then any invalid
                    // address, and only the first failure is shown. Nothing is sent until all
                    // three pass.
                    if (TextUtils.isEmpty(subjectLableEditText.getText().toString())) {
                        SnackbarHelper.showMessage(requireActivity(), getString(R.string.subject_field_required));
                        subjectLableEditText.requestFocus();
                    } else if (tags.isEmpty()) {
                        SnackbarHelper.showMessage(requireActivity(), getString(R.string.email_field_required));
                    } else if (!allEmailsValid(tags)) {
                        SnackbarHelper.showMessage(requireActivity(), getString(R.string.error_invalid_email));
                    } else {
                        UiUtils.setProgressVisible(true, sendProgressView, getActivity());
                        // Reminder mode posts to dunning/{reminderId}/send and builds the second
                        // address from the dunning id and then the reminder id. Invoice mode
                        // replaces both with invoice/{id}/send forms.
                        String url = BackendRequest.joinUrl(App.getResolvedUrl(), "dunning", String.valueOf(getReminderId()), "send");
                        String pdfUrl = "https://app.billing.example/dunning/send/" + getDunningId() + "/" + getReminderId();

                        if (isInvoice) {
                            url = BackendRequest.joinUrl(App.getResolvedUrl(), "invoice", String.valueOf(invoice.getId()), "send");
                            pdfUrl = "https://app.billing.example/invoice/send/" + invoice.getId();
                        }


                        // The body text goes out as HTML from the rich-text field, the subject is
                        // trimmed, and the copy switch sets sendCopy.
                        InvoiceRequest.postInvoicePayment(url, pdfUrl, InvoiceBaseFragment.this, getActivity(),
                                buildMailJson(tags, subjectLableEditText.getText().toString().trim(), messageLabelEditText2.toHtml(), copySwitch.isChecked(), message), -1);
                    }
                }
            });
            // Closing the sheet does more than dismiss it. In InvoiceDetailsFragment, reminder
            // mode refreshes the detail for the stored dunning id and invoice mode does nothing
            // further. Any other subclass opens the details activity with the dunning id as its
            // invoiceId extra.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    sendDialog.dismiss();
                    if (InvoiceBaseFragment.this instanceof InvoiceDetailsFragment) {

                        if (!isInvoice)
                            ((InvoiceDetailsFragment) InvoiceBaseFragment.this).updateDetail(getDunningId());
                    } else {
                        openInvoiceDetails(null, null, getDunningId(), 0, 0);
                    }

                }
            };
            crossImage.setOnClickListener(onClickListener);
            crossLayout.setOnClickListener(onClickListener);
            // The sheet style is stretched to fill the screen and anchored to the bottom once the
            // window exists.
            sendDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
            sendDialog.setContentView(sendInvoiceView);
            sendDialog.setCancelable(true);
            if (sendDialog.getWindow() != null) {
                UiUtils.applyDialogStyle(sendDialog);

                sendDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                sendDialog.getWindow().setGravity(Gravity.BOTTOM);

            }
            sendDialog.show();
        }
    }

    /**
     * Builds the mail payload. For example, a name of "Invoice no 42" gives the attachmentName
     * "Invoice no 42.pdf". Recipients keep the tag order. If a put fails, the error is logged and
     * the object is returned with the fields written so far.
     */
    private JSONObject buildMailJson(List<String> tags, String subjectValue, String bodyHtml, boolean isSendCopy, String name) {
        JSONObject object = new JSONObject();
        try {
            object.put("attachmentName", name + ".pdf");
            object.put("subject", subjectValue);
            object.put("text", bodyHtml);
            object.put("sendCopy", isSendCopy);
            JSONArray data = new JSONArray();
            for (String item : tags) {
                data.put(item);
            }
            object.put("recipients", data);
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("InvoiceBaseFragment", "prepareJsonObject()", e);
            }
        }
        return object;
    }

    /**
     * Returns one address per entry of contacts, in list order and with any duplicates. contacts
     * must not be null.
     */
    protected List<String> getSuggestedEmails() {

        List<String> emails = new ArrayList<>();

        for (Contacts contact : contacts)
            emails.add(contact.getEmail());

        return emails;
    }

    protected boolean allEmailsValid(List<String> emails) {
        for (String email : emails) {
            if (!UiUtils.isValidEmail(email.trim())) {
                return false;
            }
        }

        return true;
    }

    public void showReminderMailDialog() {

        if (contacts != null && allContacts != null) {

            if (contacts.size() != allContacts.size()) {
                contacts.addAll(allContacts);
            }

            Collections.sort(contacts, new ContactsNameComparator());


            reminderDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
            reminderDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Pan mode shifts the window so the focused field stays visible above the keyboard
            // instead of resizing the sheet.
            reminderDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            reminderDialogView = inflater.inflate(R.layout.dialog_reminder_mail, null);
            progressView = reminderDialogView.findViewById(R.id.id_progress_bar);


            LinearLayout crossLayout = reminderDialogView.findViewById(R.id.layout_cancel);
            ImageView crossImage = reminderDialogView.findViewById(R.id.img_cancel);
            crossImage.setImageResource(R.drawable.close);
            LinearLayout doneLayout = reminderDialogView.findViewById(R.id.layout_done);
            ImageView doneImage = reminderDialogView.findViewById(R.id.img_done);
            doneImage.setImageResource(R.drawable.check_normal);
            TextView headerText = reminderDialogView.findViewById(R.id.txt_dialog_title);
            headerText.setText(getString(R.string.select_email_address));
            headerText.setTypeface(Typefaces.typeface3);
            ImageView mailImage = reminderDialogView.findViewById(R.id.img_mail);
            mailImage.setImageResource(R.drawable.email_blue);
            TextView emailUseText = reminderDialogView.findViewById(R.id.txt_email_use_text);
            emailUseText.setTypeface(Typefaces.typeface4);
            TextView paymentOverDueText = reminderDialogView.findViewById(R.id.txt_payment_overdue);
            paymentOverDueText.setTypeface(Typefaces.typeface3);
            TextView emailText = reminderDialogView.findViewById(R.id.txt_email_lbl);
            emailText.setTypeface(Typefaces.typeface3);
            // Seeds the tags with the invoice's current dunning recipients and removes those
            // addresses from the suggestions.
            setupEmailTagViews(reminderDialogView);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                public void onClick(View v) {

                    // When automatic dunning is off and this is an InvoiceDetailsFragment, closing
                    // calls setSwitchBtnListener(false) before the sheet is dismissed.
                    if (!invoice.isAutoDunningEnabled() && InvoiceBaseFragment.this instanceof InvoiceDetailsFragment)
                        ((InvoiceDetailsFragment) InvoiceBaseFragment.this).setSwitchBtnListener(false);
                    reminderDialog.dismiss();
                }
            };
            crossImage.setOnClickListener(onClickListener);
            crossLayout.setOnClickListener(onClickListener);
            reminderDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the release of the back key is consumed (returns true). Its press and
                    // every other key return false and keep their normal handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        // Dismiss the dialog when the back button is released.

                        if (!invoice.isAutoDunningEnabled() && InvoiceBaseFragment.this instanceof InvoiceDetailsFragment)
                            ((InvoiceDetailsFragment) InvoiceBaseFragment.this).setSwitchBtnListener(false);
                        reminderDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });


            View.OnClickListener onClickListener2 = new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        List<String> tags = emailContainer.getTags();

                        if (tags != null) {
                            // After one empty entry is dropped, an empty or null list shows the
                            // "recipient must not be empty" message, and any invalid address shows
                            // the invalid-e-mail message.
                            tags.remove("");
                            if (tags.size() > 0) {
                                if (allEmailsValid(tags)) {
                                    String more = "";
                                    if (tags.size() > 1) {
                                        // Builds the count suffix. For example, tags [a, b, c]
                                        // give "send to a    +2". A single tag gives no suffix.
                                        more = "    +" + (tags.size() - 1);
                                    }

                                    sendToText.setText(getString(R.string.send_to) + " " + tags.get(0) + more);

                                    // Sends {"autoDunningEnabled": true, "dunningRecipients":
                                    // [...]} to invoice/{id}/dunning/setting with action 3. The
                                    // sheet stays open with its progress bar showing.
                                    JSONObject requestObject = new JSONObject();
                                    requestObject.put("autoDunningEnabled", true);
                                    requestObject.put("dunningRecipients", new JSONArray(tags));

                                    UiUtils.setProgressVisible(true, progressView, getActivity());
                                    InvoiceRequest.updateInvoice(BackendRequest.joinUrl(App.getResolvedUrl(), "invoice",
                                            String.valueOf(invoice.getId()), "dunning", "setting"), dunningTag, InvoiceBaseFragment.this, getActivity(), requestObject, 3);
                                } else {
                                    SnackbarHelper.showMessage(requireActivity(), getString(R.string.error_invalid_email));
                                }
                            } else {
                                SnackbarHelper.showMessage(requireActivity(), getString(R.string.api_dunning_recipient_not_empty));

                            }

                        } else {
                            SnackbarHelper.showMessage(requireActivity(), getString(R.string.api_dunning_recipient_not_empty));
                        }

                    } catch (JSONException e) {

                        // Only the JSON building can throw here, and the error is only logged.
                        if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("InvoiceBaseFragment", "()", e);
                    }
                }
            };

            doneImage.setOnClickListener(onClickListener2);
            doneLayout.setOnClickListener(onClickListener2);

            reminderDialog.setContentView(reminderDialogView);
            reminderDialog.setCancelable(true);
            if (reminderDialog != null) {
                UiUtils.applyDialogStyle(reminderDialog);
                reminderDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                reminderDialog.getWindow().setGravity(Gravity.BOTTOM);
            }

            reminderDialog.show();

        }
    }

    /**
     * Shared tag setup for the recipients sheet. It fills the same fields as the send sheet
     * (arrowButton, emailContainer, recipientTags), so whichever sheet opened last owns them.
     */
    private void setupEmailTagViews(View dialog) {

        ScrollView scInvoice = dialog.findViewById(R.id.sc_reminder);

        LinearLayout arrowLayout = dialog.findViewById(R.id.layout_img_arrow);
        arrowButton = dialog.findViewById(R.id.img_down_arrow);
        arrowButton.setImageResource(R.drawable.arrow_down_sm);
        emailContainer = dialog.findViewById(R.id.email_tag_container);
        emailContainer.setCurrentFragment(this);
        emailContainer.setSuggestedEmails(getSuggestedEmails());
        emailContainer.setIsTagViewClickable(true);
        emailContainer.setOnTouchListener(null);
        emailContainer.setIsTagViewClickable(true);
        emailContainer.setOnTouchListener(null);
        recipientTags = new ArrayList<>();
        emailContainer.setIsDragging(false);
        emailContainer.clearTags();
        // Existing recipients come first and the marker is added last, matching what
        // showContactPicker expects.
        if (invoice.getDunningRecipients() != null)
            recipientTags.addAll(invoice.getDunningRecipients());
        recipientTags.add("Add_##_New");
        emailContainer.setTags(recipientTags);

        if (invoice != null && invoice.getDunningRecipients() != null) {

            // Each removal uses a Contacts built from the address alone, so a suggestion
            // disappears only if Contacts equality matches on that address.
            for (int i = 0; i < invoice.getDunningRecipients().size(); i++)
                contacts.remove(new Contacts(invoice.getDunningRecipients().get(i)));
        }

        if (contacts == null || contacts.isEmpty())
            arrowButton.setVisibility(View.GONE);


        // Same picker opening as in the send sheet: duplicates are dropped, then the picker opens
        // after 250 ms with a network connection or at once without one.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailContainer.hideKeyboard(getActivity());
                if (contacts != null && !contacts.isEmpty()) {
                    contacts = new ArrayList<>(new LinkedHashSet<>(contacts));

                    if (UiUtils.isNetworkAvailable(getActivity())) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showContactPicker(contacts, emailContainer, sendDialog);
                            }
                        }, 250);
                    } else {
                        showContactPicker(contacts, emailContainer, sendDialog);
                    }
                }

            }
        };

        arrowLayout.setOnClickListener(clickListener);
        arrowButton.setOnClickListener(clickListener);

        scInvoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the scroll view still handle the touch after the keyboard
                // is hidden.
                emailContainer.hideKeyboard(getActivity());
                return false;
            }
        });
    }

    @Override
    public void onIndexed(Object object, int buttonPressed) {

        int index = allContacts.indexOf(new Contacts((String) object));

        if (index != -1) {
            contacts.add(allContacts.get(index));
        }

        Collections.sort(contacts, new ContactsNameComparator());
        emailContainer.setSuggestedEmails(getSuggestedEmails());

        refreshSuggestions();

    }


    @Override
    public void onItemAction(Object object, int position, int value) {
        // Wraps the address in a Contacts so updateRecipients can exclude it from the suggestions.
        updateRecipients(new Contacts((String) object));
    }

    private void updateRecipients(Contacts contact) {
        // Rebuilds the suggestions from scratch: all loaded contacts, minus every current tag,
        // minus the given contact. For example, allContacts [A, B, C], tags [A, marker] and
        // contact B leave contacts [C].
        contacts.clear();
        contacts.addAll(allContacts);
        List<String> selectedTags = emailContainer.getTags();

        for (int i = 0; i < selectedTags.size(); i++)
            contacts.remove(new Contacts(selectedTags.get(i)));

        // Duplicates are dropped before the given contact is removed, so List.remove, which
        // removes only one match, takes out its only copy.
        contacts = new ArrayList<>(new LinkedHashSet<>(contacts));
        contacts.remove(contact);


        emailContainer.setSuggestedEmails(getSuggestedEmails());
        refreshSuggestions();

    }

    private void refreshSuggestions() {
        // Assumes the container's last child is the AutoFillEditText; any other view there throws
        // a ClassCastException.
        AutoFillEditText autoFillEditText = (AutoFillEditText) emailContainer.getChildAt(emailContainer.getChildCount() - 1);
        autoFillEditText.addSuggestions(emailContainer.getSuggestedEmails());

        // The arrow is hidden only when contacts is an empty list. A null list leaves it visible.
        if (contacts != null && contacts.isEmpty())
            arrowButton.setVisibility(View.GONE);
        else arrowButton.setVisibility(View.VISIBLE);
    }


    /**
     * Dunning steps arrive here by action code, and each step's request names the next code.
     * Without mail: -5 (reminder created) leads to -6, then -7, then -8 (preview opened). With
     * mail, performSendMailReminderCall enters at -6, and -7 then fetches the customer with
     * action -1 so that the send dialog opens instead of a preview. Inside this method the
     * reminderId parameter shadows the field; only setReminderId writes the field.
     */
    public void onReminderVolleySuccess(JSONObject response, int action, long reminderId, String customerId2) {
        // Replies that arrive after the fragment has left its activity are ignored.
        if (getActivity() != null) {
            switch (action) {
                case -5:
                    UiUtils.showSuccessMessage(getActivity(), getString(R.string.payment_reminder_successfully_created), AppConstants.SUCCESS_MESSAGE_MODE);
                    try {

                        // Step -5 reads the new dunning's id from data.id and requests its
                        // document as step -6, passing that id and the response's customerId
                        // along.
                        long id = response.getJSONObject("data").getLong("id");

                        InvoiceRequests.sendInvoiceBaseRequest(BackendRequest.joinUrl(App.getResolvedUrl(), "dunning", String.valueOf(id), "document"), "https://app.billing.example/invoices/invoice", getActivity(), this,
                                -6, 1, new JSONObject(), id, response.getJSONObject("data").getString("customerId"));

                    } catch (Exception e) {
                        if (AppLog.isLoggingEnabled()) {
                            AppLog.errorWithThrowable("InvoiceBaseFragment", "volleyReminderSuccessCallback()", e);
                        }
                    }
                    break;
                case -6:
                    try {
                        long id;
                        // Mail branch: stores the created id as the reminder id and this call's
                        // reminderId argument as the dunning id, and stores data.emailText.
                        if (isSendMail()) {
                            UiUtils.showSuccessMessage(getActivity(), getString(R.string.payment_reminder_successfully_created), AppConstants.SUCCESS_MESSAGE_MODE);
                            customerId2 = response.getJSONObject("data").getString("customerId");
                            long createdId = response.getJSONObject("data").getLong("id");

                            setReminderId(createdId);
                            setDunningId(reminderId);
                            setEmailText(response.getJSONObject("data").getString("emailText"));
                            // The request goes to the previous id, the created reminder id ends the preview URL.
                            id = reminderId;
                            reminderId = createdId;
                        } else {
                            // Preview branch: the next request goes to the invoice id named in the
                            // response.
                            id = response.getJSONObject("data").getLong("invoiceId");
                        }


                        InvoiceRequests.sendInvoiceBaseRequest(BackendRequest.joinUrl(App.getResolvedUrl(), "dunning", String.valueOf(id)), "https://app.billing.example/pdf/show/dunning/" + id + "/" + reminderId, getActivity(), this,
                                -7, 0, null, id, customerId2);

                    } catch (Exception e) {
                        if (AppLog.isLoggingEnabled()) {
                            AppLog.errorWithThrowable("InvoiceBaseFragment", "volleyReminderSuccessCallback()", e);
                        }
                    }
                    break;
                case -7:
                    try {

                        if (isSendMail()) {
                            // Mail branch: takes the e-mail text from the first element if there
                            // is one, then fetches the customer with action -1. In
                            // onCustomerResponse that action reaches loadCustomerContacts with
                            // both flags false, which opens the reminder send sheet.
                            JSONArray json = response.getJSONArray("data");
                            if (json != null && json.length() > 0)
                                setEmailText(((JSONObject) json.get(0)).getString("emailText"));
                            CustomerDetailsFetcher.fetchCustomerDetails(BackendRequest.joinUrl(App.getResolvedUrl(), "customer", customerId2),
                                    "https://app.billing.example/dunning/send/" + reminderId + "/" + getReminderId(), this, getActivity(), -1);

                        } else {
                            // Preview branch: the first element supplies the id of the next
                            // document request and the e-mail text, and the chain moves on to -8.
                            long id = ((JSONObject) response.getJSONArray("data").get(0)).getLong("id");

                            setEmailText(((JSONObject) response.getJSONArray("data").get(0)).getString("emailText"));


                            InvoiceRequests.sendInvoiceBaseRequest(BackendRequest.joinUrl(App.getResolvedUrl(), "dunning", String.valueOf(id), "document"), "https://app.billing.example/pdf/show/dunning/" + reminderId + "/" + id, getActivity(), this,
                                    -8, 1, null, id, customerId2);
                        }


                    } catch (Exception e) {
                        // A parse or request failure in any step is only logged, and the chain
                        // stops at that step.
                        if (AppLog.isLoggingEnabled()) {
                            AppLog.errorWithThrowable("InvoiceBaseFragment", "volleyReminderSuccessCallback()", e);
                        }
                    }
                    break;
                case -8:
                    // Final step: hides the loading dialog and the progress indicator first.
                    AppUtils.showOrDismissDialog(loadingDialog, false, getActivity());
                    UiUtils.setProgressVisible(false, progressIndicator, getActivity());
                    try {
                        // The preview opens only when this is an InvoiceDetailsFragment hosted by
                        // InvoiceDetailsActivity. The activity is first told that data changed,
                        // then given the PDF path, invoice id, reminder id, customer id, title and
                        // e-mail text. In any other host nothing more happens.
                        if (InvoiceBaseFragment.this instanceof InvoiceDetailsFragment && getActivity() instanceof InvoiceDetailsActivity) {
                            ((InvoiceDetailsActivity) getActivity()).onChanged(true);
                            ((InvoiceDetailsActivity) getActivity()).openPreview(response.getJSONObject("data").getString("path"), String.valueOf(response.getJSONObject("data").getLong("invoiceId")),
                                    String.valueOf(reminderId), customerId2, getReminderTitle(getDunningLevel(), getInvoiceNumber()), getEmailText());
                        }

                    } catch (Exception e) {
                        if (AppLog.isLoggingEnabled()) {
                            AppLog.errorWithThrowable("InvoiceBaseFragment", "volleyReminderSuccessCallback()", e);
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Maps the stored level to a reminder name and appends the "to bill" text and the number. For
     * example, "secondReminder" and "42" give second_reminder + " " + to_bill + " 42". A null or
     * unknown level falls back to the general payment-reminder name.
     */
    protected String getReminderTitle(String reminderLevel, String invoiceNumber) {
        String reminderName = "", reminderTitle = "";
        if ("lastReminder".equals(reminderLevel)) {
            reminderName = getString(R.string.last_reminder);

        } else if ("secondReminder".equals(reminderLevel)) {
            reminderName = getString(R.string.second_reminder);

        } else if ("firstReminder".equals(reminderLevel)) {
            reminderName = getString(R.string.first_reminder);
        } else
            reminderName = getString(R.string.payment_reminder);


        return reminderTitle = reminderName + " " + getString(R.string.to_bill) + " " + invoiceNumber;
    }

    /**
     * Uses the same level keys as getReminderTitle. Any other value, null included, gives the
     * general question.
     */
    protected String getReminderQuestion(String reminderLevel) {


        if ("lastReminder".equals(reminderLevel)) {
            return getString(R.string.do_you_want_to_create_last_rem);

        } else if ("secondReminder".equals(reminderLevel)) {
            return getString(R.string.would_you_like_to_create_second_rem);

        } else if ("firstReminder".equals(reminderLevel)) {
            return getString(R.string.would_you_like_to_create_first_rem);

        }

        return getString(R.string.would_you_like_to_create_payment_reminder);
    }

    /**
     * Same mapping as the title, without the invoice number. It is used for the send-sheet header
     * and the dunnedLabel extra.
     */
    protected String getReminderLabel(String reminderLevel) {


        if ("lastReminder".equals(reminderLevel)) {
            return getString(R.string.last_reminder);

        } else if ("secondReminder".equals(reminderLevel)) {
            return getString(R.string.second_reminder);

        } else if ("firstReminder".equals(reminderLevel)) {
            return getString(R.string.first_reminder);
        }
        return getString(R.string.payment_reminder);
    }

    public long getReminderId() {
        return reminderId;
    }

    public String getEmailText() {
        return emailText;
    }

    /**
     * The HTML body shown in the send sheet and passed to the details activity. Steps -6 and -7
     * and the text-module reply write it.
     */
    private String emailText;

    public long getDunningId() {
        return dunningId;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    /**
     * In this class only setInvoiceNumber writes it. It is read for reminder titles and attachment
     * names.
     */
    private String invoiceNumber;

    /**
     * Written by both reminder starters before their request, and read afterwards for titles and
     * labels.
     */
    private String dunningLevel;

    public String getDunningLevel() {
        return dunningLevel;
    }


    public boolean isSendMail() {
        return sendMail;
    }

    public void setReminderId(long reminderId) {
        this.reminderId = reminderId;
    }

    public void setEmailText(String emailText) {
        this.emailText = emailText;
    }

    public void setDunningId(long dunningId) {
        this.dunningId = dunningId;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setSendMail(boolean sendMail) {
        this.sendMail = sendMail;
    }

    public void setDunningLevel(String dunningLevel) {
        this.dunningLevel = dunningLevel;
    }

    /**
     * Posts the same {"dunningLevel": level} body as performReminderCall but skips step -5 and
     * enters the chain at -6. It passes invoiceNumber as the id argument and no customer id, so
     * step -6 reads the customer id from the response.
     */
    protected void performSendMailReminderCall(long invoiceNumber, String reminderAction2) {
        try {
            showLoadingDialog();
            UiUtils.setProgressVisible(true, progressIndicator, getActivity());

            JSONObject object = new JSONObject().put("dunningLevel", reminderAction2);
            // Must be true before the request so that steps -6 and -7 take the mail branch.
            setSendMail(true);
            setDunningLevel(reminderAction2);

            InvoiceRequests.sendInvoiceBaseRequest(BackendRequest.joinUrl(App.getResolvedUrl(), "dunning", String.valueOf(invoiceNumber)), "https://app.billing.example/invoices/invoice", getActivity(), this,
                    -6, 1, object, invoiceNumber, null);

        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("InvoiceBaseFragment", "performSendMailReminderCall()", e);
            }
        }
    }

    public void onCustomerResponse(JSONObject response, int action) {
        if (getActivity() != null) {
            JsonWrapperObject<Customer> customer;
            // Action -10 carries text modules. The invoice's e-mail text, or "" when there is
            // none, is stored, then the customer is fetched with -9. If parsing returns null, the
            // flow stops here.
            if (action == -10) {
                JsonWrapperObject<TextModuleData> json = UiUtils.parseTextModule(response);
                if (json != null) {
                    TextModuleData textModule = json.getData();
                    setEmailText(textModule.getInvoice() != null ? textModule.getInvoice().getEmail() : "");
                    CustomerDetailsFetcher.fetchCustomerDetails(BackendRequest.joinUrl(App.getResolvedUrl(), "customer", invoice.getCustomerId()),
                            "https://app.billing.example/invoice/send/" + invoice.getId(), this, getActivity(), -9);
                }
            } else {
                customer = AppUtils.parseCustomer(response);
                // -9 is the invoice path: progress is hidden and the invoice send sheet opens. Any
                // other action, such as -1 from step -7, opens the reminder send sheet.
                if (action == -9) {
                    UiUtils.setProgressVisible(false, progressIndicator, getActivity());
                    AppUtils.showOrDismissDialog(loadingDialog, false, getActivity());
                    loadCustomerContacts(customer.getData(), false, true);
                } else {
                    loadCustomerContacts(customer.getData(), false, false);
                }
            }
        }
    }

    /**
     * Load the customer's contacts for sending invoices
     *
     * @param customer Customer object
     */
    protected void loadCustomerContacts(Customer customer, boolean isPotential, boolean isInvoice) {
        // Both lists are new on every load, so earlier picks and removals are discarded.
        contacts = new ArrayList<Contacts>();
        allContacts = new ArrayList<Contacts>();
        // The customer's own address comes first and is skipped when null or empty.
        if (customer.getEmail() != null && !"".equals(customer.getEmail())) {
            contacts.add(new Contacts(customer.getId(), customer.getName(),
                    customer.getEmail()));
        }

        if (customer.getContactPersons() != null) {
            for (int i = 0; i < customer.getContactPersons().size(); i++) {
                ContactPerson cp = customer.getContactPersons().get(i);
                // Contact persons are added in list order; those without an e-mail address are
                // skipped.
                if (cp.getEmail() != null && !"".equals(cp.getEmail()))
                    contacts.add(new Contacts(cp.getId(), cp.getName(),
                            cp.getEmail()));
            }
        }

        // Duplicates are dropped and the list sorted before copying, so allContacts starts as a
        // separate list with the same order. Later removals from contacts do not touch it.
        contacts = new ArrayList<>(new LinkedHashSet<>(contacts));
        Collections.sort(contacts, new ContactsNameComparator());
        allContacts.addAll(contacts);

        AppUtils.showOrDismissDialog(loadingDialog, false, getActivity());
        UiUtils.setProgressVisible(false, progressIndicator, getActivity());

        // isPotential opens the recipients sheet. isInvoice opens the invoice send sheet with
        // subject and attachment "invoice_no N". Otherwise the reminder send sheet opens with the
        // reminder title as subject, "invoice_no" plus the stored number as attachment, and the
        // level label plus "send" as header.
        if (isPotential)
            showReminderMailDialog();
        else if (isInvoice)
            showSendInvoiceDialog(getString(R.string.invoice_no) + " " + invoice.getNumber(),
                    getString(R.string.invoice_no) + " " + invoice.getNumber(),
                    getString(R.string.send_invoice), true);
        else
            showSendInvoiceDialog(getReminderTitle(getDunningLevel(), getInvoiceNumber()),
                    getString(R.string.invoice_no) + " " + getInvoiceNumber(),
                    getReminderLabel(getDunningLevel()) + " " + getString(R.string.send), false);

    }

    public void onEmailSent(JSONObject response) {
        if (getActivity() != null) {
            // Acts only while the send sheet is showing. After Delays.DELAYED_DURATION it hides
            // the sheet's progress, dismisses it and opens the details activity with the stored
            // dunning id, in invoice mode as well.
            if (sendDialog != null && sendDialog.isShowing()) {
                SnackbarHelper.showAlertText(getActivity(), getString(R.string.email_successfully_sent));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UiUtils.setProgressVisible(false, sendProgressView, getActivity());
                        sendDialog.dismiss();
                        InvoiceBaseFragment.this.openInvoiceDetails(null, null, getDunningId(), 0, 0);

                    }
                }, Delays.DELAYED_DURATION);
            }
        }
    }

    /**
     * Open invoice details activity
     *
     * @param customerId customer id
     * @param pdfData    pdf result
     */
    private void openInvoiceDetails(String customerId, String pdfData,
                                    long invoiceId, long dunnedInvId, long dunningId) {
        // The activity opens locked in the "dunned" state. The title, label and e-mail text are
        // read from the stored dunning level, invoice number and e-mail text at the moment of the
        // call.
        Intent invoiceDetailsIntent = new Intent(getActivity(),
                InvoiceDetailsActivity.class);
        invoiceDetailsIntent.putExtra("customerIdData",
                customerId);
        invoiceDetailsIntent.putExtra("invoiceIsLocked", true);
        invoiceDetailsIntent.putExtra("invoiceState",
                "dunned");
        invoiceDetailsIntent.putExtra("pdfUrl", pdfData);
        invoiceDetailsIntent.putExtra("invoiceId", invoiceId);
        invoiceDetailsIntent.putExtra("dunnedInvId", dunnedInvId);
        invoiceDetailsIntent.putExtra("emailText", getEmailText());
        invoiceDetailsIntent.putExtra("dunningId", dunningId);
        // The invoiceNumber extra carries the full reminder title, not the bare number.
        invoiceDetailsIntent.putExtra("invoiceNumber", getReminderTitle(getDunningLevel(), getInvoiceNumber()));
        invoiceDetailsIntent.putExtra("dunnedLabel", getReminderLabel(getDunningLevel()));
        startActivity(invoiceDetailsIntent);
    }

}
