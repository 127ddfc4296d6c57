// Stand-in for the card reader SDK (com.fenvevo.merchant.reader), which no registry serves: a plain device stand-in.
package com.fenvevo.merchant.reader.api;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * One checkout as the app hands it to the reader.
 */
public class SumUpPayment {

    public enum Currency {
        EUR("EUR");

        private final String isoCode;

        Currency(String isoCode) {
            this.isoCode = isoCode;
        }

        public String getIsoCode() {
            return isoCode;
        }
    }

    private BigDecimal total;
    private Currency currency;
    private String foreignTransactionId;
    private String title;
    private String receiptPhoneNumber;
    private String receiptEmailAddress;
    private HashMap<String, String> additionalInfo;
    private Boolean skipSuccess;
    private BigDecimal tip;

    private SumUpPayment() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Only the total, the currency and the success-screen skip can be set here, so the other
     * getters always return null; the SDK's builder also sets the title, receipt contacts, tip and
     * foreign transaction id.
     */
    public static class Builder {
        private final SumUpPayment payment = new SumUpPayment();

        public Builder total(BigDecimal total) {
            payment.total = total;
            return this;
        }

        public Builder currency(Currency currency) {
            payment.currency = currency;
            return this;
        }

        public Builder skipSuccessScreen() {
            payment.skipSuccess = true;
            return this;
        }

        public SumUpPayment build() {
            return payment;
        }
    }

    public BigDecimal getTotal() {
        return total;
    }

    public Currency getCurrency() {
        return currency;
    }

    public String getForeignTransactionId() {
        return foreignTransactionId;
    }

    public String getTitle() {
        return title;
    }

    public String getReceiptPhoneNumber() {
        return receiptPhoneNumber;
    }

    public String getReceiptEmailAddress() {
        return receiptEmailAddress;
    }

    public HashMap<String, String> getAdditionalInfo() {
        return additionalInfo;
    }

    public Boolean isSkipSuccess() {
        return skipSuccess;
    }

    public BigDecimal getTip() {
        return tip;
    }
}
