/*
 * Decides which actions an invoice document offers and drives the screens behind them: the cancel,
 * credit, dunning and lock confirmation sheets, and navigation to the PDF preview and send routes.
 * availableActions first picks candidate actions by document state, then keeps those the session's
 * rights allow. Each sheet reports back to the caller's listener under its own request code, with
 * the invoice as result tag. showPreview and sendPreview both take their send data from
 * previewBuilder.
 */
package app.invoice2;

import android.content.Context;
import android.text.InputType;

import androidx.fragment.app.FragmentActivity;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.core.preview.PreviewData;

import java.util.ArrayList;

import app.dialog.ActionBottomSheet;

import app.store.products.SubscriptionRepository;

import app.model2.Dunning2;
import app.model2.TypeLabels;
import app.model2.Invoice5;

import app.navigation3.NavigationHelper;
import app.navigation3.PermissionHelper;

import app.account.Session;

/**
 * All members are static. The request codes come from a counter shared with other classes, so
 * their values depend on class initialization order; compare results against these fields, not
 * against literal numbers.
 */
public class InvoiceActions {
    // request codes of the dialogs, taken in this order from the shared counter
    public static final int CREDIT_CODE = BaseFragment.nextRequestCode++;
    public static final int DUNNING_CODE = BaseFragment.nextRequestCode++;
    public static final int LOCK_CODE = BaseFragment.nextRequestCode++;
    public static final int CANCEL_CODE = BaseFragment.nextRequestCode++;

    public static void openPreview(FragmentActivity activity, Invoice5 data) {
        showPreview(activity, data);
    }

    public static void reopenPreview(FragmentActivity activity, Invoice5 data) {
        showPreview(activity, data);
    }

    /**
     * Goes straight to the send route with previewBuilder's data; unlike showPreview, it has no
     * draft check.
     */
    public static void sendPreview(FragmentActivity activity, Invoice5 data) {
        PreviewData.SendData sendData = previewBuilder(activity, data);
        NavigationHelper.getInstance().navigate(activity, "preview/send", sendData.toBundle());
    }

    /**
     * Adds a text input, empty at start, for the cancellation note, and puts the invoice number
     * into the title.
     */
    public static void showCancelDialog(Context context, ActionBottomSheet.ResultListener resultListener, Invoice5 data) {
        new ActionBottomSheet.Builder()
            .setTitle(context.getString(R.string.invoice_dialog_cancel_title, data.getNumber()))
            .setInputWithLabel(InputType.TYPE_CLASS_TEXT, context.getString(R.string.invoice_dialog_cancel_input), "")
            .setPositiveRes(R.string.invoice_dialog_cancel)
            .setNegativeRes(android.R.string.cancel)
            .setResultListener(resultListener)
            .setResultTag(data)
            .show(context, CANCEL_CODE);
    }

    public static void showCreditDialog(Context context, ActionBottomSheet.ResultListener resultListener, Invoice5 data) {
        new ActionBottomSheet.Builder()
            .setTitleRes(R.string.invoice_dialog_credit_title)
            .setMessage(context.getString(R.string.invoice_dialog_credit_message, data.getNumber()))
            .setPositiveRes(R.string.invoice_dialog_credit)
            .setNegativeRes(android.R.string.cancel)
            .setResultListener(resultListener)
            .setResultTag(data)
            .show(context, CREDIT_CODE);
    }

    public static void showDunningDialog(FragmentActivity activity, ActionBottomSheet.ResultListener resultListener, Invoice5 data) {
        Dunning2 nextDunning = (data.getDunningInfo() == null) ? null : data.getDunningInfo().getNextDunning();

        // Two gates in order: the 'dunning' limit check, then a next dunning level, which is null
        // when the invoice has no dunning info. If either fails, the method returns without
        // showing a sheet.
        if (PermissionHelper.checkLimit(activity, 0, "dunning")) {
            if (nextDunning != null) {
                new ActionBottomSheet.Builder()
                    .setTitleRes(R.string.invoice_dialog_dunning_title)
                    .setMessage(activity.getString(R.string.invoice_dialog_dunning_message, nextDunning.getLabel()))
                    .setPositiveRes(R.string.invoice_dialog_dunning_now)
                    .setNegativeRes(android.R.string.cancel)
                    .setResultListener(resultListener)
                    .setResultTag(data)
                    .show(activity, DUNNING_CODE);
            }
        }
    }

    public static void showLockDialog(FragmentActivity activity, ActionBottomSheet.ResultListener resultListener, Invoice5 data) {
        // The sheet shows when the app flag is on and the current subscription lacks a 'sales'
        // detail, or else when the 'sales' limit check passes. hasSubscription guards
        // getSubscription, and when the first branch holds, checkLimit is never called.
        if ((App.isEnabled() && SubscriptionRepository.getInstance().hasSubscription() && SubscriptionRepository.getInstance().getSubscription().findDetail("sales") == null) || PermissionHelper.checkLimit(activity, 0, "sales")) {
            new ActionBottomSheet.Builder()
                .setTitleRes(R.string.invoice_dialog_lock_title)
                .setMessageRes(R.string.invoice_dialog_lock_message)
                .setPositiveRes(R.string.invoice_dialog_lock_now)
                .setNegativeRes(android.R.string.cancel)
                .setResultListener(resultListener)
                .setResultTag(data)
                .show(activity, LOCK_CODE);
        }
    }

