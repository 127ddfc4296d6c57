/*
 * Holds the receipt data the backend returns for a saved booking and turns it into a print job.
 * The constructor reads the number, date, amount, texts, company address and TSE block from JSON.
 * createReceiptBundle then fills a PrintData with these values under #...# placeholder keys, adds
 * the logo and footer from CashRegisterSettings, and returns it as a Bundle.
 */
package app.cashbook;

import android.os.Bundle;

import app.model2.ContactDetails;
import app.util.CurrencyUtils;
import app.util.DateTimeUtils;
import app.util.JsonWrapper;

import org.json.JSONObject;

import print.PrintData;
import settings.CashRegisterSettings;

/* /////////////////////////////////////////////////////////////////////////////
 * Modul       : Kassenbuch
 * Komponente  : Bondaten einer Bewegung erfassen und ein Bundle für den Druck erstellen
 * ///////////////////////////////////////////////////////////////////////// */

public class BookingReceipt {

    private final int number;								// Fortlaufente Nummer des Buchungsbondaten
    private final long date;								// Bondaten Datum

    private final ContactDetails address;					// Adressdaten laut Buchungsbondaten

    private final double amount;							// Bondaten Betrag
    private final String userName;							// Bondaten Person
    private final String purposeDescription;				// Bondaten Buchungtext
    private final String accountName;						// Bondaten Kontaniername

    private final String tssStatus;							// Sicherungseinrichtung Status
    private final boolean tssCertified;                     // TRUE bei zertifizierter Sicherungseinrichtung
    private final TseData tseData;							// TSE Informationen

    /* -------------------------------------------------------------------------
     * Konstruktor
     * ---------------------------------------------------------------------- */

    public BookingReceipt(final JSONObject data) {

        // Every value is read through JsonWrapper, so how a missing key is handled depends on its
        // getters.
        final JsonWrapper json = new JsonWrapper(data);
        number             = json.getInt("number");
        date               = json.getTimestamp("date");
        amount             = json.getDouble("amount");
        purposeDescription = json.getString("purposeDescription");
        accountName        = json.getString("accountName");
        userName           = json.getString("userName");
        // The address comes from companyAddress nested inside defaultAddress, not from the top
        // level of the receipt JSON.
        address            = new ContactDetails(json.getJsonWrapper("defaultAddress").getJsonObject("companyAddress"));
        // The TSE details are parsed from their own nested object; tssStatus below is read
        // separately and only passed in when the HTML is built.
        tseData            = new TseData(json.getJsonObject("fiskalyData"));
        tssStatus          = json.getString("tssStatus");
        tssCertified       = json.getBoolean("tssCertified");
    }

	/* ----------------------------------------------------------
	 * Einen Druckauftag für den Bon erzeugen
	 * -------------------------------------------------------- */

    public Bundle createReceiptBundle(final CashRegisterSettings settings, final String referenceId, final String title, final int type) {

        // The document address is a PDF file name built from the reference and the current file
        // timestamp, e.g. reference R-7 gives R-7-<timestamp>.pdf, and the same reference is added
        // as the attachment. The amount is formatted by CurrencyUtils and the date by
        // DateTimeUtils. The #TSE# value is an HTML block built by TseData using tssStatus.
        return new PrintData()
                .setReference(referenceId)
                .setTypeAndTitle(1, title)
                .setFlags(5)
                .setAddress(String.format("%s-%s%s", referenceId, DateTimeUtils.currentFileTimestamp(), ".pdf"))
                .setEnabled(true)
                .addAttachment(referenceId)
                .putExtra("#LOGO#", settings.getReceiptSettings().getLogo())
                .putExtra("#STREET#", address.getStreet())
                .putExtra("#ZIP#", address.getZipCode())
                .putExtra("#CITY#", address.getCity())
                .putExtra("#PHONE#", address.getPhone1())
                .putExtra("#FAX#", address.getFax())
                .putExtra("#E-MAIL#", address.getEmail())
                .putExtra("#DATE#", DateTimeUtils.formatDateTime(date))
                .putExtra("#INDEX#", String.valueOf(number))
                .putExtra("#NAME#", accountName)
                .putExtra("#USER_NAME#", userName)
                .putExtra("#AMOUNT#", CurrencyUtils.formatNumber(amount, true, true))
                .putExtra("#USAGE#", purposeDescription)
                .putExtra("#FOOTER#", settings.getReceiptSettings().getFooterText())
                .putExtra("#TSE#", tseData.buildInformationHtml(tssStatus))
                .toBundle();
    }
}
