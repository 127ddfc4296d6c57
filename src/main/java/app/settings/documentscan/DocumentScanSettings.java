/*
 * Holds the document-scan OCR toggle and exposes it through the ItemFilter contract, where getItem
 * hands out copies rather than this instance.
 */
package app.settings.documentscan;

import app.contract2.ItemFilter;

public class DocumentScanSettings implements ItemFilter<DocumentScanSettings> {

    private boolean useOcr;

    public DocumentScanSettings(boolean useOcr) {
        this.useOcr = useOcr;
    }

    public DocumentScanSettings(DocumentScanSettings source) {
        useOcr = source.useOcr;
    }

    // Implement ItemFilter<DocumentScanSettings>
    @Override
    public boolean accepts(DocumentScanSettings other) {
        // Compares only the OCR flag and returns true when the flags differ: true against false
        // gives true, and two equal flags give false.
        return useOcr != other.useOcr;
    }

    @Override
    public DocumentScanSettings getItem() {
        // Returns a copy, so later setUseOcr calls on this object leave the returned item
        // unchanged.
        return new DocumentScanSettings(this);
    }
    // End implement ItemFilter<DocumentScanSettings>
    public void setUseOcr(boolean useOcr) {
        this.useOcr = useOcr;
    }

    public boolean getUseOcr() { return useOcr; }
}
