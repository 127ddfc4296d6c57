/*
 * Parses the TSE transaction block of a receipt, including its nested log and signature objects,
 * and renders it as HTML for the printed receipt. buildInformationHtml loads the
 * tse_information.html asset and replaces its #TSE_...# placeholders with the parsed values and a
 * localized status text.
 */
package app.cashbook;

import android.content.Context;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;

import org.json.JSONObject;

import app.util.DateTimeUtils;
import app.util.JsonWrapper;
import app.print.PrintUtils;

/* /////////////////////////////////////////////////////////////////////////////
 * Modul       : CashRegister
 * Komponente  : TseData
 * ///////////////////////////////////////////////////////////////////////// */

public class TseData {

    private final long timeStart;
    private final long timeEnd;
    private final String qrCodeData;
    private final String revision;
    private final TseLog log;
    private final TseSignature signature;
    private final String tssId;
    private final String recordId;
    private final String transactionNumber;
    private final String state;
    private final String certificateSerial;
    private final String clientSerialNumber;

    public TseData(final JSONObject data) {

        // The JSON keys here use snake case and _id, unlike the camel case keys of the surrounding
        // receipt.
        final JsonWrapper json = new JsonWrapper(data);

        timeStart           = json.getLong("time_start");
        timeEnd             = json.getLong("time_end");
        qrCodeData          = json.getString("qr_code_data");
        revision            = json.getString("revision");
        log                 = new TseLog(json.getJsonObject("log"));
        signature           = new TseSignature(json.getJsonObject("signature"));
        tssId               = json.getString("tss_id");
        recordId            = json.getString("_id");
        transactionNumber   = json.getString("number");
        state               = json.getString("state");
        certificateSerial   = json.getString("certificate_serial");
        clientSerialNumber  = json.getString("client_serial_number");
    }

    /* -------------------------------------------------------------------------
     * Hilfsfunktion für die Bondaten
     * ---------------------------------------------------------------------- */

    private String getStatusText(final String tssStatus) {
        final Context context = App.getAppContext();
        final int resId;

        // Maps the backend status string to a string resource, e.g. failed to
        // cash_register_tse_tss_failed. Any other value falls back to unknown, while a null status
        // makes the string switch throw NullPointerException.
        switch (tssStatus) {
            case "success":
                resId = R.string.cash_register_tse_tss_success;
                break;
            case "failed":
                resId = R.string.cash_register_tse_tss_failed;
                break;
            case "noTss":
                resId = R.string.cash_register_tse_no_tss;
                break;
            default:
                resId = R.string.unknown;
        }

        // The text is resolved through App.getAppContext, so no caller context is needed.
        return context.getString(resId);
    }

    /**
     * Each replace swaps every occurrence of its placeholder. The start and stop times go through
     * DateTimeUtils.formatDateTime, and the signature value, hash algorithm and public key all
     * come from the parsed signature.
     */
    public String buildInformationHtml(final String tssStatus) {

        // A null value in any of the replaced fields makes String.replace throw.
        return PrintUtils.loadAsset(App.getAppContext(), "tse_information.html")
						.replace("#TSE_TRANSACTION#", transactionNumber)
						.replace("#TSE_SIGNATURE_COUNTER#", signature.getCounter())
						.replace("#TSE_START#", DateTimeUtils.formatDateTime(timeStart))
						.replace("#TSE_STOP#", DateTimeUtils.formatDateTime(timeEnd))
						.replace("#TSE_SERIAL#", tssId)
						.replace("#TSE_TIME_FORMAT#", log.getTimestampFormat())
						.replace("#TSE_SIGNATURE#", getSignature().getValue())
						.replace("#TSE_HASHTYPE#", getSignature().getAlgorithm())
						.replace("#TSE_PUBLIC#", getSignature().getPublicKey())
						.replace("#TSE_STATUS#", getStatusText(tssStatus));
	}

	public TseSignature getSignature() { return signature; }
}
