/*
 * Runs one step of a bank-contact setup. It reads a serialized TransactionData and a state token
 * from the fragment arguments, then either lists the step's fields or buttons in a RecyclerView
 * or, when the transaction waits for a redirect, offers a redirect dialog. Continue validates the
 * entries and posts them. Every reply comes back through onRequestSuccess by request code, and the
 * contact setup state is polled again until it leads to account selection, bank search, a new
 * step, an error message, a PIN/TAN/universal dialog or a redirect. The static transactionData and
 * redirecting flag are shared beyond a single instance.
 */
package com.renrarex.online.old.banking.old_banking_fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrarex.online.core.App;
import com.renrarex.online.core.dialog.CustomDialogFragment;
import com.renrarex.online.old.banking.OldAddBankingActivity;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.model.ButtonData;
import com.renrarex.online.old.model.ChallengeHhduc;
import com.renrarex.online.old.model.Field;
import com.renrarex.online.old.model.FieldValue;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.ProvideTanRequest;
import com.renrarex.online.old.model.StepData;
import com.renrarex.online.old.model.TransactionData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import constants.AppConstants;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import fonts.Typefaces;
import app.core.AppUtils;
import app.core.JobState;
import app.log.AppLog;
import app.ui.SnackbarHelper;
import app.navigation3.NavigationHelper;
import app.network.BackendRequest;
import app.network.JsonBodyParser;
import app.network.RequestCallback;
import auth2.RedirectRequest;
import app.development.DevelopmentSettings;
import ui.UiUtils;

/**
 * Hosts one step of the bank connection flow. It renders the server's fields or buttons, submits
 * them, polls the transaction state and shows PIN, TAN, universal and redirect dialogs. Request
 * codes routed through onRequestSuccess: 201 polls the state, 202 submits step data, 1 and 2 are the
 * monitor calls, and 6 and 7 are PIN and TAN submissions.
 */
public class OldBankStepFragment extends Fragment implements View.OnClickListener, RequestCallback.ResponseListener<JSONObject> {

    /**
     * Set to this fragment the first time setInitialData runs and cleared in onDestroy; no shown
     * code reads it.
     */
    private static OldBankStepFragment sInstance;
    /**
     * Built in onCreateView with a fixed date pattern and used only to turn 201 state replies into
     * TransactionData, so it must exist before any state poll returns.
     */
    private Gson gson;
    private RecyclerView recyclerView;
    private Button continueButton;
    private TextView helpText;
    private RelativeLayout parentLayout;

