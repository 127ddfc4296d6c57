/*
 * Builds and runs a bottom-sheet dialog that can show a title, image, HTML message, icon, one text
 * input, a list of action items and up to three buttons, and reports one result when it closes.
 * Builder collects settings in Params, and show() creates the dialog, fills each optional view or
 * hides it, and registers the dialog as its own click, cancel, dismiss, key and show listener.
 * Each closing handler (button, list item, editor action, timeout, cancel) first stores a numeric
 * buttonResult and an optional resultValue. onDismiss then passes them with the request code and
 * tag to the ResultListener. onShow expands the sheet and starts the optional timeout timer, which
 * onDismiss cancels.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.decoration.DrawableDividerItemDecoration;
import app.util.GuiUtils;

import ui.adapter.BaseListAdapter;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renrarex.online.core.components.inputLayout.InputLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ActionBottomSheet extends BottomSheetDialog
  implements View.OnClickListener, DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DialogInterface.OnKeyListener, DialogInterface.OnShowListener, TextView.OnEditorActionListener, BaseListAdapter.OnItemClickListener {
    /**
     * Code handed to the listener: 1 cancelled, 2 value chosen (input, editor action or list
     * item), 3 positive button without input, 4 neutral, 5 negative, 6 timeout. It stays 0 if the
     * dialog is dismissed without any of these handlers running.
     */
    protected int buttonResult;
    /**
     * Kept alongside the superclass state so onKey can decide whether to swallow the back key.
     */
    private boolean cancelable;
    /**
     * Set by Builder.show only when the chosen input view exists in the layout and a non-null
     * value was given. While it is null, the positive button reports 3 instead of 2 and no value.
     */
    private InputLayout<String> inputLayout;
    protected int requestCode;
    protected Object resultTag;
    private ResultListener resultListener;
    /**
     * Either the input text or the clicked ActionItem, depending on how the dialog was closed;
     * null when a button other than positive closed it.
     */
    protected Object resultValue;
    /**
     * Created by startTimeout and dropped by cancelTimer, as a cancelled Timer takes no new task.
     */
    protected Timer timer;
    /**
     * Zero (the Params default) or less means no timeout, since onShow only starts the timer for
     * values above zero.
     */
    private long timeoutMillis;

    /**
     * Drops any pending timer, then creates a new Timer and schedules one onTimeout call after
     * timeoutMillis. The task runs on the Timer's own background thread, not the UI thread.
     */
    protected void startTimeout() {
        cancelTimer();
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ActionBottomSheet.this.onTimeout();
            }
        }, timeoutMillis);
    }

    protected void cancelTimer() {
        // Reads the field once so the null check and cancel act on the same Timer.
        Timer localTimer = timer;
        if (localTimer != null) {
            localTimer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_positive) {
            InputLayout<String> layout = inputLayout;
            // Without an input field there is no value to return, so the positive press is
            // reported as its own code 3.
            if (layout == null) {
                buttonResult = 3;
            } else {
                resultValue = layout.getValue();
                buttonResult = 2;
            }

            // dismiss() triggers onDismiss, which delivers the stored code and value to the
            // listener.
            dismiss();
        } else if (v.getId() == R.id.tv_neutral) {
            buttonResult = 4;
            dismiss();
        } else if (v.getId() == R.id.tv_negative) {
            buttonResult = 5;
            dismiss();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stopped first so a pending timeout cannot fire after the result has been reported.
        cancelTimer();
        ViewGroup group = inputLayout;
        if (group != null) {
            // Posted to the input's message queue so the keyboard is hidden after the current
            // dismiss work finishes.
            group.post(() -> ActionBottomSheet.this.hideKeyboard());
        }

        ResultListener listener = resultListener;
        if (listener != null) {
            // buttonResult, resultValue and resultTag are whatever the last handler stored, so
            // this is the only place results leave the dialog.
            listener.onDialogResult(requestCode, buttonResult, resultValue, resultTag);
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Runs for every editor action, including those this method then reports as unhandled.
        GuiUtils.hideKeyboardForView(v);
        boolean handled;
        // Only the "done" action or an Enter key press submits the input
        handle:
        {
            // When actionId is done, the && short-circuits and event is not read. Other IME
            // actions come without a key event.
            if (actionId != 6 && (event == null || event.getAction() != 0 || event.getKeyCode() != 66)) {
                // Returning false lets the editor apply its default behaviour for other actions
                // and keys.
                handled = false;
                break handle;
            }

            boolean fromInputLayout;
            // An editor inside the InputLayout is read through the layout's getValue, so the
            // result matches what the positive button returns; any other editor falls back to its
            // raw text.
            if (v.getParent() == inputLayout) {
                fromInputLayout = true;
            } else {
                fromInputLayout = false;
            }

            if (fromInputLayout) {
                resultValue = inputLayout.getValue();
            } else {
                resultValue = v.getText().toString();
            }

            buttonResult = 2;
            dismiss();
            handled = true;
        }

        return handled;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens fully instead of at peek
        // height.
        getBehavior().setState(3);
        if (timeoutMillis > 0L) {
            startTimeout();
        }

        ViewGroup group = inputLayout;
        if (group != null) {
            // Focusing the input right away lets the user type without tapping it first.
            group.requestFocus();
        }

    }

    /**
     * Builder.show calls this after the cancel listener is set; the stored flag then drives onKey.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    protected void onTimeout() {
        // Called on the Timer thread; dismiss then runs onDismiss, which reports code 6.
        buttonResult = 6;
        dismiss();
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        buttonResult = 2;
        // The clicked ActionItem itself becomes the result value, so the listener can read its
        // tag.
        resultValue = item;
        dismiss();
    }

    public ActionBottomSheet(Context context) {
        super(context);
    }

    private void hideKeyboard() {
        GuiUtils.hideKeyboardForView(inputLayout);
    }

    protected void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    /**
     * Only records the code. The dismissal that follows a cancel runs onDismiss, which reports it;
     * no value is set here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        buttonResult = 1;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Swallow the back key while the dialog is not cancelable
        boolean consumed;
        // Returning true keeps the back key from reaching the dialog's cancel handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
            consumed = true;
        } else {
            consumed = false;
        }

        return consumed;
    }

    protected void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setResultTag(Object tag) {
        resultTag = tag;
    }

    protected void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Receives exactly one call per dismissal, from onDismiss.
     */
    public interface ResultListener {
        void onDialogResult(int requestCode, int buttonResult, Object value, Object tag);
    }

    /**
     * Collects settings in Params and applies them all in show(); each setter returns the builder
     * for chaining.
     */
    public static class Builder {
        protected final Params params;
        protected int themeResId;

        /**
         * A layoutRes of 0 makes show() fall back to the default bottom_sheet_dialog layout.
         */
        public Builder(int layoutRes) {
            params = new Params();
            params.layoutRes = layoutRes;
        }

        public Builder() {
            this(0);
        }

        /**
         * inputType picks which input view show() binds: 2 password, 1 multi-line, anything else
         * single-line. inputFlags is used as the maximum length, with 0 meaning the per-type
         * default. The input appears only if value is non-null.
         */
        public Builder setInput(int inputType, String label, int inputFlags, String value) {
            params.inputType = inputType;
            params.label = label;
            params.inputFlags = inputFlags;
            params.value = value;
            return this;
        }

        public Builder setMessageRes(int messageRes) {
            // Clearing the text keeps resource and literal message exclusive; show() checks the
            // resource first.
            params.messageRes = messageRes;
            params.message = "";
            return this;
        }

        public Builder setMessage(String message) {
            params.message = message;
            params.messageRes = 0;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            params.titleRes = titleRes;
            params.title = "";
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            params.titleRes = 0;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            params.iconRes = iconRes;
            return this;
        }

        /**
         * Same as setInput with inputFlags 0, so the type's default length applies.
         */
        public Builder setInputWithLabel(int inputType, String label, String value) {
            return setInput(inputType, label, 0, value);
        }

        public Builder setNegativeRes(int negativeRes) {
            params.negativeRes = negativeRes;
            params.negativeText = "";
            return this;
        }

        public Builder setResultTag(Object resultTag) {
            params.resultTag = resultTag;
            return this;
        }

        public Builder setPositiveRes(int positiveRes) {
            params.positiveRes = positiveRes;
            params.positiveText = "";
            return this;
        }

        public Builder setResultListener(ResultListener listener) {
            params.resultListener = listener;
            return this;
        }

        public Builder setItems(ArrayList<ActionBottomSheet.ActionItem> items) {
            // With no selection, fillItems only filters out disabled items and selectedIndex
            // becomes -1.
            return setItemsWithSelection(items, (ActionBottomSheet.ActionItem) null);
        }

        public Builder setItemsWithSelection(ArrayList<ActionBottomSheet.ActionItem> items, ActionBottomSheet.ActionItem selected) {
            return fillItems(items, true, selected);
        }

        /**
         * Rebuilds the list from scratch. When selectedFirst is set, the selected item is placed
         * first and skipped in the loop, so it is not listed twice. Example: items [A, B disabled,
         * C] with selected C and selectedFirst true give [C, A] and selectedIndex 0.
         */
        public Builder fillItems(ArrayList<ActionBottomSheet.ActionItem> items, boolean selectedFirst, ActionBottomSheet.ActionItem selected) {
            params.items.clear();
            // A selected item put first is added even if it is disabled, because the enabled check
            // only applies in the loop.
            if (selected != null && selectedFirst) {
                params.items.add(selected);
            }

            for (ActionBottomSheet.ActionItem item : items) {
                if (item.isEnabled() && (item != selected || !selectedFirst)) {
                    params.items.add(item);
                }
            }

            // indexOf gives -1 when selected is null or was filtered out, which the adapter treats
            // as no selection.
            params.selectedIndex = params.items.indexOf(selected);
            return this;
        }

        public Builder setShowIcons(boolean showIcons) {
            params.showIcons = showIcons;
            return this;
        }

        public Builder setTheme(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        /**
         * Creates, fills and shows a new dialog on each call; requestCode is passed back unchanged
         * to the listener.
         */
        public ActionBottomSheet show(Context context, int requestCode) {
            Context themedContext;
            if (themeResId != 0) {
                // Wrapping the context applies the extra theme only to this dialog's views.
                themedContext = new ContextThemeWrapper(context, themeResId);
            } else {
                themedContext = context;
            }

            ActionBottomSheet dialog = new ActionBottomSheet(themedContext);
            // The content view must be set first, because every findViewById below looks inside
            // it. A custom view wins over layoutRes, which wins over the default layout.
            View customView = params.customView;
            if (customView != null) {
                dialog.setContentView(customView);
            } else {
                int layoutRes = params.layoutRes;
                if (layoutRes != 0) {
                    dialog.setContentView(layoutRes);
                } else {
                    dialog.setContentView(R.layout.bottom_sheet_dialog);
                }
            }

            TextView titleView = dialog.findViewById(R.id.tv_title);
            // Each optional view is looked up by id and skipped if the layout lacks it; present
            // views without content are hidden.
            if (titleView != null) {
                int titleRes = params.titleRes;
                if (titleRes != 0) {
                    titleView.setText(titleRes);
                } else if (!TextUtils.isEmpty(params.title)) {
                    titleView.setText(params.title);
                } else {
                    GuiUtils.setVisible(titleView, false);
                }
            }

            ImageView imageView = dialog.findViewById(R.id.iv_image);
            if (imageView != null) {
                int imageRes = params.imageRes;
                if (imageRes != 0) {
                    imageView.setImageResource(imageRes);
                } else {
                    GuiUtils.setVisible(imageView, false);
                }
            }

            TextView messageView = dialog.findViewById(R.id.tv_message);
            if (messageView != null) {
                if (params.messageRes != 0) {
                    // Messages are parsed as HTML, and LinkMovementMethod makes links in them
                    // clickable.
                    messageView.setText(Html.fromHtml(dialog.getContext().getString(params.messageRes)));
                    messageView.setLinksClickable(true);
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (!TextUtils.isEmpty(params.message)) {
                    messageView.setText(Html.fromHtml(params.message));
                    messageView.setLinksClickable(true);
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    GuiUtils.setVisible(messageView, false);
                }
            }

            ImageView iconView = dialog.findViewById(R.id.iv_icon);
            if (iconView != null) {
                int iconRes = params.iconRes;
                if (iconRes != 0) {
                    iconView.setImageResource(iconRes);
                } else {
                    GuiUtils.setVisible(iconView, false);
                }
            }

            int inputId;
            int inputLength;
            if (params.inputType == 2) {
                inputId = R.id.et_password_input;
                inputLength = params.inputFlags;
                if (inputLength == 0) {
                    inputLength = 32;
                }
            } else if (params.inputType == 1) {
                inputId = R.id.et_multi_line_input;
                inputLength = params.inputFlags;
                if (inputLength == 0) {
                    inputLength = 4098;
                }
            } else {
                inputId = R.id.et_string_input;
                inputLength = params.inputFlags;
                if (inputLength == 0) {
                    inputLength = 128;
                }
            }

            InputLayout layout = dialog.findViewById(inputId);
            // Requiring a non-null value means an empty string still shows the input, but a null
            // value leaves it hidden and unbound.
            if (layout != null && params.value != null) {
                layout.setLabel(params.label);
                layout.setInputLength(inputLength);
                layout.setValue(params.value);
                // Editor actions in the input go to onEditorAction, so pressing done submits
                // without the positive button.
                layout.setOnEditorActionListener(dialog);
                layout.setVisibility(View.VISIBLE);
                dialog.inputLayout = layout;
            }

            RecyclerView recyclerView = dialog.findViewById(R.id.rv_items);
            if (recyclerView != null) {
                // An empty item list hides the RecyclerView; otherwise the dialog is the click
                // listener, so a tap ends in onItemClick.
                if (!params.items.isEmpty()) {
                    recyclerView.setAdapter(new ItemAdapter(dialog, params.showIcons, params.listTitleRes, params.selectedIndex, params.items));
                    recyclerView.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
                    // Two divider drawables are passed in that order for group and item rows.
                    recyclerView.addItemDecoration(new DrawableDividerItemDecoration(dialog.getContext(), new int[]{R.drawable.bottom_sheet_dialog_group_divider, R.drawable.bottom_sheet_dialog_item_divider}, 0));
                } else {
                    GuiUtils.setVisible(recyclerView, false);
                }
            }

            TextView positiveView = dialog.findViewById(R.id.tv_positive);
            // A button only gets the click listener when it has text; without text it is hidden
            // and never reaches onClick.
            if (positiveView != null) {
                int positiveRes = params.positiveRes;
                if (positiveRes != 0) {
                    positiveView.setText(positiveRes);
                    positiveView.setOnClickListener(dialog);
                } else if (!TextUtils.isEmpty(params.positiveText)) {
                    positiveView.setText(params.positiveText);
                    positiveView.setOnClickListener(dialog);
                } else {
                    GuiUtils.setVisible(positiveView, false);
                }
            }

            TextView neutralView = dialog.findViewById(R.id.tv_neutral);
            if (neutralView != null) {
                int neutralRes = params.neutralRes;
                if (neutralRes != 0) {
                    neutralView.setText(neutralRes);
                    neutralView.setOnClickListener(dialog);
                } else if (!TextUtils.isEmpty(params.neutralText)) {
                    neutralView.setText(params.neutralText);
                    neutralView.setOnClickListener(dialog);
                } else {
                    GuiUtils.setVisible(neutralView, false);
                }
            }

            TextView negativeView = dialog.findViewById(R.id.tv_negative);
            if (negativeView != null) {
                int negativeRes = params.negativeRes;
                if (negativeRes != 0) {
                    negativeView.setText(negativeRes);
                    negativeView.setOnClickListener(dialog);
                } else if (!TextUtils.isEmpty(params.negativeText)) {
                    negativeView.setText(params.negativeText);
                    negativeView.setOnClickListener(dialog);
                } else {
                    GuiUtils.setVisible(negativeView, false);
                }
            }

            dialog.setRequestCode(requestCode);
            dialog.setTimeoutMillis(params.timeoutMillis);
            dialog.setResultTag(params.resultTag);
            dialog.setResultListener(params.resultListener);
            // Wiring the dialog as its own listener ties the callbacks above to this instance.
            dialog.setOnCancelListener(dialog);
            dialog.setCancelable(params.cancelable);
            dialog.setOnDismissListener(dialog);
            dialog.setOnKeyListener(dialog);
            dialog.setOnShowListener(dialog);
            // Touching outside follows the same flag, so a non-cancelable sheet ignores outside
            // taps as well as back.
            dialog.setCanceledOnTouchOutside(params.cancelable);
            dialog.show();
            return dialog;
        }
    }

    /**
     * One entry of the action list. Type 1 is a clickable action and type 0 a group header; the
     * adapter uses the type as its view type.
     */
    public static class ActionItem {
        protected final Object tag;
        protected boolean enabled;
        protected int iconRes;
        protected String subText;
        protected String text;
        protected int type;

        /**
         * Creates a clickable action (type 1) with an empty subtext.
         */
        public ActionItem(Object tag, int iconRes, String text) {
            this(tag, 1, iconRes, text, "");
        }

        public ActionItem(Object tag, int type, int iconRes, String text, String subText) {
            this.tag = tag;
            this.type = type;
            // Every item starts enabled; fillItems drops items disabled later through setEnabled.
            enabled = true;
            this.iconRes = iconRes;
            this.text = text;
            this.subText = subText;
        }

        @Override
        public String toString() {
            // Debug text; the icon and subtext are left out.
            return String.format("Data{tag: %s, enabled: %b, type: %s, text: %s}", this.tag, this.enabled, this.type, this.text);
        }

        public static ActionItem unlockAction(Context context) {
            // The string tag identifies the action to the result listener, which reads it from the
            // ActionItem returned as the value.
            return createAction("unlock", R.drawable.ic_lock_open, context.getString(R.string.action_unlock));
        }

        public static ActionItem cancelAction(Context context) {
            return createAction("cancel", R.drawable.ic_history_cancelled, context.getString(R.string.actions_cancel));
        }

        public static ActionItem copyAndEditAction(Context context) {
            return createAction("copyAndEdit", R.drawable.ic_menu_copy_edit, context.getString(R.string.action_copy_and_edit));
        }

        public static ActionItem createCreditNoteAction(Context context) {
            return createAction("createCreditNote", R.drawable.ic_history_credited, context.getString(R.string.actions_create_credit_note));
        }

        public static ActionItem createDunningAction(Context context) {
            return createAction("createDunning", R.drawable.ic_history_dunned, context.getString(R.string.action_create_dunning));
        }

        public static ActionItem deleteAction(Context context) {
            return createAction("delete", R.drawable.delete, context.getString(R.string.action_delete));
        }

        public static ActionItem downloadAction(Context context) {
            return createAction("download", R.drawable.ic_menu_export, context.getString(R.string.action_download));
        }

        public static ActionItem editAction(Context context) {
            return createAction("edit", R.drawable.edit, context.getString(R.string.action_edit));
        }

        public static ActionItem goToCustomerAction(Context context) {
            return createAction("goToCustomer", R.drawable.ic_menu_customer, context.getString(R.string.action_go_to_customer));
        }

        public static ActionItem goToSupplierAction(Context context) {
            return createAction("goToSupplier", R.drawable.ic_menu_supplier, context.getString(R.string.action_go_to_supplier));
        }

        // Type 0 items are shown as group headers
        public static ActionItem textAction(String s) {
            // Headers have no tag and no icon.
            return new ActionItem(null, 0, 0, s, "");
        }

        public static ActionItem createAction(Object tag, int iconRes, String text) {
            return new ActionItem(tag, iconRes, text);
        }

        public static ActionItem createActionWithSubText(Object tag, int iconRes, String text, String subText) {
            return new ActionItem(tag, 1, iconRes, text, subText);
        }

        public static ActionItem lockAction(Context context) {
            return createAction("lock", R.drawable.ic_lock_closed, context.getString(R.string.action_lock));
        }

        public static ActionItem markDeliveredAction(Context context) {
            return createAction("markDelivered", R.drawable.ic_check_normal, context.getString(R.string.action_mark_delivered));
        }

        public static ActionItem previewAction(Context context) {
            return createAction("preview", R.drawable.ic_menu_preview, context.getString(R.string.actions_preview));
        }

        public static ActionItem printAction(Context context) {
            return createAction("print", R.drawable.ic_printer, context.getString(R.string.actions_print));
        }

        public static ActionItem sendAction(Context context) {
            return createAction("send", R.drawable.ic_history_sent, context.getString(R.string.action_send));
        }

        public static ActionItem setDefaultAction(Context context) {
            return createAction("setDefault", R.drawable.check_normal, context.getString(R.string.action_set_default));
        }

        public static ActionItem showAction(Context context) {
            return createAction("show", R.drawable.search, context.getString(R.string.action_show));
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getSubText() {
            return subText;
        }

        public Object getTag() {
            return tag;
        }

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Settings carried from Builder to show(). Numeric resource ids use 0 and strings use empty
     * text to mean not set.
     */
    protected static class Params {
        boolean cancelable;
        int iconRes;
        int imageRes;
        int inputFlags;
        int inputType;
        /**
         * Filled only through fillItems; an empty list hides the RecyclerView.
         */
        ArrayList<ActionBottomSheet.ActionItem> items;
        String label;
        int layoutRes;
        int listTitleRes;
        int messageRes;
        String negativeText;
        int negativeRes;
        String neutralText;
        int neutralRes;
        View customView;
        String message;
        String positiveText;
        int positiveRes;
        ResultListener resultListener;
        Object resultTag;
        /**
         * -1 means no item is highlighted.
         */
        int selectedIndex;

        long timeoutMillis;
        String title;
        int titleRes;
        boolean showIcons;
        String value;

        public Params() {
            cancelable = true;
            imageRes = 0;
            iconRes = 0;
            inputType = 0;
            label = null;
            value = null;
            inputFlags = 0;
            customView = null;
            layoutRes = 0;
            resultListener = null;
            resultTag = null;
            title = "";
            titleRes = 0;
            message = "";
            messageRes = 0;
            positiveText = "";
            positiveRes = 0;
            neutralText = "";
            neutralRes = 0;
            negativeText = "";
            negativeRes = 0;
            timeoutMillis = 0L;
            items = new ArrayList<>();
            selectedIndex = -1;
            showIcons = true;
            // Text appended to the selected row's title by ActionViewHolder.
            listTitleRes = R.string.list_selection_active;
        }
    }

    /**
     * Shows ActionItems as headers or clickable actions, bolding the selected row and appending a
     * suffix to it.
     */
    public static class ItemAdapter extends BaseListAdapter<ActionBottomSheet.ActionItem> {
        private final boolean showIcons;
        private final int suffixRes;

        /**
         * suffixRes of 0 disables the suffix. The items are copied into the adapter's own list, so
         * later changes to the passed list are not shown.
         */
        public ItemAdapter(BaseListAdapter.OnItemClickListener listener, boolean showIcons, int suffixRes, int selectedPosition, ArrayList<ActionBottomSheet.ActionItem> items) {
            super(listener);
            selectionEnabled = true;
            this.selectedPosition = selectedPosition;
            this.suffixRes = suffixRes;
            this.showIcons = showIcons;
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public BaseListAdapter<ActionBottomSheet.ActionItem>.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Type 1 gets the action row; every other type, including header type 0, gets the
            // group layout.
            if (viewType == 1) {
                return new ActionViewHolder(inflater.inflate(R.layout.bottom_sheet_dialog_item, parent, false));
            }
            return new GroupViewHolder(inflater.inflate(R.layout.bottom_sheet_dialog_group, parent, false));
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getType();
        }

        protected class GroupViewHolder extends BaseListAdapter<ActionBottomSheet.ActionItem>.ItemViewHolder {
            TextView textView;

            public GroupViewHolder(View view) {
                super(view);
                // Accepts a layout whose root is the TextView itself or one that contains tv_text.
                if (view instanceof TextView) {
                    textView = (TextView) view;
                } else {
                    textView = view.findViewById(R.id.tv_text);
                }

            }

            @Override
            public void bind(int position, ActionBottomSheet.ActionItem item) {
                super.bind(position, item);
                textView.setText(item.getText());
            }
        }

        protected class ActionViewHolder extends BaseListAdapter<ActionBottomSheet.ActionItem>.ClickableViewHolder {
            Typeface boldTypeface;
            ImageView icon;
            Typeface normalTypeface;
            TextView subtitle;
            TextView title;

            public ActionViewHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.iv_icon);
                title = view.findViewById(R.id.tv_text);
                subtitle = view.findViewById(R.id.tv_sub_text);
                // Both typefaces are derived once from the layout's font, so bind only swaps
                // between them.
                normalTypeface = Typeface.create(title.getTypeface(), Typeface.NORMAL);
                boldTypeface = Typeface.create(title.getTypeface(), Typeface.BOLD);
            }

            @Override
            public void bind(int position, ActionBottomSheet.ActionItem item) {
                super.bind(position, item);
                boolean selected;
                // A negative selectedPosition (no selection) never matches a row.
                if (ItemAdapter.this.selectionEnabled && ItemAdapter.this.selectedPosition >= 0 && ItemAdapter.this.selectedPosition == position) {
                    selected = true;
                } else {
                    selected = false;
                }

                itemView.setSelected(selected);
                int iconRes;
                // Items without an icon get a fallback drawable; showIcons can still hide it
                // entirely.
                if (item.getIconRes() == 0) {
                    iconRes = R.drawable.notification_icon;
                } else {
                    iconRes = item.getIconRes();
                }

                icon.setImageResource(iconRes);
                icon.setVisibility(showIcons ? View.VISIBLE : View.GONE);
                title.setText(item.getText());
                Typeface typeface;
                if (selected) {
                    typeface = boldTypeface;
                } else {
                    typeface = normalTypeface;
                }

                title.setTypeface(typeface);
                subtitle.setText(item.getSubText());
                int subtitleVisibility;
                if (item.getSubText() != null && !item.getSubText().isEmpty()) {
                    subtitleVisibility = View.VISIBLE;
                } else {
                    subtitleVisibility = View.GONE;
                }

                subtitle.setVisibility(subtitleVisibility);
                // Mark the selected entry with the configured suffix text
                if (selected && suffixRes != 0) {
                    // Appended after setText, so the suffix follows the item text; the next bind
                    // resets the text, and a recycled row does not keep it.
                    title.append(title.getContext().getString(suffixRes));
                }

            }
        }
    }
}
