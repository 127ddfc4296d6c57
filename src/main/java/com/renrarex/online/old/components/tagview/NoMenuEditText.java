/*
 * An EditText with the text-selection action menu, long-press and spelling suggestions all turned
 * off. Each constructor stores the context and calls configure, which installs a callback that
 * refuses to start any selection action mode.
 */
package com.renrarex.online.old.components.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

public class NoMenuEditText extends EditText {


    private final Context context;
    public NoMenuEditText(Context context) {
        super(context);

        this.context=context;
        configure();
    }

    private void configure() {
        // Because onCreateActionMode returns false, the selection action mode is cancelled, so no
        // cut, copy or paste bar appears.
        setCustomSelectionActionModeCallback(new ActionCallback());
        // Without this, a long press would still start selection.
        setLongClickable(false);
    }




    public NoMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context=context;
        configure();
    }

    public NoMenuEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context=context;
        configure();
    }

    @Override
    public boolean isSuggestionsEnabled() {
        // Returning false stops TextView from offering spelling suggestions.
        return false;
    }

    private class ActionCallback implements ActionMode.Callback{
        private final String tag= NoMenuEditText.class.getSimpleName();
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // False here is what aborts the action mode; returning true would show the empty menu.
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }
}
