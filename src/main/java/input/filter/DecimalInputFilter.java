/*
 * Restricts text typed into a field to a decimal number with limited integer and fraction digits
 * and an optional leading minus. filter() first reduces the inserted text to digits, a minus at
 * position 0 and separators; both '.' and ',' become the locale separator. It then builds the text
 * the field would hold and rejects the edit by returning an empty string when digit counts, sign,
 * separator count or parsing fail. Returning null keeps the insert as typed.
 */
package input.filter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

import app.util.NumberUtils;

public class DecimalInputFilter implements InputFilter {
    protected static final String decimalSeparator = NumberUtils.getDecimalSeparator();
    protected boolean allowNegative;
    protected int maxIntegerDigits;
    protected int maxDecimalDigits;

    public DecimalInputFilter(boolean allowNegative, int maxIntegerDigits, int maxDecimalDigits) {
        this.allowNegative=allowNegative;
        this.maxIntegerDigits=maxIntegerDigits;
        this.maxDecimalDigits=maxDecimalDigits;
    };

    /**
     * Example, with '.' as separator and 2 decimal digits: '1.25' passes, while '1.250' and
     * '1.2.5' fail. Any separator fails when maxDecimalDigits is 0.
     */
    private boolean hasValidDecimals(String text) {
        int firstSep = text.indexOf(decimalSeparator);
        int lastSep = text.lastIndexOf(decimalSeparator);
        return (firstSep<0)||
               (maxDecimalDigits>0 && firstSep==lastSep && text.length()-(firstSep+1)<=maxDecimalDigits);
    };

    private boolean hasValidSign(String text) {
        int firstMinus = text.indexOf("-");
        int lastMinus  = text.lastIndexOf("-");
        // A minus is valid only once and only at index 0, and only when negatives are allowed.
        return (firstMinus<0) || (allowNegative && firstMinus==0 && firstMinus==lastMinus);
    }

    /**
     * Uses dstart so that a minus survives only when it lands at the very start of the field. For
     * example, a '-' inserted at offset 3 is dropped.
     */
    private String sanitize(String text, int dstart) {
        StringBuilder result = new StringBuilder(text.length());
        for (int n=0, max=text.length(); n<max; n++) {
            char ch = text.charAt(n);
            int position = dstart+n;
            if ("01234567890".indexOf(ch)>=0)
                result.append( ch );
            else if ("-".indexOf(ch)>=0 && position==0)
                result.append( ch );
            else if (".,".indexOf(ch)>=0)
                // accepting comma and point as decimal. we normalize to the expected decimal separator
                result.append( decimalSeparator );
        }
        return result.toString();
    };

    @Override
    public CharSequence filter(CharSequence sequence, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence input = null;
        // look for special cases
        if (sequence==null)
            return null;

        String inputText = sequence.subSequence(start,end).toString();
        String sanitizedText = sanitize(inputText, dstart);

        // If every character was stripped, the edit is rejected. If only some were stripped, the
        // cleaned sequence is returned instead of null so the field receives the normalised text.
        if (sanitizedText.isEmpty())
            return "";
        else if (!sanitizedText.equals(inputText)) {
            input = new StringBuilder(sequence).replace(start,end,sanitizedText);
            inputText = sanitizedText;
        }

        // Simulates the edit by replacing dest's selected range with the cleaned insert.
        String replacement = new StringBuilder(dest.length()-(dend-dstart) + inputText.length())
                                    .append(dest)
                                    .replace(dstart,dend,inputText)
                                    .toString();
        // the sign is not counted as a digit
        String digits = replacement.replace("-","");
        String[] parts = digits.split(Pattern.quote(decimalSeparator));
        // validate against our expectation. The goal is to reject everything, that does not make sense somehow - while still allowing to create valid entries
        try {
            // Digit limits apply only when maxIntegerDigits is positive. Example with limits 3 and
            // 2: '1234' and '1.234' are rejected.
            if (maxIntegerDigits>0 && (
                maxIntegerDigits<parts[0].length() ||
                (parts.length==2 && maxDecimalDigits<parts[1].length())
            ))
                return "";
            if (!hasValidSign(replacement))
                return "";
            // Parsing catches anything the checks above let through; a value that fails to parse
            // rejects the edit through the catch below.
            if (hasValidDecimals(replacement)) {
                if (maxDecimalDigits==0)
                    Integer.parseInt(replacement);
                else
                    Double.parseDouble(replacement.replace(decimalSeparator,"."));
                return input;   // null keeps the original input
            }
            else
                return "";
        }
        catch(Exception e) {
            // no valid value
            return "";
        }
    }

}
