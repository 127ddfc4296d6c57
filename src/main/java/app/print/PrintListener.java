package app.print;

import java.io.File;

/**
 * Result of a print job: the file on success, a code and message on failure.
 */
public interface PrintListener {
    void onSuccess3(File file);

    void onFailure(int code, String message);
}
