/*
 * Formats an EditText's content against a mask while the user types. Mask positions that hold the
 * placeholder are fixed separators: applyMask strips placeholders from the text and rebuilds it,
 * inserting them where the mask has them and passing every other character through MaskChars for
 * its slot. beforeTextChanged records the text and cursor. onTextChanged then rewrites the field
 * with the masked text, or restores the previous text when the input does not fit. The selfChange
 * flag makes the callback caused by that rewrite only place the cursor. After each change the
 * keyboard input type follows the next non-placeholder mask character.
 */
package app.textformat;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaskedTextWatcher implements TextWatcher {
    private final String mask;
    private final char placeholder;
    private final EditText editText;
    /**
     * Set just before the watcher calls setText itself, so the callback that call triggers places
     * the cursor instead of masking again.
     */
    private boolean selfChange;
    /**
     * Cursor to apply once the watcher's own setText has gone through.
     */
    private int pendingCursor;
    /**
     * Selection end before the current edit; backwardCursor also changes it while computing.
     */
    private int cursor;
    /**
     * Flag bits kept from the field's original type and OR'ed into every type set later.
     */
    private int inputType;
    private String previousText;

    public MaskedTextWatcher(String mask, EditText editText) {
        this(mask, editText, ' ');
    }

    public MaskedTextWatcher(String mask, EditText editText, char placeholder) {
        this.mask = mask;
        this.editText = editText;
        this.placeholder = placeholder;
        this.inputType = inputTypeOf(editText);
        updateInputType();
    }

    // keeps the password variation bits of the original input type
    private int inputTypeOf(EditText editText) {
        int currentInputType = editText.getInputType();
        // Combined, the four masks keep exactly bits 0xF0 of the current type, e.g. 0x81 gives
        // 0x80; the low bits are cleared so the value from InputTypes.typeOf provides them.
        return (currentInputType & 0xe0)
                | (currentInputType & 0x80)
                | (currentInputType & 0x90)
                | (currentInputType & 0x10);
    }

    private String applyMask(String text) throws MaskException {
        // Placeholders are removed first so already masked text can be masked again. E.g. with
        // placeholder ' ' and a mask of two slots, a space and two slots, "12 3" becomes "123",
        // then the formatted 1 and 2, a space and the formatted 3.
        String toMask = text.replace(String.valueOf(placeholder), "");
        StringBuilder builder = new StringBuilder();
        int maskIndex = 0;
        for (char c : toMask.toCharArray()) {
            // More characters than the mask has slots raise MaskException, which onTextChanged
            // treats as a rejected edit.
            if (maskIndex >= mask.length()) {
                throw new MaskException();
            }
            // A run of mask placeholders is copied only in front of a following character, so
            // masked text never ends in placeholders.
            while (maskIndex < mask.length() && mask.charAt(maskIndex) == placeholder) {
                builder.append(placeholder);
                maskIndex++;
            }
            if (maskIndex >= mask.length()) {
                throw new MaskException();
            }
            builder.append(formatChar(c, maskIndex));
            maskIndex++;
        }
        return builder.toString();
    }

    private char formatChar(char raw, int index) throws MaskException {
        return MaskChars.format(raw, mask.charAt(index));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
        cursor = editText.getSelectionEnd();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The callback caused by the watcher's own setText only moves the cursor and clears the
        // flag.
        if (selfChange) {
            editText.setSelection(pendingCursor);
            selfChange = false;
        } else {
            try {
                String applyMask = applyMask(s.toString());
                // Rewriting only when masking changed something stops the watcher from reacting to
                // its own unchanged output.
                if (!applyMask.equals(s.toString())) {
                    selfChange = true;
                    pendingCursor = computeCursor(count, applyMask);
                    editText.setText(applyMask);
                }
            } catch (MaskException maskException) {
                // A rejected edit restores the text and cursor recorded in beforeTextChanged.
                selfChange = true;
                pendingCursor = cursor;
                editText.setText(previousText);
            }
        }
    }

    private int computeCursor(int count, String masked) {
        if (masked.length() == 0) {
            return 0;
        }
        // count is the number of characters inserted: 1 or more means typing or pasting, 0 means a
        // deletion.
        if (count >= 1) {
            return forwardCursor(masked);
        }
        return backwardCursor(masked);
    }

    private int forwardCursor(String masked) {
        if (cursor >= masked.length()) {
            return masked.length();
        }
        // A placeholder at the old cursor means the new character landed after it, so the cursor
        // moves two. E.g. typing at cursor 2 in "12" gives "12 3" and cursor 4.
        if (masked.charAt(cursor) == placeholder) {
            return cursor + 2;
        }
        return cursor + 1;
    }

    private int backwardCursor(String masked) {
        // A cursor past the new end is clamped without stepping back. E.g. deleting the last
        // character of "12 3" at cursor 4 masks to "12", and the cursor becomes 2.
        if (cursor > masked.length()) {
            cursor = masked.length();
        } else {
            cursor--;
        }
        if (cursor < 0) {
            return 0;
        }
        if (cursor - 1 < 0) {
            return cursor;
        }
        // A placeholder just before the cursor is skipped as well, so the cursor lands before the
        // separator.
        if (masked.charAt(cursor - 1) == placeholder) {
            return cursor - 1;
        }
        return cursor;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (selfChange)
            editText.setSelection(pendingCursor);
        updateInputType();
    }

    private void updateInputType() {
        // At or past the end of the mask the current input type is kept.
        if (editText.getSelectionEnd() >= mask.length())
            return;
        char next = nextMaskChar();
        if (next == placeholder)
            return;
        editText.setInputType(InputTypes.typeOf(next) | inputType);
    }

    private char nextMaskChar() {
        int cursor = editText.getSelectionEnd();
        // Skips placeholder slots to find the mask character that the next keystroke will fill.
        while (cursor < mask.length() && mask.charAt(cursor) == placeholder)
            cursor++;
        return mask.charAt(cursor);
    }
}
