/*
 * Shows an invoice in one of two modes. With a non-zero invoice id it is details mode, which hosts
 * a details fragment. Without one it is preview mode, which opens a preview screen for the PDF.
 * onCreate turns deeplink data into the same intent extras a normal launch uses, then picks the
 * mode. previewMode and locked decide how onCreateOptionsMenu sets up the two menu items, and
 * refreshView switches the screen back to details mode. onAction and onActivityResult re-fetch the
 * fragment's invoice. onChanged stores the reload flag that refreshView writes into the fragment
 * arguments.
 */
package com.renrarex.online.old;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.callbacks.BooleanCallback;
import app.callbacks.ObjectActionListener;
import app.core.AppUtils;
import app.log.AppLog;
import app.account.PermissionHelper;
import app.model2.InvoiceListItem;
import app.navigation3.NavigationHelper;
import app.print.PrintUtils;
import app.util.HtmlText;
import fonts.Typefaces;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.preview.PreviewData;
import com.renrarex.online.old.fragment.InvoiceDetailsFragment;
import com.renrarex.online.old.model.Invoice;

import java.io.File;

import ui.UiUtils;
import constants.AppConstants;

public class InvoiceDetailsActivity extends InvoizBaseActivity implements ObjectActionListener, BooleanCallback {

    public TextView titleView;
    /**
     * True when started without an invoice id. In that case the menu shows send and print, and
     * onPostCreate and onActivityResult skip the fragment update.
     */
    private boolean previewMode = false;
    /**
     * Read from "invoiceIsLocked". When true, the edit item is hidden both at menu creation and in
     * refreshView.
     */
    public boolean locked;
    private long invoiceId;
    private InvoiceDetailsFragment detailsFragment = null;
    private MenuItem actionMenuItem;
    private static InvoiceDetailsActivity instance;
    public MenuItem editMenuItem;
    public int tabNum;
    /**
     * Set only through onChanged and copied into the fragment's "shouldReload" argument by
     * refreshView.
     */
    private boolean shouldReload;
    /**
     * Time of the last accepted menu tap, used by onOptionsItemSelected for a 2000 ms debounce.
     */
    private long lastClickTime6 = 0;

