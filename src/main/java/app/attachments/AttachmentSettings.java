/*
 * Holds the two boolean flags for invoice and offer attachments, read from and written to JSON
 * under the keys attachInvoice and attachOffer. The copy constructor and getItem return an
 * independent copy of both flags. accepts reports whether two instances differ in either flag.
 */
package app.attachments;

import app.contract2.ItemFilter;
import app.util.JsonWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentSettings implements ItemFilter<AttachmentSettings> {

    private boolean attachInvoice;
    private boolean attachOffer;

    /**
     * Reads both flags through JsonWrapper, so what a missing key yields is decided by
     * JsonWrapper.getBoolean.
     */
    public AttachmentSettings(JSONObject data) {
        JsonWrapper json = new JsonWrapper(data);
        this.attachInvoice = json.getBoolean("attachInvoice");
        this.attachOffer   = json.getBoolean("attachOffer");
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("attachInvoice", attachInvoice)
                .put("attachOffer", attachOffer);
    }

	/* -------------------------------------------------------------------------
	 * Implementierung von ItemFilter
	 * ---------------------------------------------------------------------- */

    public AttachmentSettings(final AttachmentSettings r) { this.attachInvoice = r.attachInvoice;
                                                            this.attachOffer   = r.attachOffer; }

    /**
     * Returns true when either flag differs from r, and false for identical settings; e.g. this
     * {true, false} against r {true, true} gives true.
     */
    @Override
    public boolean accepts(final AttachmentSettings r) { return (this.attachInvoice != r.attachInvoice) || (this.attachOffer != r.attachOffer); }

    @Override
    public AttachmentSettings getItem() {
        return new AttachmentSettings(this);
    }

    /* -------------------------------------------------------------------------
     * Datenzugriff
     * ---------------------------------------------------------------------- */

    public boolean getAttachInvoice() { return attachInvoice; }
    public boolean getAttachOffer() { return attachOffer; }

    public void setAttachInvoice(boolean attachInvoice) { this.attachInvoice = attachInvoice; }
    public void setAttachOffer(boolean attachOffer) { this.attachOffer = attachOffer; }
}
