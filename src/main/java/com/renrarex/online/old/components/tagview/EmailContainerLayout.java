package com.renrarex.online.old.components.tagview;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

import app.util.EmailValidator;

/**
 * The recipients of a mail as tags, with an input field at the end that suggests known
 * addresses. A typed address becomes a tag on "done", on a comma or space, or when the user
 * leaves the field; text that is no email address stays in the field.
 */
public class EmailContainerLayout extends TagContainerLayout {
    private final AutoFillEditText input;
    private final List<String> suggestedEmails = new ArrayList<>();
    private Object owner;

    public EmailContainerLayout(Context context) {
        this(context, null);
    }

    public EmailContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmailContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        input = new AutoFillEditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setSingleLine(true);
        input.setMinWidth(dp(120));
        input.setBackground(null);
        input.setOnEditorActionListener((v, actionId, event) -> {
            commitPendingInput(null);
            return actionId == EditorInfo.IME_ACTION_DONE;
        });
        input.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                commitPendingInput(null);
            }
        });
        addView(input);
        setIsTagViewClickable(true);
    }

    public AutoFillEditText getInput() {
        return input;
    }

    public List<String> getSuggestedEmails() {
        return suggestedEmails;
    }

    public void setSuggestedEmails(List<String> emails) {
        suggestedEmails.clear();
        if (emails != null) {
            for (String email : emails) {
                if (email != null && !suggestedEmails.contains(email)) {
                    suggestedEmails.add(email);
                }
            }
        }
        input.updateSuggestions(suggestedEmails);
    }

    /** The screen the addresses are entered on. */
    public void setCurrentFragment(Object fragment) {
        owner = fragment;
    }

    public void setBaseAddEditActivity(Activity activity) {
        owner = activity;
    }

    public Object getOwner() {
        return owner;
    }

    public void clearTags() {
        removeAllTags();
    }

    public void clear() {
        removeAllTags();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        input.setEnabled(enabled);
    }

    /**
     * Turns what is typed into tags: each valid address, split at commas, semicolons or spaces,
     * becomes a tag (once); the rest stays in the field.
     */
    public void commitPendingInput(Activity activity) {
        String text = input.getText() == null ? "" : input.getText().toString();
        StringBuilder rest = new StringBuilder();
        for (String part : text.split("[,;\\s]+")) {
            if (part.isEmpty()) {
                continue;
            }
            if (EmailValidator.isValid(part)) {
                if (!tags.contains(part)) {
                    addTag(part);
                }
            } else {
                if (rest.length() > 0) {
                    rest.append(' ');
                }
                rest.append(part);
            }
        }
        if (!rest.toString().equals(text)) {
            input.setText(rest.toString());
            input.setSelection(input.length());
        }
    }

    /** Takes what is typed as tags and closes the keyboard. */
    public void hideKeyboard(Activity activity) {
        commitPendingInput(activity);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        input.clearFocus();
    }

    public void finishEditing(Activity activity) {
        hideKeyboard(activity);
    }

    public void onOutsideTouch(Activity activity) {
        hideKeyboard(activity);
    }
}
