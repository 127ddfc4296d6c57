/*
 * Collects static helpers for screens that build business documents: number, currency and duration
 * formatting in German or English conventions, line-item arithmetic with VAT and discount, copying
 * a customer onto offers, invoices, orders and delivery notes, and turning products or tracked
 * time into positions. Tracked time flows through calculateDurationHours or minutesToHours into
 * setupAfterVatDisc, and the total helpers round each stored amount with roundTwoDecimals. JSON
 * responses are bound to wrapper models by Jackson or Gson, and most parsers return null on
 * failure. The UI helpers style dialogs, snackbars, spans and the status bar, and dialog styling
 * needs a dialog that is already shown. Shared state lives outside the class: the isSmallBusiness
 * and fullName preferences and AppConstants.pdfFilePath.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.BuhlData.MeinBuero2.R;
import com.androidadvance.topsnackbar.TSnackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrarex.online.old.model.AccountBank;
import com.renrarex.online.old.model.AccountSetting;
import com.renrarex.online.old.model.BankAccountTransaction;
import com.renrarex.online.old.model.Contact;
import com.renrarex.online.old.model.ContactData;
import com.renrarex.online.old.model.ContactPerson;
import com.renrarex.online.old.model.CountryISO;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.DeliveryCondition;
import com.renrarex.online.old.model.DeliveryConditionData;
import com.renrarex.online.old.model.DeliveryNotes;
import com.renrarex.online.old.model.DeliveryNotesDetails;
import com.renrarex.online.old.model.Dunning;
import com.renrarex.online.old.model.Expense;
import com.renrarex.online.old.model.Invoice;
import com.renrarex.online.old.model.InvoiceDetails;
import com.renrarex.online.old.model.JsonWrapperAccountData;
import com.renrarex.online.old.model.JsonWrapperData;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.Miscellaneous;
import com.renrarex.online.old.model.NumerationObject;
import com.renrarex.online.old.model.Offer;
import com.renrarex.online.old.model.OfferDetails;
import com.renrarex.online.old.model.OfferInvPositionPost;
import com.renrarex.online.old.model.OfferInvoicePosition;
import com.renrarex.online.old.model.Order;
import com.renrarex.online.old.model.OrderDetails;
import com.renrarex.online.old.model.PayCondition;
import com.renrarex.online.old.model.PayConditionData;
import com.renrarex.online.old.model.PositionMeta;
import com.renrarex.online.old.model.Product;
import com.renrarex.online.old.model.Supplier;
import com.renrarex.online.old.model.TrackedTime;
import com.renrarex.online.old.model.TransactionData;
import com.renrarex.online.old.model.TransactionMultiple;

import io.github.mthli.knife.KnifeText;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONObject;

import app.log.AppLog;
import app.prefs.SharedPrefs;
import fonts.Typefaces;
import constants.AppConstants;
import ui.UiUtils;

/**
 * Every method is static and the class keeps no fields of its own, so results depend only on the
 * arguments, the default locale, the device configuration and the preferences read through
 * SharedPrefs.
 */
public class AppUtils {

    /**
     * Formatiert die Zahl im deutschen Zahlenformat, ohne Dezimaltrenner bei ganzen Zahlen
     *
     * @param value der zu formatierende Wert
     * @return formatierter String
     */
    public static String formatMoneyValue(double value) {
        // The German number instance groups with dots, uses a decimal comma and allows at most
        // three fraction digits, so 1234.5 gives "1.234,5", 1000 gives "1.000" and 2.3456 gives
        // "2,346".
        DecimalFormat formatter = (DecimalFormat) DecimalFormat.getInstance(Locale.GERMANY);
        formatter.setDecimalSeparatorAlwaysShown(false);
        return formatter.format(value);
    }

