/*
 * Adds three items to a text selection action mode and, when one is tapped, adds or removes a span
 * over the selected range of the EditText's Editable. Bold and italic go through toggleStyle with
 * a StyleSpan style, while underline is handled inline with UnderlineSpan. Other items return
 * false, leaving them to the platform's own handling.
 */
package com.renrarex.online.old.components.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * The selection menu of the rich text fields: besides copy and paste it offers bold, italic and
 * underline, which toggle that style on the selected text.
 */
public class KnifeSelectionCallback implements ActionMode.Callback {
    /**
     * Item ids for the three added entries; they only need to differ from each other and from the
     * menu's other items.
     */
    private static final int BOLD = 0x6b01;
    private static final int ITALIC = 0x6b02;
    private static final int UNDERLINE = 0x6b03;

    private final Context context;
    private final EditText editText;

    public KnifeSelectionCallback(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.add(Menu.NONE, BOLD, 0, "B");
        menu.add(Menu.NONE, ITALIC, 1, "I");
        menu.add(Menu.NONE, UNDERLINE, 2, "U");
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False reports the menu as unchanged, so the three items stay as created.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        Editable text = editText.getText();
        // An empty selection or missing text changes nothing and leaves the tap unhandled.
        if (text == null || start >= end) {
            return false;
        }
        switch (item.getItemId()) {
            case BOLD:
                toggleStyle(text, start, end, Typeface.BOLD);
                return true;
            case ITALIC:
                toggleStyle(text, start, end, Typeface.ITALIC);
                return true;
            case UNDERLINE:
                UnderlineSpan[] lines = text.getSpans(start, end, UnderlineSpan.class);
                // Any underline overlapping the selection is removed whole, even the part outside
                // it; only when none overlaps is a new one added.
                if (lines.length > 0) {
                    for (UnderlineSpan span : lines) {
                        text.removeSpan(span);
                    }
                } else {
                    text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return true;
            default:
                return false;
        }
    }

    private static void toggleStyle(Editable text, int start, int end, int style) {
        boolean found = false;
        // Only spans of exactly this style count, so a BOLD_ITALIC span is removed by neither bold
        // nor italic; a match is removed whole, so with "Hello world" bold throughout, selecting
        // "Hello" and tapping B unbolds both words.
        for (StyleSpan span : text.getSpans(start, end, StyleSpan.class)) {
            if (span.getStyle() == style) {
                text.removeSpan(span);
                found = true;
            }
        }
        if (!found) {
            // Exclusive-exclusive bounds keep text typed at either edge of the range from taking
            // the style.
            text.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
