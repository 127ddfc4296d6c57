/*
 * Carries a progress message; the shown constructor leaves the numeric progress null, and toString
 * prints it as null.
 */
package app.contract2;

import android.annotation.SuppressLint;

public class Progress {
    protected final Integer progress;
    protected final String message;

    public Progress(String message) {
        this.progress = null;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public Integer getProgress() {
        return progress;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        return String.format("Progress{progress: %s, message: '%s'}",
            this.progress, this.message);
    }
}