    /**
     * Adapter data: either all Field objects or all ButtonData objects, never a mix, because
     * populateScreen clears it before adding one kind; for field forms index i lines up with
     * fieldValues index i.
     */
    private List<Object> items;
    /**
     * Entries built from the step's fields in the same order as items, starting with null values;
     * the adapter writes typed text into them and continueProcess sends them, so a null value
     * means the field is still blank.
     */
    private List<FieldValue> fieldValues;
    /**
     * Holds the id of the checked button; it is set while a default button row binds or when a row
     * is tapped, and continueProcess only sends it for button forms.
     */
    private String selectedButtonId;
    private StepAdapter adapter;
    /**
     * True only between view creation and the first setInitialData, so the arguments are read once
     * per view while later steps reuse the updated transactionData.
     */
    private boolean needsInit;
    private CircularProgressView progressView;
    /**
     * Static, so every instance sees the same transaction; it is replaced by state replies, by
     * showTanDialog and by parseContactResponse, and startRedirect reads its redirect request.
     */
    protected static TransactionData transactionData;
    /**
     * Starts from the arguments and is swapped for the token in each 202 reply; state polls and
     * data posts send it as their auth token, so it must be current before the next poll.
     */
    String stateToken;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "onCreate()");
    }

    /**
     * Views are bound before setInitialData because populating the screen writes to helpText, the
     * recycler view and parentLayout; listeners are attached last.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "onCreateView()");
        View rootView = inflater.inflate(R.layout.fragment_bank_step, container, false);
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();
        // Forces setInitialData below to read the arguments again, so a recreated view starts from
        // the step it was opened with.
        needsInit = true;
        bindViews(rootView);
        setInitialData();
        bindListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "onResume()");
        super.onResume();
        // startRedirect sets the static flag just before leaving for the redirect screen; coming
        // back clears it first, so only the first resume after a redirect polls the state (code
        // 201) to learn how the redirect ended.
        if (redirecting) {
            if (AppLog.isLoggingEnabled())
                AppLog.debug("OldBankStepFragment", "onResume() -> reload?");
            redirecting = false;
            UiUtils.showProgress(true, progressView, getActivity());
            new JsonBodyParser().setAuthToken(stateToken).setPath(getContactSetupStateUrl()).setListener(OldBankStepFragment.this).execute(201);
        }
    }

    @Override
    public void onDestroy() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "onDestroy()");
        super.onDestroy();
        // Drops the static reference so a destroyed fragment is not held by sInstance.
        sInstance = null;
    }

    /**
     * Initialize layout data
     */
    private void setInitialData() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "setInitialData()");
        // On the first pass the lists are created and the arguments read; later calls from the
        // response handlers skip this and rebuild the screen from the new static transactionData.
        if (needsInit) {
            sInstance = this;
            fieldValues = new ArrayList<>();
            items = new ArrayList<>();
            // The fragment must be created with arguments holding "stepData" and "stateToken";
            // with no arguments getArguments() returns null and this line throws.
            transactionData = (TransactionData) getArguments().getSerializable("stepData");
            stateToken = getArguments().getString("stateToken");
            needsInit = false;
        }
        // A case-sensitive match on the exact state string; every other state, including a null
        // contact setup result, goes through the normal step rendering.
        if (!transactionData.getTransactionState().equals("waitingForRedirectCallback")) {
            // Field values are rebuilt before populateScreen so that, by the time rows bind and
            // read fieldValues.get(position), the list already matches the new items.
            createFieldsValueData();
            populateScreen(transactionData.getContactSetupResult());
            if (transactionData.getContactSetupResult() != null) {
                String title = transactionData.getContactSetupResult().getPageDescription();
                ((OldAddBankingActivity) getActivity()).setTitle(title);
            }
        } else if (transactionData.getTransactionState().equals("waitingForRedirectCallback")) {
            // Not cancelable, so the user must pick continue or cancel; the dismiss listener hands
            // the result to onRedirectDialogResult.
            CustomDialogFragment.FragmentBuilder fb = new CustomDialogFragment
                    .FragmentBuilder(R.layout.dialog_paypal_redirect)
                    .setPositiveText(getString(R.string.continue_txt))
                    .setNegativeText(getString(R.string.cancel))
                    .setCancelable(false)
                    .setDismissListener((requestId, result, obj) -> onRedirectDialogResult(requestId, result, obj));
            // Request id 0 and this tag identify the dialog; only the dismiss listener above
            // reacts to its outcome.
            fb.showFromFragment(this, 0, "OldBankStepFragment");
        }
        // Set up touch listener for non-text box views to hide keyboard.
        setupTouchListeners(parentLayout);
    }

    // region Redirecting

    private static boolean redirecting;

    /**
     * Needs a provideRedirectRequest on the static transactionData. The flag is set before the
     * navigation starts so that onResume, on return, knows to poll the state.
     */
    private void startRedirect() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "startRedirect()");
        redirecting = true;
        new NavigationHelper.NavigationBuilder("redirectPayPal")
                .withString("url", transactionData.getProvideRedirectRequest().getRedirectUri())
                .start(requireActivity());
    }

    /**
     * Only result 3 from the redirect dialog starts the redirect; any other result leaves the step
     * screen as it is with no request sent.
     */
    private void onRedirectDialogResult(int requestId, int result, Object obj) {
        if (result == 3) {
            startRedirect();
        }
    }

    // endregion

    /**
     * Set Listener on Ui components
     */
    private void bindListeners() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "bindListeners()");
        continueButton.setOnClickListener(OldBankStepFragment.this);
    }

    /**
     * Initialize UI element
     */
    private void bindViews(View rootView) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "bindViews()");
        recyclerView = rootView.findViewById(R.id.recycler_view);
        helpText = rootView.findViewById(R.id.txt_help_text);
        continueButton = rootView.findViewById(R.id.btn_continue);
        parentLayout = rootView.findViewById(R.id.parent_layout);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // On first creation the adapter is still null here; bindAdapter creates and attaches the
        // real one once populateScreen has filled items.
        recyclerView.setAdapter(adapter);
        progressView = rootView.findViewById(R.id.id_progress_bar);
        // Set typeFace
        setTypeFace();
    }

    private boolean isButtonForm() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "isButtonForm()");
        // True only for a non-empty list whose first item is a button and where a selection
        // exists. For example, a field form gives false, so continueProcess sends a null buttonId.
        return !(items == null || items.size() <= 0) && items.get(0) instanceof ButtonData && selectedButtonId != null;

    }

    private void continueProcess() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "continueProcess()");
        // Builds a body such as {"buttonId": null, "fieldValues": [{"fieldName": "user",
        // "securityField": false, "value": "abc"}]}; for button forms fieldValues is empty, so
        // only the selected id carries meaning.
        JSONObject jsonObject = new JSONObject();
        try {
            if (isButtonForm()) {
                jsonObject.put("buttonId", selectedButtonId);
            } else {
                jsonObject.put("buttonId", JSONObject.NULL);
            }
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < fieldValues.size(); i++) {
                FieldValue value = fieldValues.get(i);
                JSONObject jsonObject1 = new JSONObject();
                // Null names and values become JSON null rather than being left out, so the server
                // always receives all three keys for each field.
                jsonObject1.put("fieldName", value.getFieldName() != null ? value.getFieldName() : JSONObject.NULL);
                jsonObject1.put("securityField", value.isSecurityField());
                jsonObject1.put("value", value.getValue() != null ? value.getValue() : JSONObject.NULL);
                jsonArray.put(i, jsonObject1);
            }
            jsonObject.put("fieldValues", jsonArray);
        } catch (JSONException e) {
            // A JSON error is only printed; the request below is still sent with whatever was put
            // into the object before the failure.
            e.printStackTrace();
        }
        UiUtils.showProgress(true, progressView, getActivity());
        // Posted with code 202; parsePsdContactResponse then takes the new stateToken from the
        // reply and, if the transaction is running, starts polling the state.
        new JsonBodyParser().setPath(getContactSetupDataUrl()).setAuthToken(stateToken).setBody(jsonObject).post().setListener(this).execute(202);
    }

    /**
     * Set TypeFace
     */
    private void setTypeFace() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "setTypeFace()");
        helpText.setTypeface(Typefaces.body);
    }

    /**
     * Create data with Blank value to set field name
     */
    private void createFieldsValueData() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "createFieldsValueData()");
        // Rebuilt only when the current step has at least one field; getFields() must not be null.
        // Button steps leave the list to populateScreen, which clears it.
        if (transactionData.getContactSetupResult() != null && transactionData.getContactSetupResult().getFields().size() > 0) { // Field forms
            fieldValues.clear();
            for (Field field : transactionData.getContactSetupResult().getFields()) {
                // The field id becomes fieldName and the value starts null, which onClick reads as
                // "not filled in".
                FieldValue fieldValue = new FieldValue(field.getId(), field.isSecurityField(), null);
                fieldValues.add(fieldValue); // Initialize data with blank value
            }
        }
    }

    /**************** RECYCLER VIEW ADAPTER *****************/

    public class StepAdapter extends RecyclerView.Adapter<StepAdapter.StepViewHolder> {

        @NonNull
        @Override
        public StepViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row inflates the same layout holding an edit area, a radio area and a checkbox
            // area; onBindViewHolder shows the area that fits the item.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.step_list_row, parent, false);
            return new StepViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StepViewHolder holder, final int position) {
            // The item is stored on the holder so the input filter and onItemClick act on the
            // object this row currently shows, not one it showed before recycling.
            holder.item = items.get(position);
            if (holder.item instanceof Field) {
                UiUtils.setVisible(holder.editLayout, true);
                UiUtils.setVisible(holder.radioLayout, false);
                UiUtils.setVisible(holder.checkboxLayout, false);
                // The label must be non-null; it is shown upper-cased as the floating hint.
                holder.inputLayout.setHint(((Field) holder.item).getLabel().toUpperCase());
                // The row's earlier watcher goes first, so it writes neither this field's text nor
                // the field it was bound to; the row then shows its own field's value.
                holder.editText.removeTextChangedListener(holder.watcher);
                // The stored value is a String or null; TextView turns null into empty text, so a
                // blank field shows as empty.
                holder.editText.setText((CharSequence) fieldValues.get(position).getValue());
                // Security fields get password input so the characters are masked; others get
                // plain text. The type is reset on every bind because recycled rows may have shown
                // the other kind.
                if (((Field) holder.item).isSecurityField()) { // hide text
                    holder.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else { // show text
                    holder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // The new watcher is kept on the holder so the next bind of this row can remove
                // it; it captures this position and writes only to that entry of fieldValues.
                holder.editText.addTextChangedListener(holder.watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Stores the trimmed text, or null when it is blank. For example "  "
                        // becomes null, so onClick will ask for it, while " abc " is stored as
                        // "abc".
                        if (isValidData(holder.editText.getText().toString().trim())) {
                            fieldValues.get(position).setValue(holder.editText.getText().toString().trim());
                        } else {
                            fieldValues.get(position).setValue(null);
                        }
                    }
                });
                // Each inserted chunk of text is checked against the field's scheme as a regular
                // expression that must match the whole chunk; a chunk that fails is dropped by
                // returning empty text.
                holder.editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
                    if (source.equals("")) {
                        return source; // deleting, always allowed
                    }
                    // check scheme
                    if (((Field) holder.item).getScheme().trim().length() > 0) {
                        // The scheme must be non-null; a blank scheme lets every input through.
                        // With scheme "[0-9]+", typing "7" is kept, while typing "x" or pasting
                        // "12x" is rejected in full.
                        if (!source.toString().matches(((Field) holder.item).getScheme())) {
                            return "";
                        }
                    }
                    return source;
                }});
            } else if (holder.item instanceof ButtonData) {
                // Tap handling in onItemClick is ignored while this flag is set, so a row being
                // bound cannot change the selection.
                updatingSelection = true;
                UiUtils.setVisible(holder.editLayout, false);
                UiUtils.setVisible(holder.radioLayout, true);
                UiUtils.setVisible(holder.checkboxLayout, false);
                holder.radioButton.setText(((ButtonData) holder.item).getLabel());
                // The radio state mirrors the default flag, and binding the default row records
                // its id. populateScreen makes sure at least one button is the default, so a
                // selection exists once rows bind.
                holder.radioButton.setChecked(((ButtonData) holder.item).isDefaultButton());
                if (((ButtonData) holder.item).isDefaultButton()) {
                    selectedButtonId = ((ButtonData) holder.item).getId();
                }
                updatingSelection = false;
            } else {
                // Rows that are neither fields nor buttons hide the edit and radio areas.
                UiUtils.setVisible(holder.editLayout, false);
                UiUtils.setVisible(holder.radioLayout, false);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Shared by all holders of this adapter; set only during a button row's bind.
         */
        private boolean updatingSelection;

        class StepViewHolder extends RecyclerView.ViewHolder {
            /**
             * Set on each bind; onItemClick casts it to ButtonData, which holds because only
             * button rows show the clickable radio area.
             */
            Object item;
            /**
             * The watcher last attached to editText; onBindViewHolder removes it before attaching
             * a new one.
             */
            TextWatcher watcher;
            final View rowView;
            final LinearLayout editLayout;
            final EditText editText;
            final TextInputLayout inputLayout;

            final RelativeLayout radioLayout;
            final RadioButton radioButton;

            final RelativeLayout checkboxLayout;
            final CheckBox checkBox;

            StepViewHolder(View itemView) {
                super(itemView);
                this.rowView = itemView;

                editLayout = itemView.findViewById(R.id.layout_edit);
                editText = itemView.findViewById(R.id.edt_value);
                // The drawable is set once per holder, so every recycled row keeps it.
                AppUtils.setDrawableResource(editText, R.drawable.ic_safety_buhl_banking_small);
                inputLayout = itemView.findViewById(R.id.email_text_input_layout);

                radioLayout = itemView.findViewById(R.id.layout_radio_button);
                radioButton = itemView.findViewById(R.id.radio_button);

                checkboxLayout = itemView.findViewById(R.id.layout_Checkbox);
                checkBox = itemView.findViewById(R.id.check_box);

                // Only the radio area is clickable; tapping it runs onItemClick for whatever
                // button this row holds at that time.
                radioLayout.setOnClickListener(this::onItemClick);
            }

            /**
             * Clears the default flag on every button, marks this one, records its id and rebinds
             * all rows, so exactly one radio shows checked and selectedButtonId matches it.
             */
            private void onItemClick(View view) {
                if (!updatingSelection) {
                    // Walks the shared items list, not only visible rows, so off-screen buttons
                    // lose their default flag as well.
                    for (Object object : items) {
                        if (object instanceof ButtonData) {
                            ((ButtonData) object).setDefaultButton(false);
                        }
                    }
                    ((ButtonData) item).setDefaultButton(true);
                    selectedButtonId = ((ButtonData) item).getId();
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Rebinds every row; bindAdapter calls this when a new step reuses the existing adapter.
         */
        public void refresh() {
            notifyDataSetChanged();
        }
    }

    /**
     * Bind adapter to update screen all item based on changes
     */
    private void bindAdapter() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "bindAdapter()");
        // The first call creates the adapter and attaches it; later calls keep the same adapter
        // and rebind all rows against the updated items.
        if (adapter == null) {
            adapter = new StepAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh();
        }
    }

    /**
     * Use to populate screen according to the response
     *
     * @param result : complete step data
     */
    private void populateScreen(StepData result) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", String.format("populateScreen(%s)", result));
        // A null result leaves items and the help text as they were, so the previous rows stay on
        // screen.
        if (result == null) {
            return;
        }
        helpText.setText(result.getHelpText());
        // Fields take precedence: a step with both fields and buttons shows only the fields.
        // getFields() and getButtons() must not be null. When both are empty, items keep their old
        // contents and the adapter is still refreshed.
        if (result.getFields().size() > 0) { // Field forms
            items.clear();
            items.addAll(result.getFields());
        } else if (result.getButtons().size() > 0) { // Button form
            items.clear();
            // Field values are dropped so that, on a button step, continueProcess sends an empty
            // fieldValues array and onClick finds no Field to check.
            fieldValues.clear();
            List<ButtonData> list = result.getButtons();

            // If no button is marked as default, the first one becomes default. For example, with
            // buttons A, B and C all unmarked, A is checked and its id is sent unless the user
            // taps another.
            boolean foundDefaultTrue = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isDefaultButton()) {
                    foundDefaultTrue = true;
                }
            }
            if (!foundDefaultTrue) {
                result.getButtons().get(0).setDefaultButton(true);
            }
            items.addAll(result.getButtons());
        }
        /* Update UI adapter */
        bindAdapter();
    }

    @Override
    public void onClick(View view) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "onClick()");
        // Only the continue button is handled; other views registered with this listener do
        // nothing.
        if (view.getId() == R.id.btn_continue) {
            UiUtils.hideKeyboard(requireActivity()); // Hide keyBoard
            // Without a network the entries are not checked and nothing is sent; only a
            // no-connection message appears.
            if (UiUtils.isNetworkAvailable(getActivity())) {
                // -1 means nothing is missing. A blank non-security field sets 0. A blank security
                // field sets 1 if nothing was set yet, otherwise 2. The last blank field decides:
                // a blank user id then a blank PIN gives 0 then 2 (both messages), while a blank
                // PIN then a blank user id gives 1 then 0 (user id only).
                int entityCount = -1;
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) instanceof Field) {
                            if (((Field) items.get(i)).isSecurityField()) {
                                // Reads fieldValues at the same index as items, which holds
                                // because both lists come from the same fields in the same order.
                                if (fieldValues.get(i).getValue() == null) {
                                    if (entityCount == -1) { // password blank
                                        entityCount = 1;
                                    } else {
                                        entityCount = 2; // both username/password blank
                                    }
                                }
                            } else {
                                if (fieldValues.get(i).getValue() == null) {
                                    entityCount = 0; // username blank
                                }
                            }
                        }
                    }
                }
                // Check validation
                if (entityCount == 0) {
                    SnackbarHelper.showMessage(requireActivity(), R.string.user_id_mandatory);
                } else if (entityCount == 1) {
                    SnackbarHelper.showMessage(requireActivity(), R.string.pin_mandatory);
                } else if (entityCount == 2) {
                    SnackbarHelper.showMessage(requireActivity(),
                            getString(R.string.user_id_mandatory) + "\n\n" + getString(R.string.pin_mandatory));
                } else {
                    // Reached only when every field has a value, or on a button form where no
                    // Field items exist.
                    continueProcess();
                }
            } else {
                UiUtils.showNoConnectionMessage(getActivity(), getString(R.string.no_internet_connection), AppConstants.errorTitle);
            }
        }
    }

    /**
     * Progress is shown by the callers before each request, so nothing is needed when a request
     * starts.
     */
    @Override
    public void onRequestStart(int requestCode) {

    }

    /**
     * Set on parsing data see the response and update screen based on result
     */
    @Override
    public void onRequestSuccess(int requestCode, int statusCode, JSONObject response) {
        // Codes 201 and 202 share one parser, which branches on the code again.
        switch (requestCode) {
            case 201:
            case 202:
                parsePsdContactResponse(response, requestCode);
                break;
            case 1:
                parseStepResponse(response);
                break;
            case 2:
                parseContactResponse(response);
                break;
            // Codes 6 and 7 come only from the PIN and TAN submissions in submitPinOrTan, so the
            // dialog field is set when they arrive. The dialog closes and the state is polled
            // again under code 201.
            case 6:
            case 7:
                /* dialog dismiss */
                dialog.dismiss();
                /* Fire request to get contact setup state */
                new JsonBodyParser().setAuthToken(stateToken).setPath(getContactSetupStateUrl()).setListener(this).execute(201);
                break;
        }
    }

    /**
     * Use to parse contact response
     */
    private void parseContactResponse(JSONObject response) {
        // Handles code 2, the reply to the running request made by parseStepResponse, and uses the
        // shared parseTransactionData rather than gson.
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "parseContactResponse()");
        UiUtils.showProgress(false, progressView, getActivity()); // progressBar hide
        try {
            JsonWrapperObject<TransactionData> jsonWrapperObject = AppUtils.parseTransactionData(response);
            if (jsonWrapperObject != null) {
                TransactionData data = jsonWrapperObject.getData();
                // A succeeded transaction whose step is "finished" goes to account selection; any
                // other succeeded step replaces the static transactionData and redraws the screen.
                // getContactSetupResult() must be non-null here, or the catch below runs.
                if (data.getTransactionState().equalsIgnoreCase("succeeded")) {
                    if (data.getContactSetupResult().getStep().equalsIgnoreCase("finished")) //finished case
                    {
                        ((OldAddBankingActivity) getActivity()).showAccountSelect(data);
                    } else {
                        transactionData = data;
                        setInitialData();
                    }

                } else if (data.getTransactionState().equalsIgnoreCase("queued") || data.getTransactionState().equalsIgnoreCase("running")) {
                    data.setTransactionId(data.getTransactionId()); // update transactionId
                    data.setTransactionState(data.getTransactionState()); // update transactionState
                }
            }
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("OldBankStepFragment", "parseContactResponse()", ex);
            UiUtils.showProgress(false, progressView, getActivity());
        }
    }

    /**
     * Use to parse contact response coming at the time of monitor api
     */
    private void parseStepResponse(JSONObject response) {
        // Handles code 1. Only a "running" transaction leads further, to a running request with
        // code 2 that is sent without an auth token; every other state just hides the progress
        // view.
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "parseStepResponse()");
        UiUtils.showProgress(false, progressView, getActivity()); // progressBar hide
        try {
            JsonWrapperObject<TransactionData> jsonWrapperObject = AppUtils.parseTransactionData(response);
            if (jsonWrapperObject != null) {
                TransactionData data = jsonWrapperObject.getData();
                if (data.getTransactionState().equalsIgnoreCase("running")) {
                    UiUtils.showProgress(true, progressView, getActivity());
                    new JsonBodyParser().setPath(getRunningUrl(data.getTransactionId())).setListener(this).execute(2);
                }
            }
        } catch (Exception e) {
            UiUtils.showProgress(false, progressView, getActivity()); // progressBar hide
        }
    }

    /**
     * Check fields validation
     */
    public static boolean isValidData(String string) {
        // Static, so the row watcher can call it. For example null, "" and "   " are invalid,
        // while " 1 " is valid.
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "isValidData()");
        return string != null && string.trim().length() > 0;
    }

    /**
     * Handle error message in UI if an error response comes from the server
     */
    @Override
    public void onRequestError(int requestCode, int statusCode, String errorMessage) {
        // The main progress view is always hidden. For PIN and TAN submissions the dialog's own
        // progress view is hidden as well, and the dialog stays open so the entry can be tried
        // again.
        UiUtils.showProgress(false, progressView, getActivity());
        if (requestCode == 6 || requestCode == 7) {
            UiUtils.showProgress(false, dialogProgressView, getActivity());
        }
        // 401 and 423 both end the session; all other failures show a message built from the
        // status code and the server text.
        if (statusCode == 401
                || statusCode == 423) {
            UiUtils.handleSessionExpired(getActivity()); // Session Expired
        } else {
            String message = UiUtils.getErrorMessage(statusCode, errorMessage, getContext(), 134, null);
            SnackbarHelper.showMessage(requireActivity(), message);
        }
    }

    /**
     * Use to parse PSD2 contact response on the basis of request code
     */
    private void parsePsdContactResponse(JSONObject response, int requestCode) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "parsePsdContactResponse()");
        UiUtils.showProgress(false, this.progressView, getActivity()); // progressBar hide
        try {
            // A 201 reply is the full transaction state. With state "succeeded": a non-empty
            // contact id goes to account selection, a null contact id with step "bank" returns to
            // bank search, and anything else becomes the new step.
            if (requestCode == 201) {
                TransactionData data = this.gson.fromJson(response.toString(), TransactionData.class);
                if (data.getTransactionState().equalsIgnoreCase("succeeded")) {
                    if (data.getContactSetupResult() != null && data.getContactSetupResult().getContactId() != null && data.getContactSetupResult().getContactId().length() > 0) { // Contact Id available we have to navigate search-accounts

                        ((OldAddBankingActivity) getActivity()).showAccountSelect(data);

                    } else if (data.getContactSetupResult() != null && data.getContactSetupResult().getContactId() == null && data.getContactSetupResult().getStep().equalsIgnoreCase("bank")) { // Contact id null contact response to search bank, back to search bank

                        ((OldAddBankingActivity) getActivity()).showSearchAccount();

                    } else {
                        /* for other case */
                        transactionData = data;
                        // Also reached when the contact setup result is null; setInitialData then
                        // skips the field list, screen and title, so the old rows stay.
                        setInitialData();
                    }
                } else if (data.getTransactionState().equalsIgnoreCase("running")) {
                    /* Check contact id  */
                    if (data.getContactSetupResult() != null && data.getContactSetupResult().getContactId() != null && data.getContactSetupResult().getContactId().length() > 0) { // Contact Id available we have to navigate search-accounts

                        ((OldAddBankingActivity) getActivity()).showAccountSelect(data);

                    } else if (data.getContactSetupResult() != null && data.getContactSetupResult().getContactId() == null && data.getContactSetupResult().getStep().equalsIgnoreCase("bank")) { // Contact id null contact response to search bank, back to search bank

                        ((OldAddBankingActivity) getActivity()).showSearchAccount();

                    } else {
                        // A running transaction with no contact id and no bank step is polled
                        // again at once with the same code. No delay is added, so requests repeat
                        // until the state changes.
                        UiUtils.showProgress(true, progressView, getActivity());
                        new JsonBodyParser().setPath(getContactSetupStateUrl()).setAuthToken(stateToken).setListener(this).execute(requestCode);
                    }
                } else if (data.getTransactionState().equalsIgnoreCase("failed")) {
                    // A failed transaction shows the server's message only when it is non-empty;
                    // either way the progress view stays hidden and the current step stays on
                    // screen.
                    if (data.getErrorMessage() != null && data.getErrorMessage().length() > 0) {
                        SnackbarHelper.showMessage(requireActivity(), data.getErrorMessage());
                    }
                } else if (data.getTransactionState().equalsIgnoreCase("waitingForTanCallback")) {
                    // The TAN request decides which TAN dialog opens; see handleTanResponse.
                    handleTanResponse(data);
                } else if (data.getTransactionState().equalsIgnoreCase("waitingForUniversalCallback")) {
                    // The progress view stays up while the dialog's WebView loads and is hidden in
                    // onPageFinished.
                    UiUtils.showProgress(true, progressView, getActivity());
                    showTanDialog(data.getProvideUniversalRequest().getFallbackUri(), JobState.WAITING_FOR_UNIVERSAL_CALLBACK.getCode(), data);
                } else if (data.getTransactionState().equalsIgnoreCase("waitingForRedirectCallback")) {
                    // Replaces the stored redirect request when the reply carries one, or when
                    // none is stored yet. The stored one is kept only when the reply has none and
                    // one already exists. The update goes to the static transactionData, not to
                    // the parsed data.
                    if (response.optJSONObject("provideRedirectRequest") != null || OldBankStepFragment.transactionData.getProvideRedirectRequest() == null) {
                        OldBankStepFragment.transactionData.setProvideRedirectRequest(new RedirectRequest(response.optJSONObject("provideRedirectRequest")));
                    }
                    startRedirect();
                }
            } else if (requestCode == 202 && response != null) {
                // The new token must be stored before the poll below, because state requests
                // authenticate with it. A missing key throws and lands in the catch. Any state
                // other than "running" ends here with the progress view hidden.
                stateToken = response.getString("stateToken");
                String transactionState = response.getString("transactionState");
                if (transactionState.equalsIgnoreCase("running")) {
                    UiUtils.showProgress(true, progressView, getActivity());
                    new JsonBodyParser().setPath(getContactSetupStateUrl()).setAuthToken(stateToken).setListener(this).execute(201);
                }
            }
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("OldBankStepFragment", "parsePsdContactResponse()", ex);
            UiUtils.showProgress(false, this.progressView, getActivity());
        }
    }

    /**
     * Show Tan Dialog based on the response
     */
    private void showTanDialog(String text, int type, TransactionData data) {
        // The meaning of text depends on type: the challenge text for mobile TAN, the fallback
        // path for the universal check, and HTML message text for the default branch; photo, smart
        // and exception dialogs are passed an empty string.
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "openAccountSetupAgreementView()");
        // The static transactionData becomes the data this dialog was opened for.
        transactionData = data;
        // Each call creates a new dialog and stores it in the field that onRequestSuccess and the
        // dismiss handlers use.
        dialog = new Dialog(requireActivity(), R.style.MaterialDialogSheet);
        if (dialog.getWindow() != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Show keyboard for PIN/TAN input, hide it otherwise
            if (JobState.WAITING_FOR_PIN_CALLBACK.getCode() == type || JobState.WAITING_FOR_TAN_CALLBACK.getCode() == type) {
                // PIN and TAN dialogs open with the keyboard showing and the layout resizing
                // around it; every other dialog keeps the keyboard hidden.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            } else {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later the whole dialog, children included, is excluded from
                // autofill, so PIN or TAN entry is not offered to or saved by autofill services.
                dialog.getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            }
        }
        dialogView = View.inflate(requireActivity(), R.layout.account_pin_dialog, null);
        LinearLayout cancelLayout = dialogView.findViewById(R.id.layout_cancel);
        TextView dialogTitle = dialogView.findViewById(R.id.txt_dialog_title);
        dialogTitle.setTypeface(Typefaces.heading);
        TextView txtMsgDesc = dialogView.findViewById(R.id.txt_msg_desc);
        WebView webView = dialogView.findViewById(R.id.tan_web_view);
        TextView txtDisplayText = dialogView.findViewById(R.id.txt_display_text);
        Button btnAgree = dialogView.findViewById(R.id.btn_agree);
        btnAgree.setTypeface(Typefaces.heading);
        Button btnDisagree = dialogView.findViewById(R.id.btn_disagree);
        View viewHr = dialogView.findViewById(R.id.view_hr);
        RelativeLayout rltvDynamicMsgView = dialogView.findViewById(R.id.rltv_dynamic_msg_view);
        RelativeLayout rltvMobileTanView = dialogView.findViewById(R.id.rltv_mobile_tan_view);
        ScrollView pinTanMsgScrlView = dialogView.findViewById(R.id.msg_pin_tan_pscrl);
        dialogProgressView = dialogView.findViewById(R.id.id_progress_bar);
        ImageView imgMobile = dialogView.findViewById(R.id.img_mobile);
        TextView txtMobileTanDesc = dialogView.findViewById(R.id.txt_dialog_sub_title);
        TextView txtEnterTan = dialogView.findViewById(R.id.txt_enter_tan);
        TextView txtTanSentViaSms = dialogView.findViewById(R.id.txt_tan_sent_via_sms);
        // Kept in a field because submitPinOrTan reads the entered PIN or TAN from it after the
        // dialog is shown.
        inputEditText = dialogView.findViewById(R.id.edt_tan);
        inputEditText.requestFocus();
        txtMobileTanDesc.setTypeface(Typefaces.body);
        txtEnterTan.setTypeface(Typefaces.heading);
        txtTanSentViaSms.setTypeface(Typefaces.body);
        inputEditText.setTypeface(Typefaces.body);
        inputEditText.setTextColor(getResources().getColor(R.color.blue_text));
        // PhotoTan
        RelativeLayout rltvPhotoTanView = dialogView.findViewById(R.id.rltv_photo_tan_view);
        TextView txtPhotoTanText = dialogView.findViewById(R.id.txt_photo_tan_not_web_app_text);
        ImageView imgPhoto = dialogView.findViewById(R.id.img_photo);
        TextView txtLoginToWebApp = dialogView.findViewById(R.id.txt_login_web_app_text);
        TextView webAppLink = dialogView.findViewById(R.id.txt_web_app_link);
        TextView txtChangeProcedure = dialogView.findViewById(R.id.txt_change_procedure_text);
        // Set Typeface
        txtPhotoTanText.setTypeface(Typefaces.heading);
        txtLoginToWebApp.setTypeface(Typefaces.body);
        webAppLink.setTypeface(Typefaces.heading);
        txtChangeProcedure.setTypeface(Typefaces.body);

        if (JobState.WAITING_FOR_PIN_CALLBACK.getCode() == type) {
            viewHr.setVisibility(View.GONE);
            rltvDynamicMsgView.setVisibility(View.GONE);
            btnDisagree.setVisibility(View.GONE);
            rltvMobileTanView.setVisibility(View.VISIBLE);
            txtMobileTanDesc.setVisibility(View.VISIBLE);
            dialogTitle.setText(getString(R.string.pin));
            txtMobileTanDesc.setText("");
            btnAgree.setText(getString(R.string.sharing));

            txtEnterTan.setText(getString(R.string.enter_your_pin));
            txtTanSentViaSms.setText(getString(R.string.the_pin_must_be_saved_to_continue));

            imgMobile.setImageResource(R.drawable.ic_lock_pin);

            // The listener receives the keyboard's open state; while open, the message scroll view
            // is moved to its bottom so the input stays visible above the keyboard.
            KeyboardVisibilityEvent.setEventListener(requireActivity(), (isNetworkAvailable) -> scrollPinToBottomIfEnabled(pinTanMsgScrlView, isNetworkAvailable));

        } else if (JobState.WAITING_FOR_TAN_CALLBACK.getCode() == type) {
            rltvMobileTanView.setVisibility(View.VISIBLE);
            txtMobileTanDesc.setVisibility(View.VISIBLE);
            dialogTitle.setText(getString(R.string.mobile_tan));
            txtMobileTanDesc.setText("");
            btnAgree.setText(getString(R.string.sharing));
            imgMobile.setImageResource(R.drawable.ic_tan_mobile);
            // An empty or null challenge text falls back to the standard SMS message.
            txtTanSentViaSms.setText((text == null || text.isEmpty()) ? getString(R.string.tan_was_sent_you_via_sms) : text);

            KeyboardVisibilityEvent.setEventListener(requireActivity(), isNetworkAvailable -> scrollTanToBottomIfEnabled(pinTanMsgScrlView, isNetworkAvailable));

        } else if (JobState.WAITING_FOR_PHOTO_TAN_CALLBACK.getCode() == type) {
            // Photo and smart TAN dialogs hide the PIN/TAN area and the agree button, so they only
            // inform the user and are closed with the cancel area.
            pinTanMsgScrlView.setVisibility(View.GONE);
            rltvPhotoTanView.setVisibility(View.VISIBLE);
            dialogTitle.setText(getString(R.string.photo_tan));
            txtMobileTanDesc.setText("");
            txtMobileTanDesc.setVisibility(View.VISIBLE);
            btnAgree.setVisibility(View.GONE);
            imgPhoto.setImageResource(R.drawable.ic_photo_tan);
        } else if (JobState.WAITING_FOR_SMART_TAN_CALLBACK.getCode() == type) {
            pinTanMsgScrlView.setVisibility(View.GONE);
            rltvPhotoTanView.setVisibility(View.VISIBLE);
            dialogTitle.setText(getString(R.string.smart_tan));
            txtMobileTanDesc.setText("");
            txtMobileTanDesc.setVisibility(View.VISIBLE);
            btnAgree.setVisibility(View.GONE);
            imgPhoto.setImageResource(R.drawable.ic_photo_tan);
        } else if (JobState.WAITING_FOR_UNIVERSAL_CALLBACK.getCode() == type) {
            // The universal check loads the fallback page in an embedded WebView with JavaScript,
            // DOM storage and file access turned on; the agree button is hidden, so the page
            // itself finishes the step.
            webView.setVisibility(View.VISIBLE);
            btnAgree.setVisibility(View.GONE);
            dialogTitle.setText(getString(R.string.security_check));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setUserAgentString(null);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.setVerticalScrollBarEnabled(true);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                    // Any URL containing "success" closes the dialog and polls the state with code
                    // 201. Every other URL is loaded in this same WebView, and returning true
                    // keeps it from being handed to another app.
                    if (url != null && url.contains("success")) {
                        dialog.dismiss();

                        UiUtils.showProgress(true, progressView, getActivity());
                        new JsonBodyParser().setPath(getContactSetupStateUrl()).setAuthToken(stateToken).setListener(OldBankStepFragment.this).execute(201);
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Hides the main progress view shown before the dialog opened, once each page
                    // has loaded.
                    UiUtils.showProgress(false, progressView, getActivity());
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                }
            });
            // The fallback path is joined onto the same base used for all PSD2 calls, so the
            // WebView opens a page on that backend.
            webView.loadUrl(buildUrl(text));

        } else if (JobState.EXCEPTION_IN_TAN_CALLBACK.getCode() == type) {
            // Reached when reading the TAN request threw; the photo layout is reused to say that
            // the TAN method is not available.
            pinTanMsgScrlView.setVisibility(View.GONE);
            rltvPhotoTanView.setVisibility(View.VISIBLE);
            dialogTitle.setText(getString(R.string.tan_method));
            txtPhotoTanText.setText(getString(R.string.your_tan_method_not_available));
            txtMobileTanDesc.setText("");
            txtMobileTanDesc.setVisibility(View.VISIBLE);
            btnAgree.setVisibility(View.GONE);
            imgPhoto.setImageResource(R.drawable.ic_photo_tan);
        } else {
            // Any other type shows the text as HTML with links that open on tap, a disagree button
            // that closes the dialog, and no cancel area.
            viewHr.setVisibility(View.VISIBLE);
            rltvDynamicMsgView.setVisibility(View.VISIBLE);
            btnDisagree.setVisibility(View.VISIBLE);
            rltvMobileTanView.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
            txtMsgDesc.setTypeface(Typefaces.body);
            txtDisplayText.setTypeface(Typefaces.body);
            btnDisagree.setTypeface(Typefaces.body);
            txtDisplayText.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text));
            txtDisplayText.setClickable(true);
            txtDisplayText.setMovementMethod(LinkMovementMethod.getInstance());
            btnDisagree.setOnClickListener(this::dismissOnDisagree);
            btnDisagree.setOnClickListener(this::dismissOnDisagree);
        }

        // Agree submits using the type and data captured for this dialog; only the PIN and TAN
        // types send anything.
        btnAgree.setOnClickListener(view -> submitPinOrTan(type, data, view));
        btnAgree.setOnClickListener(view -> submitPinOrTan(type, data, view));
        cancelLayout.setOnClickListener(this::dismissOnCancel);
        // Back key events are always consumed, so the back button never closes the dialog; the
        // cancel area or a finished submission does.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            return isBackKey(dialogInterface, keyCode, event);
        });

        // The content is set only after every view has been set up for the chosen type.
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        if (dialog.getWindow() != null) {
            // The dialog fills the screen and sits at the bottom.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    /**
     * Returns true for both the press and release of the back key, which tells the dialog the
     * event was handled.
     */
    private static boolean isBackKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Show the TAN dialog matching the TAN request
     */
    private void handleTanResponse(TransactionData response) {
        // Checks in a fixed order: smart TAN first, then photo TAN, then the plain challenge text.
        // Any exception, for example a null TAN request, opens the exception dialog instead.
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "handleTanResponse()");
        try {
            ProvideTanRequest provideTanRequest = response.getProvideTanRequest();
            String challengeImage = provideTanRequest.getContentObject();
            String imageMediaType = provideTanRequest.getContentObjectType();
            String challengeText = provideTanRequest.getChallengeText();
            // A TAN request whose HHD UC challenge has protocol data counts as smart TAN even if
            // it also carries an image.
            if (isSmartTan(provideTanRequest)) { // smart tan case
                showTanDialog("", JobState.WAITING_FOR_SMART_TAN_CALLBACK.getCode(), response);
            } else if (challengeImage != null && !TextUtils.isEmpty(challengeImage) && imageMediaType != null && !TextUtils.isEmpty(imageMediaType)) {
                // Photo TAN needs both the content object and its media type non-empty. For
                // example, an image with no type falls through to the plain mobile TAN dialog.
                showTanDialog("", JobState.WAITING_FOR_PHOTO_TAN_CALLBACK.getCode(), response);
            } else {
                showTanDialog(challengeText, JobState.WAITING_FOR_TAN_CALLBACK.getCode(), response);
            }
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("OldBankStepFragment", "handleTanResponse()", ex);
            showTanDialog("", JobState.EXCEPTION_IN_TAN_CALLBACK.getCode(), response);
        }
    }

    /**
     * Check smart tan
     */
    private boolean isSmartTan(ProvideTanRequest provideTanRequest) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "isSmartTan()");
        // Returns true only when the HHD UC challenge exists and its protocol data is non-empty; a
        // missing challenge returns false at once.
        ChallengeHhduc challengeHhduc = provideTanRequest.getChallengeHhduc();
        if (challengeHhduc == null) {
            return false;
        }
        return provideTanRequest.getChallengeHhduc() != null && provideTanRequest.getChallengeHhduc().getProtocolData() != null && !TextUtils.isEmpty(provideTanRequest.getChallengeHhduc().getProtocolData());
    }

    /**
     * Dialog views shared between showTanDialog, submitPinOrTan and onRequestError; they always
     * refer to the most recently built dialog.
     */
    EditText inputEditText;
    private Dialog dialog;
    CircularProgressView dialogProgressView;
    View dialogView;

    /**
     * Dismiss dialog on dismiss button
     */
    private void dismissOnDisagree(View view) {
        dialog.dismiss();
    }

    /**
     * Dismiss dialog on cancel button
     */
    private void dismissOnCancel(View view) {
        dialog.dismiss();
    }

    /**
     * Handle Tan and pin callback
     */
    private void submitPinOrTan(int type, TransactionData transactionData, View view) {
        // Skipped when the fragment is detached, because the calls below need requireActivity()
        // and the fragment as listener.
        if (isAdded()) {
            try {
                if (JobState.WAITING_FOR_PIN_CALLBACK.getCode() == type) { // Pin Callback
                    // A blank PIN shows a message and sends nothing, so the dialog stays open.
                    if (!isValidData(inputEditText.getText().toString().trim())) {
                        SnackbarHelper.showMessage(requireActivity(), R.string.pin_field_required);
                        return;
                    }
                    // Add into json
                    JSONObject pinObject = new JSONObject();
                    try {
                        // The body is {"pin": "<entered>", "storePin": false}; the PIN is never
                        // asked to be stored.
                        pinObject.put("pin", inputEditText.getText().toString().trim());
                        pinObject.put("storePin", false);
                    } catch (JSONException e) {
                        if (AppLog.isLoggingEnabled())
                            AppLog.errorWithThrowable("OldBankStepFragment", "openAccountSetupAgreementView()", e);
                    }
                    UiUtils.showProgress(true, dialogProgressView, getActivity());
                    // The PIN call authenticates with the token from the PIN request, not with
                    // stateToken; a missing PIN request throws and is logged by the catch below.
                    String pinToken = transactionData.getProvidePinRequest().getToken();
                    // Code 6 makes onRequestSuccess dismiss the dialog and poll the state afterwards.
                    new JsonBodyParser().setPath(getPinUrl()).setAuthToken(pinToken).setBody(pinObject).post().setListener(OldBankStepFragment.this).execute(6);
                } else if (JobState.WAITING_FOR_TAN_CALLBACK.getCode() == type) { // Tan Callback
                    // The TAN is trimmed before the emptiness check, so whitespace-only input
                    // shows the enter-TAN message.
                    String enteredTanCode = inputEditText.getText().toString().trim();
                    if (!enteredTanCode.isEmpty()) {
                        // The body is {"tan": "<entered>"}, authenticated with the TAN request's
                        // token.
                        JSONObject tanObject = new JSONObject();
                        tanObject.put("tan", enteredTanCode);
                        UiUtils.showProgress(true, dialogProgressView, getActivity());
                        // Code 7 makes onRequestSuccess dismiss the dialog and poll the state afterwards.
                        new JsonBodyParser().setPath(getTanUrl()).setAuthToken(transactionData.getProvideTanRequest().getToken()).setBody(tanObject).post().setListener(OldBankStepFragment.this).execute(7);
                    } else {
                        SnackbarHelper.showMessage(requireActivity(), R.string.error_enter_tan);
                    }
                }
            } catch (Exception ex) {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable("OldBankStepFragment", "openAccountSetupAgreementView()", ex);
            }
        }
    }

    /**
     * Use to Scroll ScrollView on bottom pin dialog
     */
    private static void scrollPinToBottom(final ScrollView scrollView) {
        // Scrolls the view to its bottom edge.
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Use to Scroll ScrollView on bottom pin dialog
     */
    private static void scrollPinToBottomIfEnabled(final ScrollView scrollView, boolean isOnline) {
        // Scrolls only when the flag is true, and posts the scroll so it runs after the layout has
        // adjusted to the keyboard.
        if (isOnline) {
            scrollView.post(() -> scrollPinToBottom(scrollView));
        }
    }

    /**
     * Use to Scroll ScrollView on bottom tan dialog
     */
    private static void scrollTanToBottom(final ScrollView scrollView) {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Use to Scroll ScrollView on bottom tan dialog
     */
    private static void scrollTanToBottomIfEnabled(final ScrollView scrollView, boolean isOnline) {
        // Same handling as the PIN version, used for the mobile TAN dialog.
        if (isOnline) {
            scrollView.post(() -> scrollTanToBottom(scrollView));
        }
    }

    /**
     * Get tan URL
     */
    private String getTanUrl() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "getTanUrl()");
        // PIN, TAN and state URLs all go through buildUrl, so the development switch affects all
        // of them together.
        return buildUrl("/psd2/Callbacks/tan");
    }

    /**
     * Get Pin Url
     */
    private String getPinUrl() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "getPinUrl()");
        return buildUrl("/psd2/Callbacks/pin");
    }

    private String getContactSetupStateUrl() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "getContactSetupStateUrl()");
        return buildUrl("/psd2/ContactSetupData/state");
    }

    private String getContactSetupDataUrl() {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "getContactSetupDataUrl()");
        return buildUrl("/psd2/ContactSetupData/data");
    }

    /**
     * Generate URL
     */
    private String getRunningUrl(String transactionId) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "getRunningUrl()");
        // Unlike the PSD2 URLs, this path is always built on the resolved app URL as
        // banking/transaction/<id>/running, whatever the development setting.
        return BackendRequest.joinUrl(App.getResolvedUrl(), "banking"
                , "transaction", transactionId, "running");
    }

    /**
     * Walks the view tree from the given view and gives every view that is not an EditText,
     * including containers, a listener that hides the keyboard. Only views present at call time
     * are reached.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setupTouchListeners(View view) {
        if (AppLog.isLoggingEnabled())
            AppLog.debug("OldBankStepFragment", "setupUI()");
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            // Text boxes are skipped so that touching them does not hide the keyboard they need.
            view.setOnTouchListener(this::hideKeyboardOnTouch);
        }
        //If a layout container, iterate over children
        if (view instanceof ViewGroup) {
            // Recursion reaches nested layouts, so every descendant is handled, not only direct
            // children.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupTouchListeners(innerView);
            }
        }
    }

    /**
     * Returns false so the touch still reaches the view's normal handling, such as clicks and
     * scrolling.
     */
    private boolean hideKeyboardOnTouch(View view, MotionEvent motionEvent) {
        UiUtils.hideKeyboard(requireActivity());
        return false;
    }

    private String buildUrl(String urlPart) {
        // The development setting switches every PSD2 call to the development backend URL. For example,
        // getTanUrl() joins "/psd2/Callbacks/tan" onto whichever base is chosen.
        String baseUrl = DevelopmentSettings.getInstance().isUrlChanged()
                ? App.getResolvedUrl()
                : "https://psd2banking-api.example";
        return BackendRequest.joinUrl(baseUrl, urlPart);
    }

}
