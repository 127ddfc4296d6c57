package app.textformat;

import android.text.InputType;

/** The keyboard for the next mask character: digits for '9', capitals for 'A', else text. */
public final class InputTypes {
    private InputTypes() {
    }

    public static int typeOf(char maskChar) {
        switch (maskChar) {
            case MaskChars.DIGIT:
                return InputType.TYPE_CLASS_NUMBER;
            case MaskChars.UPPER:
            case MaskChars.ALNUM:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }
}