    @Override
    public void onAction(Object obj) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("InvoiceDetailsActivity", "onEntityPosteded()");
        // The cast means obj must be an Invoice. updateDetail also needs detailsFragment to be
        // non-null, which holds in details mode or after refreshView.
        Invoice invoice = (Invoice) obj;
        detailsFragment.updateDetail(invoice.getId());
        UiUtils.showMessage(this, getResources().getString(R.string.invoice_saved_successfully), AppConstants.MESSAGE_SUCCESS);
    }




    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        UiUtils.initActivity(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        titleView =findViewById(R.id.toolbar_title);
        titleView.setTypeface(Typefaces.typeface3);
        titleView.setText(getResources().getString(R.string.invoice));
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        titleView.setTextColor(getResources().getColor(R.color.old_toolbar_text));
        setSupportActionBar(toolbar);

        if (getSupportActionBar()!= null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(null);
        }
        instance = this;


        Intent intent = getIntent();
        if (intent != null) {
            // Deeplink data from the parcelable "data" is written back into the intent as ordinary
            // extras, so the code below reads one format. The invoice counts as locked whenever
            // the list item lacks the "draft" state. Without data, invoiceId reads as 0 and
            // preview mode follows.
            if (intent.hasExtra("deeplink")) {
                InvoiceListItem invoiceListItem = intent.getParcelableExtra("data");
                if (invoiceListItem != null) {
                    intent.putExtra("invoiceId", invoiceListItem.getId());
                    intent.putExtra("invoiceType", invoiceListItem.getDocumentType());
                    intent.putExtra("invoiceState", invoiceListItem.getState());
                    intent.putExtra("invoiceIsLocked", !invoiceListItem.hasState("draft"));
                } else if (AppLog.isLoggingEnabled()) AppLog.warn("InvoiceDetailsActivity", "onCreate() => invoice not found");
            }

            this.invoiceId = intent.getLongExtra("invoiceId", 0);
            this.locked = intent.getBooleanExtra("invoiceIsLocked", false);
            this.tabNum = intent.getIntExtra("tabNum", 0);
            // An invoice id of 0 is what selects preview mode.
            if (this.invoiceId != 0) {
                this.previewMode = false;
                this.loadFragment(false);
                if (intent.getBooleanExtra("shouldShowToast", false)) {
                    UiUtils.showMessage(this, getResources().getString(R.string.invoice_saved_successfully), AppConstants.MESSAGE_SUCCESS);
                    // Removing the flag means later reads of this intent no longer see it.
                    intent.removeExtra("shouldShowToast");
                }
            } else {
                this.previewMode = true;
                // In this branch the invoice id string is always "0", so the dunning id or the
                // fallback decides the preview's contact.
                openPreview(
                        intent.getStringExtra("pdfUrl"),
                        String.valueOf(intent.getLongExtra("invoiceId", 0)), String.valueOf(intent.getLongExtra("dunnedInvId", 0)),
                        intent.getStringExtra("customerIdData"), intent.getStringExtra("dunnedLabel"),
                        intent.getStringExtra("emailText"));
            }
            boolean isReadOnly = intent.hasExtra("readonly");
        }
    }

    /**
     * When shouldReload is true (only from refreshView with no fragment yet), the fragment also
     * gets a placeholder invoice carrying the "dunnedInvId" id, or 0 if that extra is absent.
     */
    private void loadFragment(boolean shouldReload) {
        this.detailsFragment = new InvoiceDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("shouldReload", shouldReload);
        this.detailsFragment.setArguments(bundle);
        if (shouldReload) {
            Invoice invoice = new Invoice();
            invoice.setId(getIntent().getLongExtra("dunnedInvId", 0));
            this.detailsFragment.setInvoice(invoice);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.list_container, this.detailsFragment, "invoiceDetails");
        transaction.commit();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_customer_details, menu);

        actionMenuItem = menu.getItem(1);

        editMenuItem = menu.getItem(0);

        // The same two menu items are reused in both modes: item 0 is send or edit, and item 1 is
        // print or the hidden export.
        if (previewMode) {
            editMenuItem.setIcon(R.drawable.send_email);
            editMenuItem.setTitle("send");
            editMenuItem.setVisible(true);

            actionMenuItem.setIcon(R.drawable.print_blue);
            actionMenuItem.setVisible(true);
            actionMenuItem.setTitle("print");
        } else {
            actionMenuItem.setIcon(R.drawable.share);
            actionMenuItem.setVisible(false);

            editMenuItem.setIcon(R.drawable.edit);

            actionMenuItem.setTitle("export");
            editMenuItem.setTitle("edit");
            editMenuItem.setVisible(!locked);
        }
        return super.onCreateOptionsMenu(menu);
    }



    /**
     * Handle click of a menu item.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {

        // A tap within 2000 ms of the last accepted one goes straight to the superclass with no
        // local handling. For example, taps at 10000 ms and 11500 ms pass only the first to the
        // handling below.
        if (SystemClock.elapsedRealtime() - lastClickTime6 < 2000L) {
            return super.onOptionsItemSelected(menuItem);
        }

        lastClickTime6 = SystemClock.elapsedRealtime();

        final int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            //don't call finish when we are in preview, but reload invoice details
            if (getSupportFragmentManager().findFragmentByTag("invoiceDetails") == null) {
                refreshView();
            } else finish();
        }
        else if (itemId == R.id.edit_Item) {

            // detailsFragment is null only until loadFragment first runs, which happens in
            // onCreate's details branch or in refreshView.
            if (detailsFragment == null) {
                // In preview, "send" reopens the preview, which carries the send data.
                Intent intent = getIntent();
                openPreview(
                        intent.getStringExtra("pdfUrl"),
                        String.valueOf(intent.getLongExtra("invoiceId", 0)), String.valueOf(intent.getLongExtra("dunnedInvId", 0)),
                        intent.getStringExtra("customerIdData"), intent.getStringExtra("dunnedLabel"),
                        intent.getStringExtra("emailText"));
            } else if (PermissionHelper.canManage(this, "INVOICES")) {
                // The item is disabled while the check runs and re-enabled on both the online and
                // the offline branch. Without INVOICES manage permission the item is left
                // untouched.
                editMenuItem.setEnabled(false);
                if(UiUtils.isOnline(this)) {
                    Intent intent = new Intent(this, InvoiceAddEditActivity.class);
                    intent.putExtra("invoiceDetails", detailsFragment.getInvoice());
                    intent.putExtra("letterElement", detailsFragment.getLetterElements());
                    startActivity(intent);
                    editMenuItem.setEnabled(true);
                }
                else
                {
                    editMenuItem.setEnabled(true);
                    UiUtils.showMessage(this, getResources().getString(R.string.no_internet_connection), AppConstants.MESSAGE_ERROR);
                }
            }
        }
        else if (itemId == R.id.export_Item) {
            // Item 1's behaviour is chosen by its title. Only "print" acts, printing the PDF at
            // AppConstants.pdfFilePath.
            String actionName = actionMenuItem.getTitle().toString();
            if ("print".equals(actionName)) {
                PrintUtils.printFile(this, this.getString(R.string.invoice), new File(AppConstants.pdfFilePath));
            }
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // In details mode onCreate has already created detailsFragment, so it is non-null here.
        if (!previewMode)
            this.detailsFragment.updateDetail(this.invoiceId);
    }

    /**
     * Returns the screen to details mode. It deletes the local PDF, restores the title and menu
     * items, and then either re-attaches the existing fragment with the current shouldReload
     * argument or builds one through loadFragment(true).
     */
    private void refreshView() {
        AppUtils.deletePdfFile(this);
        titleView.setText(getResources().getString(R.string.invoice));
        editMenuItem.setIcon(R.drawable.edit);
        actionMenuItem.setVisible(false);
        actionMenuItem.setTitle("export");
        editMenuItem.setTitle("edit");
        editMenuItem.setVisible(!locked);
        if (this.detailsFragment != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("shouldReload", shouldReload);
            this.detailsFragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.list_container, this.detailsFragment, "invoiceDetails");
            ft.commit();
        } else this.loadFragment(true);
    }

    public void openPreview(String uri, String invoiceId, String dunnedInvId, String customerId, String dunnedLabel, String text) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("InvoiceDetailsActivity", String.format("openPreview('%s', %s, %s, %s, '%s', '%s')", uri, invoiceId, dunnedInvId, customerId, dunnedLabel, text));

        String label;
        // Builds the template label. It uses the first word if that word is the only one or has at
        // least three characters, and otherwise the first two words. For example, "Reminder for
        // invoice" gives "Reminder", and "No. 2 reminder" gives "No. 2". A label of only spaces
        // splits into zero words and is kept whole.
        String[] words = dunnedLabel.split(" ");
        if (words.length == 0)
            label = dunnedLabel;
        else if (words.length <= 1 || words[0].length() >= 3)
            label = words[0];
        else
            label = words[0] + " " + words[1];

        // Started for result with request code 12. A non-empty dunnedInvId switches sender and cc
        // to "dunning" and becomes the contact in place of the invoice id. "0", what an intent
        // without a dunning id gives, counts as empty.
        if ("0".equals(dunnedInvId)) dunnedInvId = "";
        // The customer id becomes the category, the shortened label the template, and the full
        // dunning label the subject. The body text is converted from HTML to plain text.
        new NavigationHelper.NavigationBuilder("preview").withBundle(
                new PreviewData()
                        .setFlags(7)
                        .setTypeAndTitle(3, uri)
                        .setSendData(
                                new PreviewData.SendData()
                                        .setSender(!dunnedInvId.isEmpty() ? "dunning" : "invoice")
                                        .setContact(!dunnedInvId.isEmpty() ? dunnedInvId : invoiceId)
                                        .setCc(!dunnedInvId.isEmpty() ? "dunning" : "invoice")
                                        .setCategory(customerId)
                                        .setTemplate(label)
                                        .setSubject(dunnedLabel)
                                        .setText(HtmlText.htmlToText(text)))
                        .toBundle()
        ).startForResult(this, 12);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("InvoiceDetailsActivity", "onActivityResult()");
        // On return from the preview, the details are re-fetched only in details mode with a
        // fragment present. Other request codes go to the superclass.
        if (requestCode == 12) {
            if (!previewMode && detailsFragment != null)
                detailsFragment.updateDetail(this.invoiceId);
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    public static InvoiceDetailsActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the reference makes getInstance return null after destruction.
        instance = null;
    }
    @Override
    public void onChanged(boolean obj) {
       // Only stores the flag. It takes effect at the next refreshView.
       shouldReload = obj;
    }
}
