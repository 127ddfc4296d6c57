package com.renrarex.online.old.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import auth2.RedirectRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped. Every field starts null, and the response fills only those
 * it contains.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionData implements Serializable {

    private String transactionId;
    private String transactionState;
    private String errorCode;
    private String errorMessage;
    private String finishedAt;
    private ContactSetupInfo contactSetupInfo;
    private StepData contactSetupResult;
    private AccountBank activatedAccountResult;

    // Responses
    @SerializedName("providePinRequest")
    private PinRequest providePinRequest;

    /**
     * Each Gson name equals its field name, which keeps the JSON key fixed if the field is
     * renamed.
     */
    @SerializedName("provideTanRequest")
    private ProvideTanRequest provideTanRequest;
    @SerializedName("provideUniversalRequest")
    private ProvideUniversalRequest provideUniversalRequest;
    private RedirectRequest mProvideRedirectRequest;

    /**
     * Sets only the id and state; result, error and request fields stay null until set.
     */
    public TransactionData(String transactionId, String transactionState) {
        this.transactionId = transactionId;
        this.transactionState = transactionState;
    }

    /**
     * The JSON mappers use this to create an empty instance and then fill it.
     */
    public TransactionData() {
    }

    /**
     * @return the activatedAccountResult
     */
    public AccountBank getActivatedAccountResult() {
        return activatedAccountResult;
    }

    /**
     * @return the contactSetupInfo
     */
    public ContactSetupInfo getContactSetupInfo() {
        return contactSetupInfo;
    }

    /**
     * @return the contactSetupResult
     */
    public StepData getContactSetupResult() {
        return contactSetupResult;
    }

    /**
     * @return the errorCode
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * @return the errorMessage
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * @return the finishedAt
     */
    public String getFinishedAt() {
        return finishedAt;
    }

    /**
     * @return the providePinRequest
     */
    public PinRequest getProvidePinRequest() {
        return providePinRequest;
    }

    /**
     * @return the redirect request
     */
    public RedirectRequest getProvideRedirectRequest() {
        return mProvideRedirectRequest;
    }

    /**
     * @return the provideTanRequest
     */
    public ProvideTanRequest getProvideTanRequest() {
        return provideTanRequest;
    }

    /**
     * @return the provideUniversalRequest
     */
    public ProvideUniversalRequest getProvideUniversalRequest() {
        return provideUniversalRequest;
    }

    /**
     * @return the transactionId
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * @return the transactionState
     */
    public String getTransactionState() {
        return transactionState;
    }

    /**
     * @param activatedAccountResult the activatedAccountResult to set
     */
    public void setActivatedAccountResult(
            AccountBank activatedAccountResult) {
        this.activatedAccountResult = activatedAccountResult;
    }

    /**
     * @param contactInfo the contactSetupInfo to set
     */
    public void setContactSetupInfo(ContactSetupInfo contactInfo) {
        this.contactSetupInfo = contactInfo;
    }

    /**
     * @param contactSetupResult the contactSetupResult to set
     */
    public void setContactSetupResult(StepData contactSetupResult) {
        this.contactSetupResult = contactSetupResult;
    }

    /**
     * @param errorCode the errorCode to set
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * @param errorMessage the errorMessage to set
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * @param finishedAt the finishedAt to set
     */
    public void setFinishedAt(String finishedAt) {
        this.finishedAt = finishedAt;
    }

    /**
     * @param providePinRequest the providePinRequest to set
     */
    public void setProvidePinRequest(PinRequest providePinRequest) {
        this.providePinRequest = providePinRequest;
    }

    /**
     * @param providePinRequest the redirect request to set
     */
    public void setProvideRedirectRequest(RedirectRequest providePinRequest) {
        this.mProvideRedirectRequest = providePinRequest;
    }

    /**
     * @param provideTanRequest the provideTanRequest to set
     */
    public void setProvideTanRequest(ProvideTanRequest provideTanRequest) {
        this.provideTanRequest = provideTanRequest;
    }

    /**
     * @param provideUniversalRequest the provideUniversalRequest to set
     */
    public void setProvideUniversalRequest(
            ProvideUniversalRequest provideUniversalRequest) {
        this.provideUniversalRequest = provideUniversalRequest;
    }

    /**
     * @param transactionId the transactionId to set
     */
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * @param transactionState the transactionState to set
     */
    public void setTransactionState(String transactionState) {
        this.transactionState = transactionState;
    }
}