    /**
     * Sets the drawable for given EditText
     *
     * @param et     Instance
     * @param drawId drawable object
     */
    public static void setDrawableResource(EditText et, int drawId) {
        // Puts drawId at the end side, which is the right in left-to-right layouts and the left in
        // right-to-left ones, at its intrinsic size. The 0 passed for start, top and bottom
        // removes any drawable there, so a call replaces icons set on those sides before. The
        // padding of 5 is in raw pixels, so its physical size depends on screen density.
        et.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawId, 0);
        et.setCompoundDrawablePadding(5);
    }


    /**
     * Sets the drawable for given EditText
     *
     * @param et Instance
     */
    public static void setArrowDownDrawable(EditText et) {
        // Same layout as setDrawableResource with the fixed down-arrow resource, which marks the
        // field as a picker.
        et.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.arrow_down_sm, 0);
        et.setCompoundDrawablePadding(5);
    }

    /**
     * Sets the drawable for given EditText
     *
     * @param et Instance
     */
    public static void setCalendarDrawable(EditText et) {
        // Same as setArrowDownDrawable with the calendar resource, for fields that open a date
        // picker.
        et.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.calendar, 0);
        et.setCompoundDrawablePadding(5);
    }

    /**
     * Styles the message and the buttons of the given dialog
     *
     * @param dialog  dialog to style
     * @param context that instantiated {@link Context}
     */
    public static void styleDialog(AlertDialog dialog, Context context) {

        // Message
        TextView title = dialog.findViewById(android.R.id.message);
        // A missing message view leaves both its size and typeface unchanged. Only tablets get a
        // new size, and COMPLEX_UNIT_PX applies the dimen as exact pixels because getDimension has
        // already converted it for the current screen. Phones keep the theme's size.
        if (title != null) {
            if (UiUtils.isTablet(context)) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dialog_msg_txt_size));
            }

            title.setTypeface(Typefaces.regular);
        }

        // Ok button
        Button okBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // getButton returns null for a button the dialog never defined and for every button before
        // the dialog is shown, so each of the three is checked on its own, and the method must run
        // after show() to have any effect on them.
        if (okBtn != null) {
            if (UiUtils.isTablet(context)) {
                okBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dialog_btn_txt_size));
            }
        }

        // Cancel button
        Button cancelBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancelBtn != null) {
            if (UiUtils.isTablet(context)) {
                cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dialog_btn_txt_size));
            }
        }

        // Neutral button
        Button neutralBtn = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (neutralBtn != null) {
            if (UiUtils.isTablet(context)) {
                neutralBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dialog_btn_txt_size));
            }
        }

    }

    /**
     * With show true the dialog is made non-cancelable by the back key and by outside touches
     * before it appears, so only code can close it. With show false it is dismissed only if it is
     * showing. A null dialog is ignored in both cases.
     */
    public static void showOrDismissDialog(Dialog dialog, boolean show, Activity activity) {
        if (dialog != null) {
            if (show) {
                dialog.setCancelable(false);
                // Don't dismiss on outside touch
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                // Dismiss is skipped when the dialog is already hidden, so repeated calls with
                // show false have no further effect.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * show a dialog with a title and formatted text
     * @param labelText title of the dialog
     * @param dialogMessage text shown in the dialog
     * @param c context
     */
    public static void showTextDialog(String labelText, String dialogMessage, final Context c) {
        // Builds a non-cancelable dialog whose title goes through createTitleSpan for the bold
        // font and scaled size, and whose body is a KnifeText view inflated from knife_text_view.
        AlertDialog.Builder builder = new AlertDialog.Builder(c, R.style.MyDialogTheme);
        builder.setTitle(createTitleSpan(labelText,c));
        LayoutInflater inflater = LayoutInflater.from(c);
        View dialogView = inflater.inflate(R.layout.knife_text_view, null);
        KnifeText txtKf = dialogView.findViewById(R.id.txt_remarks);
        // The message is read as HTML, so callers can pass tags such as <br> or <b>, and literal
        // angle brackets in plain text are taken as markup.
        txtKf.fromHtml(dialogMessage);
         txtKf.setTypeface(Typefaces.regular);
        builder.setView(dialogView);
        builder.setCancelable(false)
         .setPositiveButton((c.getResources().getString(R.string.ok_caps)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        // Because setCancelable(false) blocks the back key and outside touches,
                        // this OK button is the only way for the user to close the dialog.
                        dialog.cancel();
                    }
                });

        // show() must come before styleDialog and getButton: the buttons are created when the
        // dialog is first shown, and getButton(-1), the value of DialogInterface.BUTTON_POSITIVE,
        // returns null before that.
        AlertDialog dialog = builder.create();
        dialog.show();
        styleDialog(dialog, c);
        Button positiveBbtn = dialog.getButton(-1);
        // These calls override the style after styleDialog has run: the OK button gets the bold
        // typeface and keeps mixed case instead of the theme's all-caps text.
        positiveBbtn.setTypeface(Typefaces.bold);
        positiveBbtn.setAllCaps(false);

    }

    /**
     * Display snackbar to device screen
     *
     * @param view     view to attach the snackbar to
     * @param activity activity context
     * @param text     String to be displayed
     * @param p        background color resource
     */
    public static void showSnackbar(View view, Activity activity, String text, int p) {
        // A null view skips the snackbar entirely. Otherwise the bar is pushed down by the status
        // bar height, as a top margin, for whichever of the two layout-param types its view
        // carries. Any other layout-param type gets no margin.
        if (view != null) {
            TSnackbar snackbar = TSnackbar.make(view, text, TSnackbar.LENGTH_LONG);
            snackbar.setMaxWidth(-1);
            final View snackbarView = snackbar.getView();
            if (snackbarView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
                lp.setMargins(0, UiUtils.getStatusBarHeight(activity), 0, 0);
                snackbarView.setLayoutParams(lp);
            } else if (snackbarView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
                lp.setMargins(0, UiUtils.getStatusBarHeight(activity), 0, 0);
                snackbarView.setLayoutParams(lp);
            }
            // The view starts invisible and only becomes visible in onShown. It is hidden again
            // 2750 ms later by a Handler created inside the callback, which posts to the looper of
            // the thread that delivers onShown.
            snackbarView.setVisibility(View.INVISIBLE);
            // p is a color resource id resolved through UiUtils.getColor, not a color value, so
            // passing an ARGB int here is wrong.
            snackbarView.setBackgroundColor(UiUtils.getColor(activity, p));
            // The text view must be found inside the snackbar view, because the lines that follow
            // use tv without a null check.
            TextView tv = snackbarView.findViewById(sdk.pendo.io.R.id.snackbar_text);
            // applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so the padding is
            // the dimen's pixel value truncated to an int. It is applied to top and bottom only,
            // with zero horizontal padding.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.app_msg_padding_top_bottom), activity.getResources().getDisplayMetrics());
            tv.setPadding(0, padding, 0, padding);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setTextColor(UiUtils.getColor(activity, R.color.white));
            tv.setTypeface(Typefaces.regular);

            // Only tablets get a size from the dimen, and phones keep the layout's text size. The
            // one-argument setTextSize reads its number as scaled pixels.
            if (UiUtils.isTablet(activity)) {
                tv.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.app_msg_text_size), activity.getResources().getDisplayMetrics()));
            }

            snackbar.setCallback(new TSnackbar.Callback() {
                @Override
                public void onShown(TSnackbar snackbar) {
                    super.onShown(snackbar);
                    snackbarView.setVisibility(View.VISIBLE);
                    // The timer starts only once the bar is actually on screen, so the 2750 ms
                    // count from the moment it appears, not from the show() call below.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            snackbarView.setVisibility(View.INVISIBLE);
                        }
                    }, 2750);
                }

                @Override
                public void onDismissed(TSnackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                }
            });
            snackbar.show();
        }
    }

    /**
     * Formatiert eine übergebene Währungs-Zahl
     *
     * @param value zu formatierende Zahl
     * @return formatierter String
     */
    public static String formatCurrency(double value) {
        // The German currency instance groups with dots, uses a decimal comma and puts the euro
        // sign after the amount. Fixing both fraction limits at 2 turns 1234.5 into "1.234,50 €",
        // and values are rounded with DecimalFormat's default half-even mode.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.GERMANY);
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);
        return format.format(value);
    }

    /**
     * Convert minutes into decimal format (eg. 12:30 - 12.5, 5:12 - 5.2)
     *
     * @param duration Minuten
     */
    public static double minutesToHours(long duration) {
        // Splits duration into whole hours and leftover minutes and prints them as HH:mm, so 90
        // gives "01:30". The hour field grows past two digits for very long durations.
        String s = String.format(Locale.ENGLISH, "%02d:%02d", TimeUnit.MINUTES.toHours(duration),
                TimeUnit.MINUTES.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MINUTES.toHours(duration)));
        String[] splitted = s.split(":");

        // Reads the clock text as if the minutes were decimals: "01:30" becomes the float 1.30,
        // and subtracting the whole hours leaves about 0.30.
        s = splitted[0] + "." + splitted[1];
        float df = Float.parseFloat(s);

        float mins = (df - Integer.parseInt(splitted[0]));
        // Scaling by 1.6666666, about 100/60, turns the minute digits into a fraction of an hour,
        // so 0.30 becomes about 0.5 and 0.12 about 0.2. The largest input, 0.59, ends near 0.98,
        // so the scaled value stays below 1 and its integer part is 0.
        float minutes = mins * 1.6666666F;


        // Only the digits after the point in the float's text form are kept and glued behind the
        // hour digits. Because the scaled part is below 1, this is the same as adding it to the
        // hours: "01" plus about 0.4999999 gives roughly 1.4999999.
        String[] n = String.valueOf(minutes).split("\\.");

        String hours = splitted[0] + "." + n[1];


        double parseDouble = Double.parseDouble(hours);

        // Float arithmetic leaves tails such as 1.4999999, and rounding to two decimals gives the
        // final 1.5. In the same way 312 minutes give 5.2 and 60 minutes give 1.0.
        return roundTwoDecimals(parseDouble);
    }

    /**
     * convert minutes into readable format (HH:mm)
     *
     * @param duration minutes saved
     * @return formatted duration
     */
    public static String formatMinutesAsClock(long duration) {
        // Same hour and minute split as minutesToHours, returned as text: 90 gives "01:30", 605
        // gives "10:05", and 1500 gives "25:00" because hours do not wrap at a day.
        String s = String.format(Locale.ENGLISH, "%02d:%02d",
                TimeUnit.MINUTES.toHours(duration),
                TimeUnit.MINUTES.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MINUTES.toHours(duration)));

        return  s ;
    }

    /**
     *
     * @param offer
     * @param costumer
     * @param p
     * @param useMainContact
     * @return
     */
    public static Invoice applyCustomerToInvoice(Invoice offer, Customer costumer, ContactPerson p, boolean useMainContact) {

        // costumer info
        if (costumer.getKind().equals("company")) {
            // Writes the customer onto the invoice's customer data in place. This branch runs only
            // when the kind equals "company" exactly, so any other kind, including one that
            // differs only in case, takes the natural-person branch. getKind() and
            // getCustomerData() must not be null.
            offer.getCustomerData().setCompanyName(costumer.getCompanyName());
            offer.getCustomerData().setCompanyNameAffix(costumer.getCompanyNameAffix());
            // The display name joins company name and affix with one space, so name N and affix A
            // give "N A". A null affix leaves the plain name, while an empty affix still adds a
            // trailing space.
            offer.getCustomerData().setName(costumer.getCompanyNameAffix() == null ? costumer.getCompanyName() : costumer.getCompanyName() + " " + costumer.getCompanyNameAffix());
            // Person fields and the contact are cleared first. Clearing the contact is what lets
            // the getContact() == null test below detect that no main contact was found.
            offer.getCustomerData().setFirstName(null);
            offer.getCustomerData().setLastName(null);
            offer.getCustomerData().setTitle(null);
            offer.getCustomerData().setSalutation(null);
            offer.getCustomerData().setContact(null);
            // An explicitly chosen person wins over the main-contact lookup. Its id comes from the
            // first list entry with equal first and last name, and with no match the id stays at
            // Contact's default. The contact person list and each entry's names are read without
            // null checks.
            if (p != null) {
                Contact con = new Contact();
                for (ContactPerson cp : costumer.getContactPersons()) {
                    if (cp.getFirstName().equals(p.getFirstName()) && cp.getLastName().equals(p.getLastName())) {
                        con.setId(cp.getId());
                        break;
                    }
                }
                // Names, salutation and title come from p itself, not from the matched list entry,
                // so only the id depends on the match.
                con.setFirstName(p.getFirstName());
                con.setLastName(p.getLastName());
                con.setSalutation(p.getSalutation());
                con.setTitle(p.getTitle());
                offer.getCustomerData().setContact(con);
            } else if (costumer.getContactPersons() != null && useMainContact) {
                // get main contact, if none exists take first contact from the list
                for (int i = 0; i < costumer.getContactPersons().size(); i++) {
                    // The first entry flagged as main contact is copied through toContact, and any
                    // later flagged entries are ignored.
                    ContactPerson cp = costumer.getContactPersons().get(i);
                    if (cp.isMainContact()) {
                        Contact contact = toContact(cp);
                        offer.getCustomerData().setContact(contact);
                        break;
                    }
                }

                // check if main contact set
                if (offer.getCustomerData().getContact() == null && costumer.getContactPersons() != null && costumer.getContactPersons().size() > 0) {
                    // Falls back to the first listed contact only when no contact is set at this
                    // point. Without a main contact the first listed contact is used, and an empty
                    // list leaves the document without a contact.
                    Contact contact = toContact(costumer.getContactPersons().get(0));
                    offer.getCustomerData().setContact(contact);
                }
            } else {
                // With neither an explicit person nor useMainContact, the document keeps no
                // contact.
                if (offer.getCustomerData() != null) {
                    offer.getCustomerData().setContact(null);
                }
            }
        } else {
            // switching to natural person set contact to null
            offer.getCustomerData().setTitle(costumer.getTitle() == null ? "" : costumer.getTitle());
            // For natural persons, a null title, first name or salutation becomes "", but the last
            // name is copied as it is. Any contact is removed, since only the company branch sets
            // one.
            offer.getCustomerData().setFirstName(costumer.getFirstName() == null ? "" : costumer.getFirstName());
            offer.getCustomerData().setLastName(costumer.getLastName());
            offer.getCustomerData().setSalutation(costumer.getSalutation() == null ? "" : costumer.getSalutation());
            // The name is "first last", or only the last name when the first name is null. An
            // empty first name gives a leading space, so "" and L give " L".
            offer.getCustomerData().setName((costumer.getFirstName() == null ? "" : costumer.getFirstName() + " ") + costumer.getLastName());
            offer.getCustomerData().setCompanyName(null);
            offer.getCustomerData().setCompanyNameAffix(null);
            if (offer.getCustomerData().getContact() != null) {
                offer.getCustomerData().setContact(null);
            }
        }

        // get costumer locationdata
        offer.getCustomerData().setCity(costumer.getCustomerDefaultAddress().getBillingAddress().getCity());
        // The billing country is matched with List.indexOf, which compares through
        // CountryISO.equals against a probe built from the ISO code. A match supplies the country
        // label, and an unknown code blanks both country and ISO code. The default address and its
        // billing address must exist, since city, street and zip are read from them without
        // checks.
        List<CountryISO> ois = UiUtils.getCountries();
        CountryISO dummyCountryISO = new CountryISO(costumer.getCustomerDefaultAddress().getBillingAddress().getCountryIso());
        int index = ois.indexOf(dummyCountryISO);
        if (index != -1) {
            CountryISO oi = ois.get(index);
            offer.getCustomerData().setCountry(oi.getLabel());
            offer.getCustomerData().setCountryIso(costumer.getCustomerDefaultAddress().getBillingAddress().getCountryIso());
        } else {
            offer.getCustomerData().setCountry("");
            offer.getCustomerData().setCountryIso("");
        }

        // Kind and customer number are copied for both kinds of customer, after the branch above
        // has decided which name fields stay filled.
        offer.getCustomerData().setKind(costumer.getKind());
        offer.getCustomerData().setNumber(costumer.getNumber());
        offer.getCustomerData().setStreet(costumer.getCustomerDefaultAddress().getBillingAddress().getStreet());
        offer.getCustomerData().setZipCode(costumer.getCustomerDefaultAddress().getBillingAddress().getZipCode());

        // only use the overruled ones
        if (costumer.getPayConditionId() != null) {
            // The document's pay condition is replaced only when the customer has one of its own.
            // Otherwise the condition already on the document stays.
            offer.setPayConditionId((costumer.getPayConditionId()));
        }

        // The same object that came in is changed and returned, so callers may keep using their
        // own reference.
        offer.setCustomerId(costumer.getId());

        return offer;
    }

    /**
     * Builds a new Contact from the person's id, first and last name, salutation and title. These
     * five values are the only ones it sets.
     */
    private static Contact toContact(ContactPerson p) {
        Contact contact = new Contact();
        contact.setId(p.getId());
        contact.setFirstName(p.getFirstName());
        contact.setLastName(p.getLastName());
        contact.setSalutation(p.getSalutation());
        contact.setTitle(p.getTitle());

        return contact;
    }

    /**
     * Same steps as applyCustomerToInvoice, applied to an Offer: company or person fields, contact
     * choice, billing address, country lookup, pay-condition override and customer id. The four
     * applyCustomerTo methods repeat this logic, so a change to one usually belongs in all of
     * them.
     */
    public static Offer applyCustomerToOffer(Offer offer, Customer costumer, ContactPerson p, boolean useMainContact) {

        // costumer info
        if (costumer.getKind().equals("company")) {
            offer.getCustomerData().setCompanyName(costumer.getCompanyName());
            offer.getCustomerData().setCompanyNameAffix(costumer.getCompanyNameAffix());
            offer.getCustomerData().setName(costumer.getCompanyNameAffix() == null ? costumer.getCompanyName() : costumer.getCompanyName() + " " + costumer.getCompanyNameAffix());
            offer.getCustomerData().setFirstName(null);
            offer.getCustomerData().setLastName(null);
            offer.getCustomerData().setTitle(null);
            offer.getCustomerData().setSalutation(null);
            offer.getCustomerData().setContact(null);
            if (p != null) {
                Contact con = new Contact();
                for (ContactPerson cp : costumer.getContactPersons()) {
                    if (cp.getFirstName().equals(p.getFirstName()) && cp.getLastName().equals(p.getLastName())) {
                        con.setId(cp.getId());
                        break;
                    }
                }
                con.setFirstName(p.getFirstName());
                con.setLastName(p.getLastName());
                con.setSalutation(p.getSalutation());
                con.setTitle(p.getTitle());
                offer.getCustomerData().setContact(con);
            } else if (costumer.getContactPersons() != null && useMainContact) {
                // get main contact, if none exists take first contact from the list
                for (int i = 0; i < costumer.getContactPersons().size(); i++) {
                    ContactPerson cp = costumer.getContactPersons().get(i);
                    if (cp.isMainContact()) {
                        Contact contact = toContact(cp);
                        offer.getCustomerData().setContact(contact);
                        break;
                    }
                }

                // check if main contact set
                if (offer.getCustomerData().getContact() == null && costumer.getContactPersons() != null && costumer.getContactPersons().size() > 0) {
                    Contact contact = toContact(costumer.getContactPersons().get(0));
                    offer.getCustomerData().setContact(contact);
                }
            } else {
                if (offer.getCustomerData() != null) {
                    offer.getCustomerData().setContact(null);
                }
            }
        } else {
            // switching to natural person set contact to null
            offer.getCustomerData().setTitle(costumer.getTitle() == null ? "" : costumer.getTitle());
            offer.getCustomerData().setFirstName(costumer.getFirstName() == null ? "" : costumer.getFirstName());
            offer.getCustomerData().setLastName(costumer.getLastName());
            offer.getCustomerData().setSalutation(costumer.getSalutation() == null ? "" : costumer.getSalutation());
            offer.getCustomerData().setName((costumer.getFirstName() == null ? "" : costumer.getFirstName() + " ") + costumer.getLastName());
            offer.getCustomerData().setCompanyName(null);
            offer.getCustomerData().setCompanyNameAffix(null);
            if (offer.getCustomerData().getContact() != null) {
                offer.getCustomerData().setContact(null);
            }
        }

        // get costumer locationdata
        offer.getCustomerData().setCity(costumer.getCustomerDefaultAddress().getBillingAddress().getCity());
        List<CountryISO> ois = UiUtils.getCountries();
        CountryISO dummyCountryISO = new CountryISO(costumer.getCustomerDefaultAddress().getBillingAddress().getCountryIso());
        int index = ois.indexOf(dummyCountryISO);
        if (index != -1) {
            CountryISO oi = ois.get(index);
            offer.getCustomerData().setCountry(oi.getLabel());
            offer.getCustomerData().setCountryIso(costumer.getCustomerDefaultAddress().getBillingAddress().getCountryIso());
        } else {
            offer.getCustomerData().setCountry("");
            offer.getCustomerData().setCountryIso("");
        }

        offer.getCustomerData().setKind(costumer.getKind());
        offer.getCustomerData().setNumber(costumer.getNumber());
        offer.getCustomerData().setStreet(costumer.getCustomerDefaultAddress().getBillingAddress().getStreet());
        offer.getCustomerData().setZipCode(costumer.getCustomerDefaultAddress().getBillingAddress().getZipCode());

        // only use the overruled ones
        if (costumer.getPayConditionId() != null) {
            offer.setPayConditionId((costumer.getPayConditionId()));
        }

        offer.setCustomerId(costumer.getId());

        return offer;
    }

    /**
     * DeliveryNotes variant of the same flow. The only difference is that the fallback to the
     * first listed person builds its Contact inline instead of calling toContact.
     */
    public static DeliveryNotes applyCustomerToDeliveryNotes(DeliveryNotes offer, Customer costumer, ContactPerson p, boolean useMainContact) {

        // costumer info
        if (costumer.getKind().equals("company")) {
            offer.getCustomerData().setCompanyName(costumer.getCompanyName());
            offer.getCustomerData().setCompanyNameAffix(costumer.getCompanyNameAffix());
            offer.getCustomerData().setName(costumer.getCompanyNameAffix() == null ? costumer.getCompanyName() : costumer.getCompanyName() + " " + costumer.getCompanyNameAffix());
            offer.getCustomerData().setFirstName(null);
            offer.getCustomerData().setLastName(null);
            offer.getCustomerData().setTitle(null);
            offer.getCustomerData().setSalutation(null);
            offer.getCustomerData().setContact(null);
            if (p != null) {
                Contact con = new Contact();
                for (ContactPerson cp : costumer.getContactPersons()) {
                    if (cp.getFirstName().equals(p.getFirstName()) && cp.getLastName().equals(p.getLastName())) {
                        con.setId(cp.getId());
                        break;
                    }
                }
                con.setFirstName(p.getFirstName());
                con.setLastName(p.getLastName());
                con.setSalutation(p.getSalutation());
                con.setTitle(p.getTitle());
                offer.getCustomerData().setContact(con);
            } else if (costumer.getContactPersons() != null && useMainContact) {
                // get main contact, if none exists take first contact from the list
                for (int i = 0; i < costumer.getContactPersons().size(); i++) {
                    ContactPerson cp = costumer.getContactPersons().get(i);
                    if (cp.isMainContact()) {
                        Contact contact = toContact(cp);
                        offer.getCustomerData().setContact(contact);
                        break;
                    }
                }

                // check if main contact set
                if (offer.getCustomerData().getContact() == null && costumer.getContactPersons() != null && costumer.getContactPersons().size() > 0) {
                    // Inline copy of what toContact does, applied to the first listed person when
                    // no entry is flagged as main contact.
                    Contact con = new Contact();
                    ContactPerson cp = costumer.getContactPersons().get(0);
                    con.setId(cp.getId());
                    con.setFirstName(cp.getFirstName());
                    con.setLastName(cp.getLastName());
                    con.setSalutation(cp.getSalutation());
                    con.setTitle(cp.getTitle());

                    offer.getCustomerData().setContact(con);
                }
            } else {
                if (offer.getCustomerData() != null) {
                    offer.getCustomerData().setContact(null);
                }
            }
        } else {
            // switching to natural person set contact to null
            offer.getCustomerData().setTitle(costumer.getTitle() == null ? "" : costumer.getTitle());
            offer.getCustomerData().setFirstName(costumer.getFirstName() == null ? "" : costumer.getFirstName());
            offer.getCustomerData().setLastName(costumer.getLastName());
            offer.getCustomerData().setSalutation(costumer.getSalutation() == null ? "" : costumer.getSalutation());
            offer.getCustomerData().setName((costumer.getFirstName() == null ? "" : costumer.getFirstName() + " ") + costumer.getLastName());
            offer.getCustomerData().setCompanyName(null);
            offer.getCustomerData().setCompanyNameAffix(null);
            if (offer.getCustomerData().getContact() != null) {
                offer.getCustomerData().setContact(null);
            }
        }

        // get costumer locationdata
        offer.getCustomerData().setCity(costumer.getCustomerDefaultAddress().getBillingAddress().getCity());
        List<CountryISO> ois = UiUtils.getCountries();
        CountryISO dummyCountryISO = new CountryISO(costumer.getCustomerDefaultAddress().getBillingAddress().getCountryIso());
        int index = ois.indexOf(dummyCountryISO);
        if (index != -1) {
            CountryISO oi = ois.get(index);
            offer.getCustomerData().setCountry(oi.getLabel());
            offer.getCustomerData().setCountryIso(costumer.getCustomerDefaultAddress().getBillingAddress().getCountryIso());
        } else {
            offer.getCustomerData().setCountry("");
            offer.getCustomerData().setCountryIso("");
        }

        offer.getCustomerData().setKind(costumer.getKind());
        offer.getCustomerData().setNumber(costumer.getNumber());
        offer.getCustomerData().setStreet(costumer.getCustomerDefaultAddress().getBillingAddress().getStreet());
        offer.getCustomerData().setZipCode(costumer.getCustomerDefaultAddress().getBillingAddress().getZipCode());

        // only use the overruled ones
        if (costumer.getPayConditionId() != null) {
            offer.setPayConditionId(((costumer.getPayConditionId())));
        }

        offer.setCustomerId(costumer.getId());

        return offer;
    }

    /**
     *
     * @param offer
     * @param costumer
     * @param p
     * @param useMainContact
     * @return
     */
    public static Order applyCustomerToOrder(Order offer, Customer costumer, ContactPerson p, boolean useMainContact) {

        // costumer info
        if (costumer.getKind().equals("company")) {
            // Order variant of applyCustomerToInvoice, with the same branches, country lookup and
            // pay-condition rule. Like the delivery-note variant, it builds the first-person
            // fallback contact inline.
            offer.getCustomerData().setCompanyName(costumer.getCompanyName());
            offer.getCustomerData().setCompanyNameAffix(costumer.getCompanyNameAffix());
            offer.getCustomerData().setName(costumer.getCompanyNameAffix() == null ? costumer.getCompanyName() : costumer.getCompanyName() + " " + costumer.getCompanyNameAffix());
            offer.getCustomerData().setFirstName(null);
            offer.getCustomerData().setLastName(null);
            offer.getCustomerData().setTitle(null);
            offer.getCustomerData().setSalutation(null);
            offer.getCustomerData().setContact(null);
            if (p != null) {
                Contact con = new Contact();
                for (ContactPerson cp : costumer.getContactPersons()) {
                    if (cp.getFirstName().equals(p.getFirstName()) && cp.getLastName().equals(p.getLastName())) {
                        con.setId(cp.getId());
                        break;
                    }
                }
                con.setFirstName(p.getFirstName());
                con.setLastName(p.getLastName());
                con.setSalutation(p.getSalutation());
                con.setTitle(p.getTitle());
                offer.getCustomerData().setContact(con);
            } else if (costumer.getContactPersons() != null && useMainContact) {
                // get main contact, if none exists take first contact from the list
                for (int i = 0; i < costumer.getContactPersons().size(); i++) {
                    ContactPerson cp = costumer.getContactPersons().get(i);
                    if (cp.isMainContact()) {
                        Contact contact = toContact(cp);
                        offer.getCustomerData().setContact(contact);
                        break;
                    }
                }

                // check if main contact set
                if (offer.getCustomerData().getContact() == null && costumer.getContactPersons() != null && costumer.getContactPersons().size() > 0) {
                    // Reached only when the main-contact loop set nothing and the list has at
                    // least one entry. It copies the same five fields as toContact.
                    Contact con = new Contact();
                    ContactPerson cp = costumer.getContactPersons().get(0);
                    con.setId(cp.getId());
                    con.setFirstName(cp.getFirstName());
                    con.setLastName(cp.getLastName());
                    con.setSalutation(cp.getSalutation());
                    con.setTitle(cp.getTitle());

                    offer.getCustomerData().setContact(con);
                }
            } else {
                if (offer.getCustomerData() != null) {
                    offer.getCustomerData().setContact(null);
                }
            }
        } else {
            // switching to natural person set contact to null
            offer.getCustomerData().setTitle(costumer.getTitle() == null ? "" : costumer.getTitle());
            offer.getCustomerData().setFirstName(costumer.getFirstName() == null ? "" : costumer.getFirstName());
            offer.getCustomerData().setLastName(costumer.getLastName());
            offer.getCustomerData().setSalutation(costumer.getSalutation() == null ? "" : costumer.getSalutation());
            offer.getCustomerData().setName((costumer.getFirstName() == null ? "" : costumer.getFirstName() + " ") + costumer.getLastName());
            offer.getCustomerData().setCompanyName(null);
            offer.getCustomerData().setCompanyNameAffix(null);
            if (offer.getCustomerData().getContact() != null) {
                offer.getCustomerData().setContact(null);
            }
        }

        // get costumer locationdata
        offer.getCustomerData().setCity(costumer.getCustomerDefaultAddress().getBillingAddress().getCity());
        List<CountryISO> ois = UiUtils.getCountries();
        CountryISO dummyCountryISO = new CountryISO(costumer.getCustomerDefaultAddress().getBillingAddress().getCountryIso());
        int index = ois.indexOf(dummyCountryISO);
        if (index != -1) {
            CountryISO oi = ois.get(index);
            offer.getCustomerData().setCountry(oi.getLabel());
            offer.getCustomerData().setCountryIso(costumer.getCustomerDefaultAddress().getBillingAddress().getCountryIso());
        } else {
            offer.getCustomerData().setCountry("");
            offer.getCustomerData().setCountryIso("");
        }

        offer.getCustomerData().setKind(costumer.getKind());
        offer.getCustomerData().setNumber(costumer.getNumber());
        offer.getCustomerData().setStreet(costumer.getCustomerDefaultAddress().getBillingAddress().getStreet());
        offer.getCustomerData().setZipCode(costumer.getCustomerDefaultAddress().getBillingAddress().getZipCode());

        // only use the overruled ones
        if (costumer.getPayConditionId() != null) {
            offer.setPayConditionId(((costumer.getPayConditionId())));
        }

        offer.setCustomerId(costumer.getId());

        return offer;
    }

    /**
     * Round value to 2 decimal places returns in string format
     * @param value value to format
     * @return formatted value
     */
    public static String formatDecimalForLanguage(double value) {
        // The en-US symbols give a dot, and the pattern has no grouping, so 1234.5 becomes
        // "1234.50" and 0.004 becomes "0.00". The pattern's one required integer digit keeps the
        // leading 0.
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "US"));
        format.applyPattern("##0.##");
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);

        String s = format.format(value);

        // Only the default locale's language is checked: any locale with language "de" swaps the
        // dot for a comma, giving "1234,50". Every other language keeps the dot.
        Locale currentLanguage = Locale.getDefault();
        if ("de".equals(currentLanguage.getLanguage())) {
            return s.replace(".", ",");
        } else {
            return s;
        }
    }

    /**
     * rounds given value
     *
     * @param value value to round
     * @return rounded value
     */
    public static double roundDecimal(double value) {
        // The pattern ".##" has no required integer digit, so 0.5 is formatted as ".50", which
        // Double.parseDouble still reads as 0.5. English symbols keep the dot that parseDouble
        // expects, whatever the default locale.
        NumberFormat nFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
        DecimalFormat format = (DecimalFormat) nFormat;
        format.applyPattern(".##");
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);

        return Double.parseDouble(format.format(value));
    }

    /**
     * Reads the separator from the default locale's number symbols, so it is "," under a German
     * default and "." under en-US, and it follows any change of the default locale.
     */
    public static String getDecimalSeparatorString() {
        Locale current = Locale.getDefault();
        DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(current);
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        char decimalSeparatorSymbol = symbols.getDecimalSeparator();
        String decimalSeparator = Character.toString(decimalSeparatorSymbol);

        return decimalSeparator;
    }

    /**
     * Same lookup as getDecimalSeparatorString, returned as a char for comparisons with single
     * typed characters.
     */
    public static char getDecimalSeparatorChar() {
        Locale current = Locale.getDefault();
        DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(current);
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        char decimalSeparatorSymbol = symbols.getDecimalSeparator();

        return decimalSeparatorSymbol;
    }

    /**
     * Round value to 2 decimal places
     * @param netAmount value to round
     * @return rounded value
     */
    public static double roundTwoDecimals(double netAmount) {
        // The en-US symbols and a pattern without grouping produce text that the
        // locale-independent Double.parseDouble can read: 2.567 becomes "2.57" and 0.5 becomes
        // ".50", and both parse back. Rounding is half-even, so an exact 0.125 gives 0.12.
        NumberFormat nFormat = NumberFormat.getNumberInstance(new Locale("en", "US"));
        DecimalFormat format = (DecimalFormat) nFormat;
        format.applyPattern("###.##");
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);
        return Double.parseDouble(format.format(netAmount));
    }

    /**
     * calculate net amount and totals from the gross price
     * vat - vat percent / 100
     * discout - discout percent / 100
     *
     * @param vat         calculate percent / 100
     * @param amount      calculate quantity
     * @param grossAmount gross price of a single unit
     * @return gross total
     */
    public static double calculatePositionAmounts(double vat, double discount, double amount, double grossAmount, OfferInvPositionPost positionItem) {

        // Works from the gross unit price. The net unit price is gross / (1 + vat), and the total
        // is the discounted gross times the quantity. With vat 0.19, discount 0.1, amount 2 and
        // gross 119, the net unit price is 100, the total gross is (119 − 11.9) × 2 = 214.2 and
        // the total net is 180.
        double vatFactor = vat + 1.0;
        double netAmount = grossAmount / vatFactor;
        double totalGrossAmount = (grossAmount - discount * grossAmount) * amount;
        double totalNetAmount = totalGrossAmount / vatFactor;

        // A null position only skips storing. The position receives rounded values, while the
        // return is the unrounded total gross.
        if (positionItem != null) {
            positionItem.setPriceNet(roundTwoDecimals(netAmount));
            positionItem.setPriceGross(roundTwoDecimals(grossAmount));
            positionItem.setTotalNetAd(roundTwoDecimals(totalNetAmount));
            positionItem.setTotalGrossAd(roundTwoDecimals(totalGrossAmount));
        }


        return totalGrossAmount;
    }

    /**
     * calculate gross amount and totals from the net price, the net counterpart of
     * calculatePositionAmounts. vat 0.19, discount 0.1, amount 2, netAmount 100 gives gross unit
     * price 119, total net (100 - 10) * 2 = 180 and total gross 180 * 1.19 = 214.2.
     *
     * @return net total
     */
    public static double calculatePositionTotals(Context context, double vat, double discount, double amount, double netAmount, OfferInvPositionPost positionItem) {
        double vatFactor = vat + 1.0;
        double grossAmount = netAmount * vatFactor;
        double totalNetAmount = (netAmount - discount * netAmount) * amount;
        double totalGrossAmount = totalNetAmount * vatFactor;
        // Rounding is applied only to the values stored in the position and the return stays
        // unrounded, so a sum of returns and a sum of stored totals can differ by a cent.
        if (positionItem != null) {
            positionItem.setPriceNet(roundTwoDecimals(netAmount));
            positionItem.setPriceGross(roundTwoDecimals(grossAmount));
            positionItem.setTotalNetAd(roundTwoDecimals(totalNetAmount));
            positionItem.setTotalGrossAd(roundTwoDecimals(totalGrossAmount));
        }
        return totalNetAmount;
    }

    /**
     * Quantity of a position: decimal comma, no grouping, whole numbers without decimals
     * (2.5 gives "2,5", 1000 gives "1000").
     */
    public static String formatAmountNoSeparator(double value) {
        // German symbols supply the comma, and the number instance caps fractions at three digits,
        // so 1.23456 gives "1,235".
        DecimalFormat formatter = (DecimalFormat) DecimalFormat.getInstance(Locale.GERMANY);
        formatter.setGroupingUsed(false);
        formatter.setDecimalSeparatorAlwaysShown(false);
        return formatter.format(value);
    }

    /**
     * calculates the hours between two date-times as decimal value
     *
     * @param duration start date-time
     * @param endTime  end date-time
     * @return hours in decimal format
     */
    public static double calculateDurationHours(String duration, String endTime) {
        // The pattern reads a minute-precision timestamp with a literal T in the default time
        // zone. DateFormat.parse(String) may stop before the end of the text, so trailing seconds
        // such as ":30" are ignored instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");

        try {
            Date d1 = sdf.parse(duration);
            // The difference is cut to whole minutes by integer division and then converted by
            // minutesToHours, so a start at 09:00 and an end at 10:30 on the same day give 90
            // minutes and then 1.5 hours.
            long durtMs = sdf.parse(endTime).getTime() - d1.getTime();
            long durtSeconds = durtMs / 1000;
            long durtMins = durtSeconds / 60;
            return minutesToHours(durtMins);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // A malformed start or end only prints the stack trace and ends here, so a parse failure
        // returns 0 hours, the same value as a zero-length interval.
        return 0;
    }

    /**
     * Convert offer position into article position
     *
     * @param pos product to be 'converted'
     */
    public static OfferInvPositionPost productToArticlePosition(Product pos) {
        // Turns a product into a new position. Id 0 makes a 'custom' position whose meta data
        // holds only its type. Any other id makes an 'article' position whose meta data carries
        // id, calculation base, number and purchase price.
        OfferInvPositionPost position = new OfferInvPositionPost();
        // Add meta object
        PositionMeta meta = new PositionMeta();
        // custom article set id to 0 and type 'custom'
        if (pos.getId() != 0) {
            meta.setType("article");
            meta.setId(pos.getId());
            meta.setCalculationBase(pos.getCalculationBase());
            meta.setNumber(pos.getNumber());
            meta.setPurchasePrice(pos.getPurchasePrice());
        } else {
            meta.setType("custom");
        }
        position.setMetaData(meta);
        position.setBookkeepingAccountId(pos.getBookkeepingAccountId());
        position.setDescription(pos.getDescription());
        // by calling setShowDescription(true) here it will be set to TRUE no matter what value
        // is returned by default.
        position.setShowDescription(true);
        // Each new position starts at quantity 1. No totals are set here, so a caller has to run
        // one of the total calculations before the position's totals are filled.
        position.setAmount(1.0d);
        position.setTitle(pos.getTitle());
        position.setUnit(pos.getUnit());
        position.setVatPercent(pos.getVatPercent());
        // passing stock data
        position.setStockManaged(pos.isStockManaged());
        // Available stock is read only for stock-managed products, so other products may have no
        // stock object, but a stock-managed one must have one.
        if (pos.isStockManaged()) {
            position.setAvailable(pos.getStock().getAvailableAmount());
        }

        // Net and gross unit prices are copied as the product stores them, without deriving either
        // one from the other.
        position.setPriceNet(pos.getPrice());
        position.setPriceGross(pos.getPriceGross());

        return position;
    }

    /**
     * Convert offer position into custom position
     *
     * @param pos product to be 'converted'
     */
    public static OfferInvPositionPost productToCustomPosition(Product pos) {
        // Same as productToArticlePosition except for the meta data of an article id: its
        // calculation base and purchase price are set to null here instead of being copied from
        // the product.
        OfferInvPositionPost position = new OfferInvPositionPost();
        // Add meta object
        PositionMeta meta = new PositionMeta();
        // custom article set id to 0 and type 'custom'
        if (pos.getId() != 0) {
            meta.setType("article");
            meta.setId(pos.getId());
            meta.setCalculationBase(null);
            meta.setNumber(pos.getNumber());
            meta.setPurchasePrice(null);
        } else {
            meta.setType("custom");
        }
        position.setMetaData(meta);
        position.setBookkeepingAccountId(pos.getBookkeepingAccountId());
        position.setDescription(pos.getDescription());
        // by calling setShowDescription(true) here it will be set to TRUE no matter what value
        // is returned by default.
        position.setShowDescription(true);
        position.setAmount(1.0d);
        position.setTitle(pos.getTitle());
        position.setUnit(pos.getUnit());
        position.setStockManaged(pos.isStockManaged());
        // passing stock data
        if (pos.isStockManaged()) {
            position.setAvailable(pos.getStock().getAvailableAmount());
        }

        position.setVatPercent(pos.getVatPercent());
        position.setPriceNet(pos.getPrice());
        position.setPriceGross(pos.getPriceGross());

        return position;
    }

    /**
     * Convert tracked hours to invoice position
     *
     * @param time every time interval
     */
    public static OfferInvPositionPost timeToPosition(TrackedTime time, Context c, double discount) {
        // Builds a 'time' position from one tracked entry. The meta data keeps the entry's id and
        // hourly price, the description holds the date and optional times plus the task, and the
        // quantity is the duration in decimal hours.
        OfferInvPositionPost position = new OfferInvPositionPost();
        // Add meta object
        PositionMeta meta = new PositionMeta();
        meta.setId(time.getId());
        meta.setPricePerHour(time.getPricePerHour());
        meta.setType("time");
        position.setMetaData(meta);

        position.setDiscountPercent(discount);
        StringBuilder description = new StringBuilder();
        // Only the exact type "fromDateTime_toDateTime" shows start and end times. Any other type,
        // null included, shows the date alone and is treated as a plain duration in minutes
        // further down.
        if ("fromDateTime_toDateTime".equals(time.getTimeType())) {
            // Date | Time - Time
            description.append(UiUtils.formatDate(time.getStartDate()))
                    .append(" | ")
                    .append(UiUtils.formatTime(time.getStartDate()))
                    .append(" - ")
                    .append(UiUtils.formatTime(time.getEndDate()));
        } else {
            // Date
            description.append(UiUtils.formatDate(time.getStartDate()));
        }
        // <br> separates the date line from the task because the description is handled as HTML. A
        // null task leaves the second line empty.
        description.append("<br>").append(time.getTaskDescription() == null ? "" : String.valueOf(time.getTaskDescription()));

        position.setDescription(description.toString());
        // by calling setShowDescription(true) here it will be set to TRUE no matter what value
        // is returned by default.
        position.setShowDescription(true);
        position.setTitle(c.getString(R.string.time));
        position.setUnit(c.getString(R.string.unit_std));
        // VAT is set to 19 percent for every time position this method builds.
        position.setVatPercent(19);
        double duration = 0;
        // The duration source follows the same type test as the description, so a position showing
        // start and end times is also measured by them.
        if ("fromDateTime_toDateTime".equals(time.getTimeType())) {
            duration = calculateDurationHours(time.getStartDate(), time.getEndDate());
        } else {
            duration = AppUtils.minutesToHours(time.getDurationInMinutes());
        }
        position.setAmount(duration);

        // The hourly rate becomes the net unit price. For example, 90 minutes at 60 with discount
        // 10 give amount 1.5, total net (60 − 6) × 1.5 = 81 and total gross 81 × 1.19 = 96.39 once
        // setupAfterVatDisc has run.
        position.setPriceNet(time.getPricePerHour());
        // calculate totals
        setupAfterVatDisc(
                c,
                position.getVatPercent() / 100.0,
                position.getDiscountPercent() / 100.0,
                position.getAmount(),
                position.getPriceNet(),
                position);
        // The percentages are divided by 100 before the call because setupAfterVatDisc expects
        // factors such as 0.19 and 0.1. That call fills the position's prices and totals in place
        // before it is returned.
        return position;
    }

    /**
     * calculate gross amount and total discout
     * vat - vat percent / 100
     * discout - discout percent / 100
     *
     * @param vat    calculate percent / 100
     *               positionItem calculate net total
     * @param amount calculate quantity
     * @return net total
     */
    public static double setupAfterVatDisc(Context c, double vat, double discount, double amount, double netAmount, OfferInvPositionPost offerInvoicePosition) {

        // Works from the net unit price, like calculatePositionTotals, with an extra
        // small-business switch. With net 80, vat 0.19, discount 0.25 and amount 1.5, the gross
        // unit price is 95.2, the total net is (80 − 20) × 1.5 = 90 and the total gross is 107.1.
        double vatFactor = vat + 1.0;
        double grossAmount = netAmount * vatFactor;

        double totalNetAmount = (netAmount) - (discount * netAmount);
        totalNetAmount = totalNetAmount * amount;

        double totalGrossAmount = vatFactor * totalNetAmount;

        if (offerInvoicePosition != null) {
            offerInvoicePosition.setPriceNet(roundTwoDecimals(netAmount));
            offerInvoicePosition.setTotalNetAd(roundTwoDecimals(totalNetAmount));

            // When the "isSmallBusiness" preference is true, the gross fields mirror the net ones,
            // so the example above stores a gross price of 80 and a gross total of 90. The
            // preference is read on every call through the given context.
            if (SharedPrefs.getBoolean("isSmallBusiness", c)){
                offerInvoicePosition.setPriceGross((roundTwoDecimals(netAmount)));
                offerInvoicePosition.setTotalGrossAd(roundTwoDecimals(totalNetAmount));
            }else {
                offerInvoicePosition.setPriceGross(roundTwoDecimals(grossAmount));
                offerInvoicePosition.setTotalGrossAd(roundTwoDecimals(totalGrossAmount));
            }
        }


        // The return is the unrounded total net, which is the same whether or not the
        // small-business switch is on.
        return totalNetAmount;
    }

    /**
     * Builds the company full name from the account data and saves it to the preferences
     *
     * @param accountSetting account data
     */
    public static String getCompanyFullName(AccountSetting accountSetting, Activity activity) {
        // Joins first and last name from the company address with a space, and uses the company
        // name only when both are empty. First name F alone gives "F " with a trailing space, last
        // name L alone gives "L", and neither gives the company name or "".
        String fb = "";
        if (accountSetting.getCompanyAddress().getFirstName() != null && !TextUtils.isEmpty (accountSetting.getCompanyAddress().getFirstName())) {
            fb += accountSetting.getCompanyAddress().getFirstName() + " ";
        }
        if (accountSetting.getCompanyAddress().getLastName() != null && !TextUtils.isEmpty (accountSetting.getCompanyAddress().getLastName())) {
            fb += accountSetting.getCompanyAddress().getLastName();
        }
        if (TextUtils.isEmpty(fb) && accountSetting.getCompanyAddress().getCompanyName() != null && !TextUtils.isEmpty (accountSetting.getCompanyAddress().getCompanyName())) {
            fb += accountSetting.getCompanyAddress().getCompanyName();
        }
        // saving full name
        SharedPrefs.putString("fullName", fb, activity);

        // The result is also stored under the "fullName" preference, so each call overwrites the
        // stored value, even with "".
        return fb;
    }

    /**
     * write pdf buffer to the file
     *
     * @param activity instance
     * @param buffer   pdf file to be written
     */
    public static File writePdfFile(Activity activity, byte[] buffer) {

        // Writes into the app's private files directory under the fixed name
        // AppConstants.PDF_FILE_NAME, so each call replaces the previous PDF and only one such
        // file exists at a time.
        final File appDirectory = activity.getFilesDir();
        final File pdfFile = new File(appDirectory, AppConstants.PDF_FILE_NAME);
        InputStream is;
        // A null buffer skips writing but still returns the File, which then points at whatever
        // file is already there, or at none.
        if (buffer != null) {
            try {
                try {

                    is = new ByteArrayInputStream(buffer);

                    // The global path is set before writing starts, so it is set even when the
                    // write then fails.
                    AppConstants.pdfFilePath = pdfFile.toString();
                    // FileOutputStream truncates an existing file, the data is copied in 1024-byte
                    // chunks, and try-with-resources closes the output stream even when a write
                    // throws.
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(pdfFile))) {
                        byte[] data = new byte[1024];
                        int x;
                        while ((x = is.read(data)) != -1) {
                            bos.write(data, 0, x);
                        }
                        bos.flush();
                    }
                    is.close();

                } catch (IOException e) {
                    // I/O errors are only printed. The returned File may then be partial or empty,
                    // so getting a File back does not show that the write succeeded.
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return pdfFile;
    }


    /**
     * delete pdf file
     * @param c activity instance
     */
    public static void deletePdfFile(Activity c) {
        // Removes the same fixed-name file that writePdfFile creates. The boolean result of
        // delete() is not checked, and exceptions are logged only when AppLog logging is on.
        try {
            File appDirectory = c.getFilesDir();
            File pdfFile = new File(appDirectory, AppConstants.PDF_FILE_NAME);
            if (pdfFile.exists()) {
                // do a clean up
                pdfFile.delete();
            }
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("Utils", "deletePdfFile()" , e);
            }
        }
    }


    /**
     * Each parser creates a new Jackson ObjectMapper and reads the JSONObject's string form. The
     * anonymous TypeReference subclass keeps the full generic type, which erasure would otherwise
     * drop, so the nested data binds to AccountSetting. An IOException gives null, so callers must
     * check the result.
     */
    public static JsonWrapperObject<AccountSetting> parseAccountSettings(JSONObject jsonData) {
        ObjectMapper mapper = new ObjectMapper();
        JsonWrapperObject<AccountSetting> wrapperData = null;
        try {
            wrapperData = mapper.readValue(jsonData.toString(), new TypeReference<JsonWrapperObject<AccountSetting>>() {
            });
        } catch (IOException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("Utils", "parseAccountDataResponse()" , e);
            }
        }
        return wrapperData;
    }

    /**
     * Same pattern with the list-style JsonWrapperData wrapper. Errors are printed instead of
     * going through AppLog, and null is returned.
     */
    public static JsonWrapperData<AccountBank> parseAccountData(JSONObject jsonData) {
        ObjectMapper mapper = new ObjectMapper();
        JsonWrapperData<AccountBank> wrapperData = null;
        try {
            wrapperData = mapper.readValue(jsonData.toString(), new TypeReference<JsonWrapperData<AccountBank>>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wrapperData;
    }

    /**
     * Uses JsonWrapperData, while parseCustomer below uses JsonWrapperObject. The two wrappers are
     * different classes, so the response must match the parser that is chosen.
     */
    public static JsonWrapperData<Customer> parseCustomers(JSONObject jsonData) {
        ObjectMapper mapper = new ObjectMapper();
        JsonWrapperData<Customer> wrapperData = null;
        try {
            wrapperData = mapper.readValue(jsonData.toString(), new TypeReference<JsonWrapperData<Customer>>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wrapperData;
    }

    /**
     * Binds into JsonWrapperObject with Customer as the element type, and returns null when
     * Jackson throws an IOException.
     */
    public static JsonWrapperObject<Customer> parseCustomer(JSONObject jsonData) {
        ObjectMapper mapper = new ObjectMapper();
        JsonWrapperObject<Customer> wrapperData = null;
        try {
            wrapperData = mapper.readValue(jsonData.toString(), new TypeReference<JsonWrapperObject<Customer>>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wrapperData;
    }

    /**
     * Despite its plural name, this binds into JsonWrapperObject, the same wrapper parseCustomer
     * uses. It returns null on IOException.
     */
    public static JsonWrapperObject<Supplier> parseSuppliers(JSONObject jsonData) {
        ObjectMapper mapper = new ObjectMapper();
        JsonWrapperObject<Supplier> wrapperData = null;
        try {
            wrapperData = mapper.readValue(jsonData.toString(), new TypeReference<JsonWrapperObject<Supplier>>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wrapperData;
    }

    public static JsonWrapperObject<Invoice> parseInvoices(JSONObject jsonData) {
        ObjectMapper mapper = new ObjectMapper();
        JsonWrapperObject<Invoice> wrapperData = null;
        try {
            wrapperData = mapper.readValue(jsonData.toString(), new TypeReference<JsonWrapperObject<Invoice>>() {
            });
        } catch (IOException e) {
            // Failures are logged through AppLog only when logging is enabled. Otherwise they pass
            // without a trace, and the caller only sees the null.
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("Utils", "parseInvoiceData()" , e);
            }
        }
        return wrapperData;
    }

    public static JsonWrapperObject<InvoiceDetails> parseInvoiceDetails(JSONObject jsonData) {
        ObjectMapper mapper = new ObjectMapper();
        JsonWrapperObject<InvoiceDetails> wrapperData = null;
        try {
            wrapperData = mapper.readValue(jsonData.toString(), new TypeReference<JsonWrapperObject<InvoiceDetails>>() {
            });
        } catch (IOException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("Utils", "parseInvoiceDetailsData()" , e);
            }
        }
        return wrapperData;
    }

    public static JsonWrapperObject<Expense> parseExpenses(JSONObject jsonData) {
        ObjectMapper mapper = new ObjectMapper();
        JsonWrapperObject<Expense> wrapperData = null;
        try {
            wrapperData = mapper.readValue(jsonData.toString(), new TypeReference<JsonWrapperObject<Expense>>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wrapperData;
    }

    public static JsonWrapperData<Dunning> parseDunnings(JSONObject jsonData) {
        ObjectMapper mapper = new ObjectMapper();
        JsonWrapperData<Dunning> wrapperData = null;
        try {
            wrapperData = mapper.readValue(jsonData.toString(), new TypeReference<JsonWrapperData<Dunning>>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wrapperData;
    }

    public static JsonWrapperObject<DeliveryNotes> parseDeliveryNotes(JSONObject jsonData) {
        ObjectMapper mapper = new ObjectMapper();
        JsonWrapperObject<DeliveryNotes> wrapperData = null;
        try {
            wrapperData = mapper.readValue(jsonData.toString(), new TypeReference<JsonWrapperObject<DeliveryNotes>>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wrapperData;
    }

    /**
     * Unlike the other wrapper parsers, this one also catches every other Exception, unchecked
     * ones included, and returns null instead of letting them propagate.
     */
    public static JsonWrapperObject<DeliveryNotesDetails> parseDeliveryNotesDetails(JSONObject jsonData) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.readValue(jsonData.toString(), new TypeReference<JsonWrapperObject<DeliveryNotesDetails>>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * generate highlighted auto complete string
     *
     * @param searchKey text in which the match is highlighted
     * @param match     string or sub string for highlighting
     * @return colored string
     */
    public static Spannable highlightMatch(String searchKey, String match, Context context) {
        // The search ignores case: both strings are lowercased with Locale.US and the first
        // occurrence is taken, with the span covering match.length() characters from there.
        // searchKey "Blue Sky" with match "sky" gives start 5 and end 8, so "Sky" becomes bold.
        String key = searchKey.toLowerCase(Locale.US);
        //look for index of the search key
        int start = key.indexOf(match.toLowerCase(Locale.US));
        int end = match.length() + start;
        if (start != -1) {
            Spannable spanText = new SpannableString(searchKey);
            // The highlight color starts at the light-theme value and is replaced in night mode.
            // An undefined night mode keeps the starting value.
            ColorStateList highLightColor = new ColorStateList(new int[][]{new int[0]}, new int[]{Color.parseColor("#272d30")});
            switch (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_YES:
                    // Night mode is active, we're using dark theme
                    highLightColor = new ColorStateList(new int[][]{new int[0]}, new int[]{Color.parseColor("#FFFFFF")});
                    break;

                case Configuration.UI_MODE_NIGHT_NO:
                    // Night mode is not active, we're using the light theme
                    highLightColor = new ColorStateList(new int[][]{new int[0]}, new int[]{Color.parseColor("#272d30")});
                    break;
            }
            // The span has a null font family, bold style, size -1 (which the span treats as
            // leaving the size alone) and the chosen color. EXCLUSIVE_EXCLUSIVE keeps text
            // inserted at either edge out of the bold range.
            spanText.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, highLightColor, null), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spanText;
        }
        // No match returns the text wrapped without any span, so callers always get a Spannable.
        return new SpannableString(searchKey);
    }

    /**
     * highlights the search key in the given text and appends a line break
     *
     * @param staticText static string
     * @param searchKey  search key
     * @param c          activity instance
     * @return spannable result
     */
    public static Spannable highlightText(String staticText, String searchKey, Context c) {

        // Exact-case counterpart of highlightMatch. searchKey must occur in staticText, because a
        // start of -1 makes setSpan throw.
        ColorStateList color = new ColorStateList(new int[][]{new int[0]}, new int[]{Color.parseColor("#000000")});
        switch (c.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're using dark theme
                color = new ColorStateList(new int[][]{new int[0]}, new int[]{Color.parseColor("#ffffff")});
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                // Night mode is not active, we're using the light theme
                color = new ColorStateList(new int[][]{new int[0]}, new int[]{Color.parseColor("#000000")});
                break;
        }
        TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, color, null);

        int startIndexOfKey = staticText.indexOf(searchKey);
        int endIndexOfKey = startIndexOfKey + searchKey.length();

        Spannable spannable = new SpannableString(staticText);

        spannable.setSpan(highlightSpan, startIndexOfKey, endIndexOfKey, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // TextUtils.concat keeps the span while adding the newline, so several results can be
        // joined one per line without losing their highlighting.
        return new SpannableString(TextUtils.concat(spannable, "\n"));
    }

    /**
     * Gets currently set local on the device
     */
    public static Locale getLocale(Context context) {
        // From API 24 the configuration holds a locale list whose first entry is the primary user
        // locale. Older versions only expose the single deprecated locale field.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Setup status bar for the given activity
     *
     * @param mActivity activity whose status bar is styled
     */
    public static void setupStatusBar(Activity mActivity) {

        // setStatusBarColor takes effect only when the window draws the system bar backgrounds and
        // the status bar is not translucent, so both flag changes must come before the color is
        // set.
        Window window = mActivity.getWindow();
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // clear FLAG_TRANSLUCENT_STATUS flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // finally change the color
        window.setStatusBarColor(UiUtils.getColor(mActivity, R.color.colorPrimaryDark));

    }

    /**
     * converts an html tagged string into styled text
     *
     * @param source string html tagged
     * @return styled text
     */
    public static Spanned fromHtml(String source) {

        // API 24 added the flags argument, and FROM_HTML_MODE_LEGACY matches the behavior of the
        // older one-argument call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    public static SpannableString createStyledString(String text) {
        // The bold FontTypefaceSpan covers the whole text. INCLUSIVE_INCLUSIVE lets text inserted
        // at either end take the span too, and an empty string gets a zero-length span.
        SpannableString str = new SpannableString(text);
        str.setSpan(new FontTypefaceSpan(Typefaces.bold), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return str;
    }

    /**
     * Styles the message and the buttons of the given dialog
     *
     * @param dialog dialog to style
     */
    public static void styleDialogButtons(AlertDialog dialog, Activity activity) {

        // Message
        TextView title = dialog.findViewById(android.R.id.message);
        // Same steps as styleDialog, but sizes go through applyDimension in pixel units, which
        // returns the dimen value unchanged, and the one-argument setTextSize reads that number as
        // scaled pixels. Call it after show(), because the buttons are null before.
        if (title != null) {
            if (UiUtils.isTablet(activity)) {
                title.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.dialog_msg_txt_size), activity.getResources().getDisplayMetrics()));
            }

            title.setTypeface(Typefaces.regular);
        }

        // Ok button
        Button okBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (okBtn != null) {
            if (UiUtils.isTablet(activity)) {
                okBtn.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.dialog_btn_txt_size), activity.getResources().getDisplayMetrics()));
            }
        }

        // Cancel button
        Button cancelBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancelBtn != null) {
            if (UiUtils.isTablet(activity)) {
                cancelBtn.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.dialog_btn_txt_size), activity.getResources().getDisplayMetrics()));
            }
        }

        // Neutral button
        Button neutralBtn = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (neutralBtn != null) {
            if (UiUtils.isTablet(activity)) {
                neutralBtn.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.dialog_btn_txt_size), activity.getResources().getDisplayMetrics()));
            }
        }
    }

    /**
     * generate spannable title string
     *
     * @param title title text
     * @return styled title
     */
    public static SpannableString createTitleSpan(String title, Context context) {
        // Phones scale the title to 0.85 of the surrounding size. On tablets the factor becomes
        // the pixel value of the dialog_title_txt_size dimen, which applyDimension in pixel units
        // returns unchanged. Both spans cover the whole title.
        FontTypefaceSpan span = new FontTypefaceSpan(Typefaces.bold);
        SpannableString titleS = new SpannableString(title);
        float proportion = 0.85f;

        if (UiUtils.isTablet(context)) {
            proportion = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dialog_title_txt_size), context.getResources().getDisplayMetrics());
        }

        titleS.setSpan(new RelativeSizeSpan(proportion), 0, titleS.length(), 0);
        titleS.setSpan(span, 0, titleS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return titleS;
    }

    /**
     * replaces commas with dots and extracts the first word from the given text
     *
     * @param foreName text to split
     * @return first word
     */
    public static String firstToken(String foreName) {

        // Commas become dots first, so "3,5 kg" yields "3.5". The text is then split on single
        // spaces and the first piece returned. A leading space gives "". A text of only spaces
        // splits into an empty array, so the length check returns it unchanged.
        foreName = foreName.replace(",", ".");

        // split string into sections
        String separator = " ";
        String[] strings = foreName.split(separator);
        // check minimum length
        return (strings.length > 0) ? strings[0] : foreName;
    }

    /**
     * check if all the collection has valid strings
     *
     * @param check strings to check
     * @return true if every entry is valid
     */
    public static boolean allStringsValid(List<String> check) {
        // a missing list is not valid
        if (check == null) {
            return false;
        } else {
            // A null list is invalid and an empty list is valid. The first entry that fails
            // UiUtils.isValidString stops the scan and returns false.
            for (String entry : check) {
                if (!UiUtils.isValidString(entry)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Unlike most parsers here, this one lets Jackson's exceptions reach the caller instead of
     * returning null, so the caller needs its own try block.
     */
    public static JsonWrapperObject<TransactionData> parseTransactionData(JSONObject object) throws Exception {
        return new ObjectMapper().readValue(object.toString(), new TypeReference<JsonWrapperObject<TransactionData>>() {
        });
    }

    /**
     * Same throwing style as parseTransactionData, binding the nested data to ContactData.
     */
    public static JsonWrapperObject<ContactData> parseContactData(JSONObject object) throws Exception {
        return new ObjectMapper().readValue(object.toString(), new TypeReference<JsonWrapperObject<ContactData>>() {
        });
    }

    /**
     * Binds into JsonWrapperObject with NumerationObject as the element type, and returns null on
     * IOException.
     */
    public static JsonWrapperObject<NumerationObject> parseNumeration(JSONObject jsonData) {
        ObjectMapper mapper = new ObjectMapper();
        JsonWrapperObject<NumerationObject> wrapperData = null;
        try {
            wrapperData = mapper.readValue(jsonData.toString(), new TypeReference<JsonWrapperObject<NumerationObject>>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wrapperData;
    }

    public static JsonWrapperObject<Offer> parseOffer(JSONObject jsonData) {
        ObjectMapper mapper = new ObjectMapper();
        JsonWrapperObject<Offer> wrapperData = null;
        try {
            wrapperData = mapper.readValue(jsonData.toString(), new TypeReference<JsonWrapperObject<Offer>>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wrapperData;
    }

    /**
     * Uses the list-style JsonWrapperData wrapper for tracked-time entries, and returns null when
     * Jackson throws an IOException.
     */
    public static JsonWrapperData<TrackedTime> parseTrackedTime(JSONObject jsonData) {
        ObjectMapper mapper = new ObjectMapper();
        JsonWrapperData<TrackedTime> data = null;
        try {
            data = mapper.readValue(jsonData.toString() , new TypeReference<JsonWrapperData<TrackedTime>>(){});
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static JsonWrapperObject<OfferDetails> parseOfferDetails(JSONObject jsonData) {
        ObjectMapper mapper = new ObjectMapper();
        JsonWrapperObject<OfferDetails> wrapperData = null;
        try {
            wrapperData = mapper.readValue(jsonData.toString(), new TypeReference<JsonWrapperObject<OfferDetails>>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wrapperData;
    }

    public static JsonWrapperObject<Order> parseOrders(JSONObject jsonData) {
        ObjectMapper mapper = new ObjectMapper();
        JsonWrapperObject<Order> wrapperData = null;
        try {
            wrapperData = mapper.readValue(jsonData.toString(), new TypeReference<JsonWrapperObject<Order>>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wrapperData;
    }

    public static JsonWrapperObject<OrderDetails> parseOrderDetails(JSONObject jsonData) {
        ObjectMapper mapper = new ObjectMapper();
        JsonWrapperObject<OrderDetails> wrapperData = null;
        try {
            wrapperData = mapper.readValue(jsonData.toString(), new TypeReference<JsonWrapperObject<OrderDetails>>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wrapperData;
    }

    public static JsonWrapperObject<Miscellaneous> parseMiscellaneous(JSONObject jsonData) {
        ObjectMapper mapper = new ObjectMapper();
        JsonWrapperObject<Miscellaneous> wrapperData = null;
        try {
            wrapperData = mapper.readValue(jsonData.toString(),new TypeReference<JsonWrapperObject<Miscellaneous>>(){});
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wrapperData;
    }

    /**
     * Uses Gson instead of Jackson, with a TypeToken subclass that keeps the
     * ArrayList<TransactionMultiple> type. Mismatched JSON raises Gson's unchecked
     * JsonSyntaxException instead of giving null.
     */
    public static List<TransactionMultiple> parseTransactionMultiples(JSONArray jsonArray) {
       Gson gson = new Gson();
        return gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<TransactionMultiple>>(){}.getType());
    }

    public static JsonWrapperData<BankAccountTransaction> parseBankAccountTransactions(JSONObject jsonData) {
        ObjectMapper mapper = new ObjectMapper();
        JsonWrapperData<BankAccountTransaction> wrapperData = null;
        try {
            wrapperData =  mapper.readValue(jsonData.toString(),new TypeReference<JsonWrapperData<BankAccountTransaction>>(){});

        } catch (IOException e) {
            e.printStackTrace();
        }
        return wrapperData;
    }

    /**
     * Uses a third wrapper class, JsonWrapperAccountData, which differs from the JsonWrapperData
     * that parseAccountData binds for the same AccountBank type.
     */
    public static JsonWrapperAccountData<AccountBank> parseAccountBanks(JSONObject jsonData) {
        ObjectMapper mapper = new ObjectMapper();
        JsonWrapperAccountData<AccountBank> wrapperData = null;
        try {
            wrapperData = mapper.readValue(jsonData.toString(), new TypeReference<JsonWrapperAccountData<AccountBank>>(){});
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wrapperData;
    }

    /**
     * Copies a loaded position field by field into an OfferInvPositionPost. The after-discount
     * totals map onto the TotalNetAd and TotalGrossAd setters, which are the same fields the total
     * calculations above fill.
     */
    public static OfferInvPositionPost toOfferInvPosition(OfferInvoicePosition offerIntem) {
        OfferInvPositionPost post = new OfferInvPositionPost();
        post.setBookkeepingAccountId (offerIntem.getBookkeepingAccountId());
        post.setUnit (offerIntem.getUnit());
        post.setVatPercent (offerIntem.getVatPercent());
        post.setTitle (offerIntem.getTitle());
        post.setAmount (offerIntem.getAmount());
        post.setDescription (offerIntem.getDescription());
        post.setDiscountPercent (offerIntem.getDiscountPercent());
        post.setId (offerIntem.getId());
        post.setPriceGross (offerIntem.getPriceGross());
        post.setPriceNet (offerIntem.getPriceNet());
        post.setShowDescription (offerIntem.isShowDescription());
        post.setTotalGrossAd (offerIntem.getTotalGrossAfterDiscount());
        post.setTotalNetAd (offerIntem.getTotalNetAfterDiscount());
        post.setMetaData (offerIntem.getMetaData());
        return post;
    }

    /**
     * Copies only the name and the text of the condition into a new DeliveryConditionData.
     */
    public static DeliveryConditionData toDeliveryConditionData(DeliveryCondition condition) {
        DeliveryConditionData deliveryConditionData = new DeliveryConditionData();
        deliveryConditionData.setName (condition.getName());
        deliveryConditionData.setText (condition.getText());
        return deliveryConditionData;
    }

    /**
     * Copies the name, discount and due settings, the invoice and offer texts, and the editable,
     * basic and instant flags into a new PayConditionData.
     */
    public static PayConditionData toPayConditionData(PayCondition condition) {
        PayConditionData payConditionData = new PayConditionData();
        payConditionData.setName (condition.getName());
        payConditionData.setDiscountDays (condition.getDiscountDays());
        payConditionData.setDiscountPercentage (condition.getDiscountPercentage());
        payConditionData.setDueDays (condition.getDueDays());
        payConditionData.setInvoiceText (condition.getInvoiceText());
        payConditionData.setOfferText (condition.getOfferText());
        payConditionData.setDueEditable (condition.isDueEditable());
        payConditionData.setIsBasic(condition.isBasic());
        payConditionData.setIsInstant(condition.isInstant());
        return payConditionData;
    }

    public static class TextHolder {

        private String text;

        public String getText() {
            return text;
        }

    }

    /**
     * Round value to 2 decimal places
     * @param netAmount value to format
     * @return formatted value
     */
    public static String formatNumber(double netAmount) {

        String language = "en";
        String country = "US";
        // Zero goes through the plain en-US instance, giving "0.00"; the patterns below keep one
        // required integer digit.
        if (netAmount == 0) {
            DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(new Locale(language, country));
            format.setMaximumFractionDigits(2);
            format.setMinimumFractionDigits(2);
            return format.format(Double.parseDouble(String.valueOf(netAmount)));
        } else {
            // A whole number gets "##0.00" and a fraction gets "##0.##", but both limits are then
            // fixed at two digits. So 5 gives "5.00", 2.5 gives "2.50" and 1234.567 gives
            // "1234.57", always with a dot and no grouping.
            double num = netAmount % 1;
            String pattern = num == 0 ? "##0.00" : "##0.##" ;
            DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(new Locale(language, country));
            format.applyPattern(pattern);
            format.setMaximumFractionDigits(2);
            format.setMinimumFractionDigits(2);
            return format.format(Double.parseDouble(String.valueOf(netAmount)));
        }
    }

    /**
     * Create a text with locale specific decimal point replacement
     * @param netAmount values
     * @param locale geographical location
     * @return formatted string
     */
    public static String formatNumberForLocale(double netAmount, Locale locale) {

        // new DecimalFormat("0.00") takes its symbols from the default locale, so zero may come
        // out as "0,00" first. The replace calls then force the separator: a comma for exactly
        // Locale.GERMANY, and a dot for every other locale, including plain German and other
        // German-speaking countries.
        if (netAmount == 0) {
            DecimalFormat format = new DecimalFormat("0.00");
            format.setMaximumFractionDigits(2);
            format.setMinimumFractionDigits(2);
            if (locale.equals(Locale.GERMANY)) {
                return format.format(Double.parseDouble(String.valueOf(netAmount))).replace(".", ",");
            } else {
                return format.format(Double.parseDouble(String.valueOf(netAmount))).replace(",", ".");
            }
        } else {
            // Values other than zero use en-US symbols, so the text has a dot and no grouping
            // before the replacement: 2.5 with Locale.GERMANY gives "2,50", and with Locale.US
            // gives "2.50".
            double num = netAmount % 1;
            String pattern = num == 0 ? "##0.00" : "##0.##" ;
            DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "US"));
            format.applyPattern(pattern);
            format.setMaximumFractionDigits(2);
            format.setMinimumFractionDigits(2);
            if (locale.equals(Locale.GERMANY)) {
                return format.format(Double.parseDouble(String.valueOf(netAmount))).replace(".", ",");
            } else {
                return format.format(Double.parseDouble(String.valueOf(netAmount))).replace(",", ".");
            }
        }

    }

    /**
     * format numbers as currency; always uses the German currency format
     * @param netAmount decimal
     * @param locale instance for current language
     * @return formatted string
     */
    public static String formatCurrencyForLocale(double netAmount, Locale locale) {
        // Formats like formatCurrency: 1234.5 gives "1.234,50 €", and an exact 0.125 rounds
        // half-even to "0,12 €".
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.GERMANY);
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);
        return format.format(netAmount);
    }
}
