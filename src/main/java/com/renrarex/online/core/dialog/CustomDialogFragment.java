/*
 * Shows an AlertDialog hosted in a DialogFragment and set up by FragmentBuilder. show hands the
 * builder's options to a new fragment through setParams before showing it, and onCreateDialog
 * turns them into title, message, single-choice items, buttons and an optional custom view.
 * Clicks, cancel and timeout record a result code and data. onShow passes the custom view to a
 * show listener and starts the timeout. onDismiss first lets an action handler replace the result
 * code, then delivers code and data to a select listener. Each of these callbacks goes to the
 * explicit listener if one is set, otherwise to the target fragment, otherwise to the host
 * activity, whichever implements the interface.
 */
package com.renrarex.online.core.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.dialog.DialogActionHandler;
import app.dialog.ListItem;
import app.dialog.OnSelectListener;
import app.dialog.OnViewClickListener;
import app.util.AppIntents;

/**
 * Custom dialog window implemented as a dialog fragment
 */
@Deprecated
public class CustomDialogFragment extends DialogFragment
        implements DialogInterface.OnClickListener, DialogInterface.OnShowListener,
        DialogInterface.OnKeyListener, AdapterView.OnItemSelectedListener
{
    protected static class FragmentOptions extends DialogOptions
    {
        /**
         * dismissListener receives the final result, resultListener may change the code before
         * that, and showListener receives the custom view once the dialog is shown.
         */
        OnSelectListener dismissListener = null;
        DialogActionHandler resultListener = null;
        OnViewClickListener showListener = null;

        public FragmentOptions()
        {
        }
    }

    public static class FragmentBuilder
    {
        protected final FragmentOptions options = new FragmentOptions();

        public FragmentBuilder(int resId)
        {
            options.customLayoutId = resId;
        }

        /**
         * Setting a string clears the id, because onCreateDialog prefers a nonzero id.
         */
        public FragmentBuilder setNegativeText(String text)
        {
            options.negativeText = text;
            options.negativeTextId = 0;
            return this;
        }

        public FragmentBuilder setPositiveText(String text)
        {
            options.positiveText = text;
            options.positiveTextId = 0;
            return this;
        }

        /**
         * Shows the dialog through the parent's own fragment manager and makes the parent the
         * target, so results reach it when no explicit listener is set.
         */
        public CustomDialogFragment showFromFragment(Fragment parent, int requestCode, String tag)
        {
            CustomDialogFragment dialog = show(parent.getParentFragmentManager(), requestCode, tag);
            dialog.setTargetFragment(parent, requestCode);
            return dialog;
        }

        public CustomDialogFragment show(FragmentManager manager, int requestCode, String tag)
        {
            CustomDialogFragment dialog = new CustomDialogFragment();
            // The fragment keeps a reference to this builder's options object, and onCreateDialog
            // reads it, so it must be set before show.
            dialog.setParams(requestCode, options);
            dialog.show(manager, tag);
            return dialog;
        }

        /**
         * Milliseconds after the dialog is shown before it closes with code 6; 0 disables the
         * timeout.
         */
        public FragmentBuilder setTimeout(long timeout)
        {
            options.timeout = timeout;
            return this;
        }

        public FragmentBuilder setCancelable(boolean cancelable)
        {
            options.cancelable = cancelable;
            return this;
        }

        public FragmentBuilder setDismissListener(OnSelectListener listener)
        {
            options.dismissListener = listener;
            return this;
        }

        public FragmentBuilder setResultListener(DialogActionHandler handler)
        {
            options.resultListener = handler;
            return this;
        }
    }

    protected FragmentOptions options;

    protected int requestCode;
    /**
     * Codes are 1 for cancel, 2 for a list pick, 3 positive, 4 neutral, 5 negative and 6 timeout.
     * An action handler may overwrite the code before the select listener sees it.
     */
    protected int resultCode;
    /**
     * Set from defaultResult when the dialog is built; a list pick replaces it with the item's
     * index.
     */
    protected Object resultData;
    protected Timer timer;

    protected void dismissOnTimeout()
    {
        // timeout
        resultCode = 6;
        // The timeout may expire while the app is in the background, after the state was saved.
        dismissAllowingStateLoss();
    }

    protected void setParams(int requestCode, FragmentOptions options)
    {
        this.requestCode = requestCode;
        this.options = options;
    }

    protected void startTimeout()
    {
        // Leaves at most one pending task. A cancelled Timer cannot be reused, so a new one is
        // created.
        cancelTimeout();

        if (timer == null)
        {
            timer = new Timer();
        }
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Posted to the main thread, where clicks and the dismissal run
                AppIntents.runOnMainThread(() -> dismissOnTimeout());
            }
        }, options.timeout);
    }

    protected void cancelTimeout()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // The platform dismisses after a cancel, so onDismiss sees code 1 and skips the action
        // handler.
        super.onCancel(dialog);
        // cancelled
        resultCode = 1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Button constants are negative, so any other value is a list index. Picking a
        // single-choice item does not close the AlertDialog, so a later button click overwrites
        // the code but keeps the index: picking index 2 and then positive gives code 3 with data
        // 2.
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                resultCode = 3;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                resultCode = 4;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                resultCode = 5;
                break;
            default:
                // list item chosen, its index is the result data
                resultCode = 2;
                resultData = which;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system after a rotation or process death: the options and their
        // listeners cannot be kept, so the dialog closes instead of showing without them.
        if (options == null)
        {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder Builder = new AlertDialog.Builder(getContext());

        setStyle(STYLE_NORMAL, R.style.dialogFragmentStyle);

        // Add custom view or layout if present
        if (options.customView != null)
        {
            Builder.setView(options.customView);
        }
        else if (options.customLayoutId != 0)
        {
            Builder.setView(options.customLayoutId);
        }

        // Add outer title
        if (options.titleId != 0)
        {
            // Adds a title only for a nonzero id or a non-empty string; otherwise the AlertDialog
            // has none. The message and buttons below follow the same rule.
            Builder.setTitle(options.titleId);
        }
        else if (!options.title.isEmpty())
        {
            Builder.setTitle(options.title);
        }

        // Add outer message
        if (options.messageId != 0)
        {
            Builder.setMessage(options.messageId);
        }
        else if (!options.message.isEmpty())
        {
            Builder.setMessage(options.message);
        }

        // Add items list
        if (!options.items.isEmpty())
        {
            ArrayList<String> list = new ArrayList<>();
            for (ListItem item : options.items)
            {
                list.add(item.getText());
            }
            CharSequence[] items = list.toArray(new String[] {});

            // The checked row is the selected item's position. indexOf returns -1 when no item is
            // selected or it is not in the list, which leaves every row unchecked.
            Builder.setSingleChoiceItems(items, options.items.indexOf(options.selectedItem), this);
        }

        // Add buttons
        if (options.positiveTextId != 0)
        {
            Builder.setPositiveButton(options.positiveTextId, this);
        }
        else if (!options.positiveText.isEmpty())
        {
            Builder.setPositiveButton(options.positiveText, this);
        }
        if (options.neutralTextId != 0)
        {
            Builder.setNeutralButton(options.neutralTextId, this);
        }
        else if (!options.neutralText.isEmpty())
        {
            Builder.setNeutralButton(options.neutralText, this);
        }
        if (options.negativeTextId != 0)
        {
            Builder.setNegativeButton(options.negativeTextId, this);
        }
        else if (!options.negativeText.isEmpty())
        {
            Builder.setNegativeButton(options.negativeText, this);
        }

        // Starts resultData at the default, which a button click keeps and a list pick replaces.
        resultData = options.defaultResult;
        Builder.setOnCancelListener(this)
                .setCancelable(options.cancelable)
                .setOnDismissListener(this)
                .setOnKeyListener(this)
                .setOnItemSelectedListener(this);

        Dialog dialog = Builder.create();
        // AlertDialog.Builder offers no show listener, so it is set on the created dialog.
        dialog.setOnShowListener(this);
        dialog.setCanceledOnTouchOutside(options.cancelable);
        return dialog;
    }

    /**
     * Process dialog dismissal
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Stops any pending timeout first, so it cannot fire after the dialog has closed.
        cancelTimeout();
        super.onDismiss(dialog);

        Fragment targetFragment = getTargetFragment();
        FragmentActivity parentActivity = getActivity();

        // not cancelled
        if (resultCode != 1)
        {
            // Pass result to result handler if specified
            if (options.resultListener != null)
            {
                // The handler's return value becomes the result code passed on below. For example,
                // a handler that returns 1 for code 3 makes the select listener see a cancel.
                resultCode = options.resultListener.onAction(getDialog(), requestCode,
                        resultCode, resultData);
            }
            // Pass result to target fragment if implements event listener
            else if (targetFragment instanceof DialogActionHandler)
            {
                DialogActionHandler listener = (DialogActionHandler) targetFragment;
                resultCode = listener.onAction(getDialog(), requestCode, resultCode, resultData);
            }
            // Pass result to parent activity if implements event listener
            else if (parentActivity instanceof DialogActionHandler)
            {
                DialogActionHandler listener = (DialogActionHandler) parentActivity;
                resultCode = listener.onAction(getDialog(), requestCode, resultCode, resultData);
            }
        }

        // Send result code, data to dismiss listener
        // Pass result to dismiss handler if specified
        if (options.dismissListener != null)
        {
            // Runs for cancels too, with whatever code the action handler left.
            options.dismissListener.onItemSelected(requestCode, resultCode, resultData);
        }
        // Pass result to target fragment if implements event listener
        else if (targetFragment instanceof OnSelectListener)
        {
            OnSelectListener listener = (OnSelectListener) targetFragment;
            listener.onItemSelected(requestCode, resultCode, resultData);
        }
        // Pass result to parent activity if implements event listener
        else if (parentActivity instanceof OnSelectListener)
        {
            OnSelectListener listener = (OnSelectListener) parentActivity;
            listener.onItemSelected(requestCode, resultCode, resultData);
        }
    }

    /**
     * List picks arrive through onClick, so this selection callback ignores them.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Consumes the back key when the dialog is not cancelable, so that key neither cancels nor
        // closes it.
        return keyCode == KeyEvent.KEYCODE_BACK && (!options.cancelable);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        Fragment targetFragment = getTargetFragment();
        FragmentActivity hostActivity = getActivity();
        // The content is set on the AlertDialog, not returned from onCreateView, so getView() is
        // null: the custom view or layout sits in the dialog's custom frame.
        View view = ((ViewGroup) ((AlertDialog) dialog).findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);

        // Notify view listener if specified
        if (options.showListener != null)
        {
            options.showListener.onViewClick(view);
        }
        // Pass event to target fragment if implements event listener
        else if (targetFragment instanceof OnViewClickListener)
        {
            OnViewClickListener listener = (OnViewClickListener) targetFragment;
            listener.onViewClick(view);
        }
        // Pass event to parent activity if implements event listener
        else if (hostActivity instanceof OnViewClickListener)
        {
            OnViewClickListener listener = (OnViewClickListener) hostActivity;
            listener.onViewClick(view);
        }

        // Start timeout counter
        if (options.timeout > 0)
        {
            // The timeout is counted from the moment the dialog is shown, not from the moment the
            // fragment is created.
            startTimeout();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }
}
