/*
 * Lists the states a background job can be in. Each state carries a fixed numeric code, from 0 to
 * 15 in declaration order, and a camel-case text name from toString.
 */
package app.core;

public enum JobState {
    NONE(0),
    RUNNING(1),
    WAITING_FOR_PIN_CALLBACK(2),
    WAITING_FOR_TAN_CALLBACK(3),
    WAITING_FOR_UNIVERSAL_CALLBACK(4),
    SUCCEEDED(5),
    FAILED(6),
    QUEUED(7),
    CANCELED(8),
    CANCELLATION_REQUESTED(9),
    WAITING_FOR_VALIDATION_CALLBACK(10),
    WAITING_FOR_AUTHENTICATION_CALLBACK(11),
    GENERAL_TERM_AND_CONDITIONS(12),

    WAITING_FOR_PHOTO_TAN_CALLBACK(13),
    WAITING_FOR_SMART_TAN_CALLBACK(14),
    EXCEPTION_IN_TAN_CALLBACK(15);

    private int code;

    /**
     * Codes are assigned explicitly, so reordering the constants does not change getCode results.
     */
    JobState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        switch (this) {
            case RUNNING:
                return "running";
            case WAITING_FOR_PIN_CALLBACK:
                return "waitingForPinCallback";
            case WAITING_FOR_TAN_CALLBACK:
                return "waitingForTanCallback";
            case WAITING_FOR_UNIVERSAL_CALLBACK:
                return "waitingForUniversalCallback";
            case SUCCEEDED:
                return "succeeded";
            case FAILED:
                return "failed";
            case QUEUED:
                return "queued";
            case CANCELED:
                return "canceled";
            case CANCELLATION_REQUESTED:
                return "cancellationRequested";
            case WAITING_FOR_VALIDATION_CALLBACK:
                return "waitingForValidationCallback";
            case WAITING_FOR_AUTHENTICATION_CALLBACK:
                return "waitingForAuthenticationCallback";
            // Note the plural "Terms" in the text, although the constant name is singular.
            case GENERAL_TERM_AND_CONDITIONS:
                return "generalTermsAndConditions";

            case WAITING_FOR_PHOTO_TAN_CALLBACK:
                return "waitingForPhotoTanCallback";
            case WAITING_FOR_SMART_TAN_CALLBACK:
                return "waitingForSmartTanCallback";
            case EXCEPTION_IN_TAN_CALLBACK:
                return "exceptionInTanCallback";
            // Only NONE reaches this branch, since every other constant has its own case.
            default:
                return "none";
        }
    }
}
