package app.textformat;

/** Thrown when typed text does not fit its input mask. */
public class MaskException extends Exception {
    public MaskException() {
        super("text does not fit the mask");
    }
}
