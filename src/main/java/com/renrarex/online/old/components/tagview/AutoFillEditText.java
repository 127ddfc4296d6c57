/*
 * An EditText that keeps a list of suggestion strings, filled from XML attributes or at runtime,
 * and passes each typed text to an AutoCompleteWatcher built over that list. Every constructor
 * ends in readAttributes, which creates the list and then the watcher, so the watcher always
 * receives the list after the XML entries are in it. The first text change is swallowed. Later
 * changes are remembered and forwarded, and each touch after that hands the remembered text back
 * to the helper.
 */
package com.renrarex.online.old.components.tagview;

import app.autocomplete.AutoCompleteHelper;
import app.autocomplete.AutoCompleteWatcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import app.attrs.StyleableAttributeIds;

import java.util.ArrayList;
import java.util.List;

public class AutoFillEditText extends AppCompatEditText {
    private List<String> suggestions;
    private AutoCompleteHelper autoFillListener;
    private boolean textInitialized;
    private String lastText;

    public AutoFillEditText(Context context) {
        super(context);

        readAttributes(context, null);
    }

    private void readAttributes(Context context, AttributeSet set) {

        suggestions = new ArrayList<>();
        if (set != null) {
            TypedArray array = context.obtainStyledAttributes(set, StyleableAttributeIds.AutoFillEditText);
            try {
                // Index 1 of the styleable array holds the suggestion entries; it is null when the
                // attribute is absent, hence the check below.
                CharSequence[] sugCntents = array.getTextArray(1);
                array.getString(0);
                if (sugCntents != null) {
                    for (CharSequence s : sugCntents) {
                        suggestions.add(s.toString());
                    }
                }

            } catch (Exception e) {
                // A failure here keeps whatever entries were added so far, and the watcher is
                // still created below.
                e.printStackTrace();
            } finally {

                // Recycled in finally so the TypedArray is returned even when reading throws.
                array.recycle();
            }
        }

        autoFillListener = new AutoCompleteWatcher(this, suggestions);

    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

        // The first call only sets the flag and is not forwarded or stored, so the helper never
        // sees the initial text.
        if (!textInitialized) {
            textInitialized = true;
            return;
        }

        lastText = text.toString();

        // Null until readAttributes has run.
        if (autoFillListener != null)
            autoFillListener.onTextChanged(lastText);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Before any text change has been seen, touches skip the helper entirely.
        if (!textInitialized) {
            return super.onTouchEvent(event);
        }

        if (autoFillListener != null)
            autoFillListener.setLastText(lastText == null ? "" : lastText);

        return super.onTouchEvent(event);

    }

    public AutoFillEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AutoFillEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public void addSuggestions(List<String> list) {
        // Appends to the shared list; duplicates are kept.
        suggestions.addAll(list);
    }

    /** Replaces the suggestions; the watcher keeps the same list. */
    public void updateSuggestions(List<String> list) {
        suggestions.clear();
        suggestions.addAll(list);
    }
}
