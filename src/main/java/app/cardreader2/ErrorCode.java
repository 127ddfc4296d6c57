/*
 * Common contract for error types that expose a numeric code, such as CardReaderError.
 */
package app.cardreader2;

public interface ErrorCode {
    int getCode();
}
