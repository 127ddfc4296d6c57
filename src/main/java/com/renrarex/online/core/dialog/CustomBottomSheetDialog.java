/*
 * Builds and runs a bottom sheet dialog from a fluent builder. SheetBuilder fills a SheetOptions,
 * and show inflates the layout, fills or hides each optional view depending on whether its option
 * is set, registers the dialog as listener for buttons, input and lifecycle events, and then shows
 * it. Button clicks, list picks, the editor Done action, cancel and timeout each store a result
 * code and, where there is one, result data on the dialog before it closes. onDismiss then stops
 * the timer and hands the request code, result code and data to the dismiss listener.
 */
package com.renrarex.online.core.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.dialog.CustomAdapter;
import app.dialog.ListItem;
import app.dialog.OnSelectListener;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import ui.adapter.BaseListAdapter;

public class CustomBottomSheetDialog extends BottomSheetDialog
        implements View.OnClickListener, DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
        DialogInterface.OnKeyListener, DialogInterface.OnShowListener, TextView.OnEditorActionListener,
        BaseListAdapter.OnItemClickListener
{

    /**
     * Adds the settings used only by the sheet. A null inputText hides the input box, while any
     * non-null text, even an empty one, shows it and makes the positive button return the typed
     * text.
     */
    protected static class SheetOptions extends DialogOptions
    {
        public int imageId;
        public int iconId;
        public String inputText;
        public int inputType;
        public OnSelectListener dismissListener;
    }

    public static class SheetBuilder
    {
        protected final SheetOptions options = new SheetOptions();

        public SheetBuilder()
        {
            this(0);
        }

        /**
         * A resId of 0 makes show fall back to the default dialog_custom layout, unless a custom
         * view has been set.
         */
        public SheetBuilder(int resId)
        {
            options.customLayoutId = resId;
        }

        public SheetBuilder setCancelable(boolean cancelable)
        {
            options.cancelable = cancelable;
            return this;
        }

        public SheetBuilder setDismissListener(OnSelectListener listener)
        {
            options.dismissListener = listener;
            return this;
        }

        public SheetBuilder setItems(ArrayList<ListItem> items)
        {
            return setItems(items, null);
        }

        public SheetBuilder setItems(ArrayList<ListItem> items, ListItem selected)
        {
            return setItems(items, true, selected);
        }

        /**
         * Rebuilds the list from scratch and drops disabled items. With includeSelected, the
         * selected item is put first and is added even if it is disabled. For items A, B, C with B
         * selected this gives B, A, C. With includeSelected false it gives A, B, C, and B is still
         * passed on as the selected item.
         */
        public SheetBuilder setItems(ArrayList<ListItem> items, boolean includeSelected, ListItem selected)
        {
            options.selectedItem = selected;
            options.items.clear();
            if (null != selected && includeSelected)
            {
                options.items.add(selected);
            }
            for (ListItem item : items)
            {
                if (!item.isEnabled())
                {
                    continue;
                }
                // Skips the selected item here when it was already placed first, so it appears
                // only once.
                if (item != selected || !includeSelected)
                {
                    options.items.add(item);
                }
            }
            return this;
        }

        /**
         * Clearing the string leaves only the resource id, which show checks first anyway.
         */
        public SheetBuilder setMessage(int resId)
        {
            options.messageId = resId;
            options.message = "";
            return this;
        }

        public SheetBuilder setNegativeButton(int resId)
        {
            options.negativeTextId = resId;
            options.negativeText = "";
            return this;
        }

        public SheetBuilder setPositiveButton(int resId)
        {
            options.positiveTextId = resId;
            options.positiveText = "";
            return this;
        }

        public SheetBuilder setTitle(int resId)
        {
            options.titleId = resId;
            options.title = "";
            return this;
        }

        public SheetBuilder setSelectable(boolean selectable)
        {
            options.selectable = selectable;
            return this;
        }

        /**
         * Every optional view lookup is null-checked, so a custom layout may leave out any of
         * them. The content view has to be set first because findViewById searches it. The request
         * code is passed back to the dismiss listener so a caller can tell its dialogs apart.
         */
        public CustomBottomSheetDialog show(Context context, int requestCode)
        {
            CustomBottomSheetDialog dialog = new CustomBottomSheetDialog(context);

            if (options.customView != null)
            {
                dialog.setContentView(options.customView);
            }
            else if (options.customLayoutId != 0)
            {
                dialog.setContentView(options.customLayoutId);
            }
            else
            {
                dialog.setContentView(R.layout.dialog_custom);
            }

            // Set up title
            TextView title = dialog.findViewById(R.id.tv_title);
            // The title divider is hidden together with a missing title and otherwise keeps the
            // visibility the layout gives it.
            View divider = dialog.findViewById(R.id.view_divider_title);
            if (title != null)
            {
                if (options.titleId != 0)
                {
                    title.setText(options.titleId);
                }
                else if (!TextUtils.isEmpty(options.title))
                {
                    title.setText(options.title);
                }
                else
                {
                    GuiUtils.setVisible(title, false);
                    GuiUtils.setVisible(divider, false);
                }
            }

            // Set up image
            ImageView image = dialog.findViewById(R.id.iv_image);
            if (image != null)
            {
                if (options.imageId != 0)
                {
                    image.setImageResource(options.imageId);
                }
                else
                {
                    GuiUtils.setVisible(image, false);
                }
            }

            // Set up primary message
            TextView message = dialog.findViewById(R.id.tv_message);
            divider = dialog.findViewById(R.id.view_divider_message);
            if (message != null)
            {
                if (options.messageId != 0)
                {
                    // The message is parsed as HTML and given LinkMovementMethod so its links can
                    // be tapped; the resource id wins over the string.
                    message.setText(Html.fromHtml(dialog.getContext().getString(options.messageId)));
                    message.setLinksClickable(true);
                    message.setMovementMethod(LinkMovementMethod.getInstance());
                }
                else if (!TextUtils.isEmpty(options.message))
                {
                    message.setText(Html.fromHtml(options.message));
                    message.setLinksClickable(true);
                    message.setMovementMethod(LinkMovementMethod.getInstance());
                }
                else
                {
                    GuiUtils.setVisible(message, false);
                }
            }

            // Set up icon
            ImageView icon = dialog.findViewById(R.id.iv_icon);
            if (icon != null)
            {
                if (options.iconId != 0)
                {
                    icon.setImageResource(options.iconId);
                }
                else
                {
                    GuiUtils.setVisible(icon, false);
                }
            }

            // Set up text edit box
            EditText input = dialog.findViewById(R.id.et_input);
            if (input != null)
            {
                if (options.inputText != null)
                {
                    input.setText(options.inputText);
                    input.setInputType(options.inputType);
                    input.setOnEditorActionListener(dialog);
                    // Storing the field switches the positive button from result code 3 to code 2
                    // with the typed text, and lets onShow give it focus.
                    dialog.inputField = input;
                }
                else
                {
                    // Hiding the input here feeds the divider check below, which shows the message
                    // divider only if the message, icon or input stayed visible.
                    GuiUtils.setVisible(input, false);
                }
            }

            // Set divider visibility
            GuiUtils.setVisible(divider,
                      ((message != null && message.getVisibility() == View.VISIBLE)
                    || (icon != null && icon.getVisibility() == View.VISIBLE)
                    || (input != null && input.getVisibility() == View.VISIBLE)));

            // Set up items list
            RecyclerView listView = dialog.findViewById(R.id.rv_items);
            divider = dialog.findViewById(R.id.view_divider_list);
            if (listView != null)
            {
                if (!options.items.isEmpty())
                {
                    BaseListAdapter<ListItem> adapter = new CustomAdapter(dialog, options.items,
                                                              options.selectable, options.selectedItem);
                    adapter.setSelectionEnabled(true);
                    listView.setAdapter(adapter);
                    listView.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
                    listView.addItemDecoration(new DividerItemDecoration(dialog.getContext(), LinearLayoutManager.VERTICAL));
                }
                else
                {
                    // An empty item list hides both the list and its divider.
                    GuiUtils.setVisible(listView, false);
                    GuiUtils.setVisible(divider, false);
                }
            }

            // Set up positive button
            TextView button = dialog.findViewById(R.id.tv_positive);
            if (button != null)
            {
                if (options.positiveTextId != 0)
                {
                    button.setText(options.positiveTextId);
                    // A click listener is attached only to buttons that have text, and onClick
                    // maps each button's id to its result code. A hidden button gets no listener.
                    button.setOnClickListener(dialog);
                }
                else if (!TextUtils.isEmpty(options.positiveText))
                {
                    button.setText(options.positiveText);
                    button.setOnClickListener(dialog);
                }
                else
                {
                    GuiUtils.setVisible(button, false);
                }
            }

            // Set up neutral button
            button = dialog.findViewById(R.id.tv_neutral);
            if (button != null)
            {
                if (options.neutralTextId != 0)
                {
                    button.setText(options.neutralTextId);
                    button.setOnClickListener(dialog);
                }
                else if (!TextUtils.isEmpty(options.neutralText))
                {
                    button.setText(options.neutralText);
                    button.setOnClickListener(dialog);
                }
                else
                {
                    GuiUtils.setVisible(button, false);
                }
            }

            // Set up negative button
            button = dialog.findViewById(R.id.tv_negative);
            if (button != null)
            {
                if (options.negativeTextId != 0)
                {
                    button.setText(options.negativeTextId);
                    button.setOnClickListener(dialog);
                }
                else if (!TextUtils.isEmpty(options.negativeText))
                {
                    button.setText(options.negativeText);
                    button.setOnClickListener(dialog);
                }
                else
                {
                    GuiUtils.setVisible(button, false);
                }
            }

            dialog.setRequestCode(requestCode);
            dialog.setTimeout(options.timeout);
            // The default result is the data the listener receives when the dialog closes with no
            // pick or text, for example on a cancel or the negative button.
            dialog.setResultData(options.defaultResult);
            // This OnSelectListener is separate from the platform dismiss listener set below,
            // which points at this dialog's onDismiss; onDismiss then forwards to it.
            dialog.setDismissListener(options.dismissListener);
            dialog.setOnCancelListener(dialog);
            // Goes through the override below so that onKey can read the flag too. Touching
            // outside cancels only when the dialog is cancelable.
            dialog.setCancelable(options.cancelable);
            dialog.setOnDismissListener(dialog);
            dialog.setOnKeyListener(dialog);
            dialog.setOnShowListener(dialog);
            dialog.setCanceledOnTouchOutside(options.cancelable);
            dialog.show();
            return dialog;
        }
    }

    /**
     * Codes set here are 1 for cancel, 2 for a list pick or entered text, 3 positive, 4 neutral, 5
     * negative and 6 timeout. It stays 0 if other code dismisses the dialog.
     */
    protected int resultCode;
    /**
     * Starts as the builder's default result and is replaced by the picked item or the typed text.
     */
    protected Object resultData;
    protected int requestCode;
    /**
     * Milliseconds until automatic dismissal; 0 or less means no timer is started.
     */
    private long timeout;
    protected Timer timer;
    private OnSelectListener dismissListener;
    private boolean cancelable;
    private EditText inputField;

    /**
     * Does nothing when no timer is running, so onDismiss can call it whether or not a timeout was
     * started.
     */
    protected void cancelTimeout()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_positive)
        {
            // With an input field present, the typed text replaces any item remembered by
            // onItemClick.
            if (inputField != null)
            {
                // entered text is the result data
                resultData = inputField.getText().toString();
                resultCode = 2;
            }
            else
            {
                resultCode = 3;
            }
            dismiss();
        }
        else if (v.getId() == R.id.tv_neutral)
        {
            resultCode = 4;
            dismiss();
        }
        else if (v.getId() == R.id.tv_negative)
        {
            resultCode = 5;
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        cancelTimeout();

        if (dismissListener != null)
        {
            // Runs for every dismissal, cancel included, so the listener also receives code 1.
            dismissListener.onItemSelected(requestCode, resultCode, resultData);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean handled = false;

        // Reacts to the keyboard Done action or a hardware Enter press. Only the key-down event
        // counts, so the matching key-up does not trigger it again.
        if (actionId == EditorInfo.IME_ACTION_DONE
         || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
             && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
        {
            resultData = v.getText().toString();
            resultCode = 2;
            dismiss();
            handled = true;
        }

        return handled;
    }

    /**
     * Expand the sheet, start timeout counter and focus the input field
     */
    @Override
    public void onShow(DialogInterface dialog)
    {
        // Opens the sheet at full height rather than in a partly collapsed state.
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

        if (timeout > 0)
        {
            startTimeout();
        }
        if (inputField != null)
        {
            inputField.requestFocus();
        }
    }

    @Override
    public void setCancelable(boolean cancelable)
    {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    protected void dismissOnTimeout()
    {
        // timeout
        resultCode = 6;
        dismiss();
    }

    protected void startTimeout()
    {
        // Cancelling first leaves at most one pending task. The null check then always creates a
        // fresh Timer, because a cancelled Timer cannot schedule again.
        cancelTimeout();
        if (timer == null)
        {
            timer = new Timer();
        }
        // The task fires once, timeout milliseconds later, on the Timer's own thread.
        timer.schedule(new TimerTask()
                       {
                           @Override
                           public void run()
                           {
                               dismissOnTimeout();
                           }
                       },
                timeout);
    }

    @Override
    public void onItemClick(View view, int pos, Object item)
    {
        // With a visible positive button the choice is only remembered
        View positive = findViewById(R.id.tv_positive);
        if (positive != null && positive.getVisibility() == View.VISIBLE)
        {
            // Example: tapping a row and then the positive button gives code 3 with that row's
            // item as data, or code 2 with the text if there is an input field.
            resultData = item;
        }
        else
        {
            resultCode = 2;
            resultData = item;
            dismiss();
        }
    }

    public CustomBottomSheetDialog(Context context)
    {
        super(context);
    }

    /**
     * Runs before the dismissal that a cancel triggers, so onDismiss then reports code 1.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // cancelled
        resultCode = 1;
    }

    /**
     * Consumes the back key when the dialog is not cancelable, so that key neither cancels nor
     * closes it. Other keys, and the back key on a cancelable dialog, get default handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        return keyCode == KeyEvent.KEYCODE_BACK && !cancelable;
    }

    protected void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }

    protected void setRequestCode(int requestCode)
    {
        this.requestCode = requestCode;
    }

    /**
     * Public so callers can change the data reported on dismissal, for example before a button
     * press that sets no data itself.
     */
    public void setResultData(Object data)
    {
        resultData = data;
    }

    protected void setDismissListener(OnSelectListener listener)
    {
        dismissListener = listener;
    }
}
