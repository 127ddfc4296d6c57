/*
 * Lists card reader failures as ErrorCode values; every constant carries the same code 3, so only
 * name() tells them apart.
 */
package app.cardreader2;

public enum CardReaderError implements ErrorCode {

    GENERAL_ERROR(3),
    TRANSPORT_ERROR(3),
    TRANSPORT_DISCONNECTED(3),
    TRANSMISSION_ERROR(3),
    NOT_ALLOWED(3),
    INVALID_SEQUENCE_NUMBER_IN_PROTECTED_MODE(3);

    public int errorCode;

    @Override
    public int getCode(){
        return errorCode;
    }

    CardReaderError(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * For example, GENERAL_ERROR prints as CardReaderError{Name = GENERAL_ERROR mErrorCode=3}.
     */
    @Override
    public String toString() {
        return "CardReaderError{" +
                "Name = " + name() +
                " mErrorCode=" + errorCode +
                '}';
    }
}
