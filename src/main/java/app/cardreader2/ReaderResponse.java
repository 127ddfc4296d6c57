/*
 * Wraps the raw bytes returned by a card reader together with an optional ErrorCode; a null error
 * means success.
 */
package app.cardreader2;

import android.util.Base64;

public class ReaderResponse {
    private final byte[] data;
    private final ErrorCode error;

    public ReaderResponse(byte[] data) {
        this(data, null);
    }

    /**
     * Returns null for null or empty data and also when encoding throws AssertionError, so a null
     * result does not tell these cases apart.
     */
    public String getBase64() {
        if (data == null || data.length == 0) {
            return null;
        }

        String base64;
        try {
            base64 = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (java.lang.AssertionError e) {
            base64 = null;
            e.getMessage();
        }


        return base64;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show through
     * getData and getBase64.
     */
    public ReaderResponse(byte[] data, ErrorCode error) {
        this.data = data;
        this.error = error;
    }

    public byte[] getData() {
        return data;
    }

    public ErrorCode getError() {
        return error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    @Override
    public String toString() {
        return "ReaderResponse{" +
                ", mResponse='" + data + '\'' +
                ", mReaderError='" + error + '\'' +
                '}';
    }
}
