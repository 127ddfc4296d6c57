// Stand-in for the Knife rich text editor (io.github.mthli:knife), which no registry serves: an EditText that reads and writes its text as simple HTML.
package io.github.mthli.knife;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.style.CharacterStyle;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Converts between its text and simple HTML. Unlike Knife, which also handles bullets, quotes and
 * links, it covers only bold, italic, underline, strike-through and line breaks.
 */
public class KnifeText extends AppCompatEditText {

    public KnifeText(Context context) {
        super(context);
    }

    public KnifeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KnifeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the given HTML (b, i, u, s and br tags keep their meaning).
     */
    public void fromHtml(String source) {
        setText(Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY));
    }

    /**
     * The text as HTML: bold, italic, underline and strike-through as tags, line breaks as br.
     */
    public String toHtml() {
        Editable text = getEditableText();
        StringBuilder out = new StringBuilder();
        int next;
        for (int i = 0; i < text.length(); i = next) {
            next = text.nextSpanTransition(i, text.length(), CharacterStyle.class);
            StringBuilder close = new StringBuilder();
            for (CharacterStyle style : text.getSpans(i, next, CharacterStyle.class)) {
                String tag = tagOf(style);
                if (tag != null && text.getSpanStart(style) <= i && text.getSpanEnd(style) >= next) {
                    out.append('<').append(tag).append('>');
                    close.insert(0, "</" + tag + ">");
                }
            }
            for (int c = i; c < next; c++) {
                char ch = text.charAt(c);
                if (ch == '\n') {
                    out.append("<br>");
                } else if (ch == '<') {
                    out.append("&lt;");
                } else if (ch == '>') {
                    out.append("&gt;");
                } else if (ch == '&') {
                    out.append("&amp;");
                } else {
                    out.append(ch);
                }
            }
            out.append(close);
        }
        return out.toString();
    }

    private static String tagOf(CharacterStyle style) {
        if (style instanceof StyleSpan) {
            int s = ((StyleSpan) style).getStyle();
            return s == Typeface.BOLD ? "b" : s == Typeface.ITALIC ? "i" : null;
        }
        if (style instanceof UnderlineSpan) {
            return "u";
        }
        if (style instanceof StrikethroughSpan) {
            return "s";
        }
        return null;
    }
}