    /**
     * Returns action keys in two passes: first candidates from the document kind and state, then
     * those the session may use. The second pass adds keys in the fixed order of the checks below,
     * not the candidate order. Null data gives an empty list. Example: a locked, paid, overdue
     * invoice with a next dunning level, for a user with every right, gives createDunning,
     * copyAndEdit, createCreditNote, rebuildDocument, goToCustomer, preview, send.
     */
    public static ArrayList<String> availableActions(Invoice5 data) {
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> actions = new ArrayList<>();

        if (data != null) {
            actions.add("goToCustomer");

            if (data.isInvoice()) {
                // Dunning needs all three: dunning info, an overdue invoice and a defined next
                // level.
                boolean nextDunning = (data.getDunningInfo() != null && data.getDunningInfo().isOverdue() && data.getDunningInfo().getNextDunning() != null);

                actions.add("copyAndEdit");

                if (data.hasState("draft")) {
                    actions.add("delete");
                    actions.add("preview");
                } else {
                    actions.add("preview");
                    actions.add("send");

                    // Payment wins: a paid or partially paid invoice gets createCreditNote even if
                    // cancelled, and an unpaid one gets cancel only while it is neither cancelled
                    // nor credited.
                    if (data.hasAnyState("partiallyPaid", "paid")) {
                        actions.add("createCreditNote");
                    } else if (!data.hasAnyState("cancelled", "credited")) {
                        actions.add("cancel");
                    }

                    if (data.hasState("locked")) {
                        actions.add("rebuildDocument");
                    }

                    if (nextDunning) {
                        actions.add("createDunning");
                    }
                }
            } else if (data.isCreditNote() || data.isCancellation()) {
                actions.add("preview");
                actions.add("send");
            }
        }

        // copyAndEdit needs view rights, preview and send need edit rights, delete needs delete
        // rights, and the state-changing actions need manage rights; goToCustomer needs edit
        // rights on customers, not invoices.
        boolean fullViewAccess = Session.getInstance().canView("INVOICES");
        boolean fullEditAccess = Session.getInstance().canEdit("INVOICES");
        boolean fullManageAccess = Session.getInstance().canManage("INVOICES");
        boolean fullDeleteAccess = Session.getInstance().canDelete("INVOICES");

        if (actions.contains("createDunning") && fullManageAccess) list.add("createDunning");
        if (actions.contains("copyAndEdit") && fullViewAccess) list.add("copyAndEdit");
        if (actions.contains("delete") && fullDeleteAccess) list.add("delete");
        if (actions.contains("cancel") && fullManageAccess) list.add("cancel");
        if (actions.contains("createCreditNote") && fullManageAccess) list.add("createCreditNote");
        if (actions.contains("rebuildDocument") && fullManageAccess) list.add("rebuildDocument");
        if (actions.contains("goToCustomer") && Session.getInstance().canEdit("CUSTOMERS")) list.add("goToCustomer");
        if (actions.contains("preview") && fullEditAccess) list.add("preview");
        if (actions.contains("send") && fullEditAccess) list.add("send");

        return list;
    }

    /**
     * The cc value is 'creditNote' for credit notes, otherwise the resource path minus its first
     * character, e.g. '/invoice' gives 'invoice', so for those documents the path must be non-null
     * and non-empty. The attachment name joins label, number and '.pdf': label 'Invoice' and
     * number 'R-17' give 'Invoice R-17.pdf'.
     */
    public static PreviewData.SendData previewBuilder(Context context, Invoice5 invoice) {
        String template = TypeLabels.getSingularLabel(context, invoice.getDocumentType());
        String resource = invoice.getResourcePath();

        return new PreviewData.SendData()
            .setSender(resource)
            .setContact(invoice.getId())
            .setCc(invoice.isCreditNote() ? "creditNote" : resource.substring(1))
            .setCategory(invoice.getCustomerId())
            .setTemplate(template)
            .setAttachmentName(String.format("%s %s%s", template, invoice.getNumber(), ".pdf"))
            .setSubject(TypeLabels.getNumberLabel(context, invoice.getDocumentType(), invoice.getNumber()));
    }

    /**
     * The preview bundle carries the invoice's resource path and id, plus a file name built the
     * same way as previewBuilder's attachment name.
     */
    public static void showPreview(FragmentActivity activity, Invoice5 data) {
        String template = TypeLabels.getSingularLabel(activity, data.getDocumentType());
        String resource = data.getResourcePath();
        String documentName = String.format("%s %s%s", template, data.getNumber(), ".pdf");
        // drafts get flags 4 and no send data, all others flags 7
        int flags = data.hasState("draft") ? 4 : 7;
        PreviewData.SendData sendData = (flags == 7) ?
            previewBuilder(activity, data) : null;
        PreviewData previewData = new PreviewData()
            .setFlags(flags)
            .setTypeAndContent(4, resource, data.getId())
            .setAddress(documentName)
            .setSendData(sendData);
        NavigationHelper.getInstance().navigate(activity, "preview", previewData.toBundle());
    }
}
