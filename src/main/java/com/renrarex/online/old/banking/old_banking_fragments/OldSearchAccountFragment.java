/*
 * Runs the bank-selection step of adding a bank account. When the view is created, it posts a
 * create request, or a migration request if the activity intent carries a "migration" extra. It
 * then follows the transaction through status polls and contact-setup state requests until the
 * step's title and help text are shown together with the search field. Typed queries are debounced
 * into bank searches whose results fill bankList, which SearchResultAdapter displays; tapping a
 * row stores selectedBank and writes its details into the search field. Every backend reply
 * returns through onServerResponse, where an integer request code picks the handler, and the
 * handlers share and update transaction, stateToken and returnToActivity.
 */
package com.renrarex.online.old.banking.old_banking_fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.util.GuiUtils;
import app.util.ImageLoader;
import app.ui.SnackbarHelper;
import app.request.CustomerDetailsRequests;
import app.core.AppUtils;
import app.log.AppLog;
import app.development.DevelopmentSettings;
import app.network.BackendRequest;
import auth2.RedirectRequest;
import fonts.Typefaces;
import ui.UiUtils;
import constants.AppConstants;
import app.callbacks.OnLoadMoreListener;

import com.BuhlData.MeinBuero2.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrarex.online.core.App;
import com.renrarex.online.old.banking.OldAddBankingActivity;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.model.AccountBank;
import com.renrarex.online.old.model.JsonWrapperData;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.StepData;
import com.renrarex.online.old.model.TransactionData;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the bank tiles and the continue button, and receives backend
 * replies and errors through onServerResponse and onRequestError.
 */
public class OldSearchAccountFragment extends Fragment implements View.OnClickListener {


    private EditText searchText;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private TextView helpText;
    private TextView noBankText;

    private Gson gson;

    /**
     * Token sent with the contact-setup requests; it is replaced by each code 202 reply and by the
     * init token of a succeeded status poll.
     */
    private String stateToken = "";
    private String migration = "";
    private List<AccountBank> bankList;
    private SearchResultAdapter adapter;
    /**
     * Set to true only when a code 202 reply arrives and reset to false by a succeeded status
     * poll; it decides whether a 201 reply shows the step here or hands the transaction to the
     * activity.
     */
    private boolean returnToActivity = false;
    private CircularProgressView progressBar;
    /**
     * Static reference set in registerInstance and cleared in onDestroy.
     */
    private static OldSearchAccountFragment instance;

    private Button continueButton;
    private AccountBank selectedBank;
    /**
     * Final path segment of both the create URL and the migration URL.
     */
    private static String createAction = "create";

    /**
     * Last transaction parsed from a 201, 2 or 5 reply; submitSelectedBank reads its contact-setup
     * fields, so it must be set before the continue button works.
     */
    TransactionData transaction;
    /**
     * initViews always creates the adapter, so after view creation this call only refreshes the
     * list through finishLoading.
     */
    private void updateAdapter() {

        if(adapter == null) {
            adapter = new SearchResultAdapter(getActivity(), bankList);
            recyclerView.setAdapter(adapter);
        }else {
            adapter.finishLoading();
        }
    }

    String query;
    Handler handler = new Handler();
    /**
     * Raised by fillSearchWithBank so that the debounced run which follows skips its search; that
     * run then clears the flag.
     */
    boolean suppressSearch = false;
    private void setupSearchListeners() {
        continueButton.setOnClickListener(this);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Any edit to the query hides the tile shortcuts.
                tilesScrollView.setVisibility(View.GONE);
                query = s;
                // Debounce: search one second after the last change
                handler.removeCallbacksAndMessages(null);
                // Typing "abc" within one second cancels the earlier posts, leaving a single run
                // one second after "c".
                handler.postDelayed(() -> run(s), 1000);

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves the submit to SearchView's default handling; searches
                // come only from the debounced text changes.
                return false;
            }

            private void run(String s) {

                if(!suppressSearch) {
                    // Reads the latest query, not s: "ab" sends nothing, while an empty field
                    // clears the results and the selection and shows the no-bank text.
                    if (query.length() > 2) {
                        UiUtils.setProgressVisible(true, progressBar, getActivity());
                        String searchUrl = buildBankSearchUrl(query.trim());
                        // Request code 3 routes the reply to handleBankSearchResponse.
                        CustomerDetailsRequests.getCustomerDetails(0, searchUrl, "https://app.backend.example/banking", OldSearchAccountFragment.this, getActivity(), 3, null);
                    } else if (s.length() == 0) {
                        bankList.clear();
                        selectedBank = null;
                        updateAdapter();
                        UiUtils.setVisible(noBankText, true);
                        UiUtils.setVisible(recyclerView, false);
                    }
                }else {
                    // The suppressed run starts no search; it only clears the flag, so later edits
                    // search normally.
                    suppressSearch = false;
                }
            }
        });
    }

    private void initViews(View rootView) {
        bankList = new ArrayList<>();
        searchView = rootView.findViewById(R.id.search_view_bank_code);
        searchText = searchView.findViewById(sdk.pendo.io.R.id.search_src_text);
        searchText.setTextColor(getResources().getColor(R.color.standard_text));
        recyclerView = rootView.findViewById(R.id.recycler_view);
        helpText = rootView.findViewById(R.id.txt_help_text);
        noBankText = rootView.findViewById(R.id.txt_no_bank);
        continueButton = rootView.findViewById(R.id.btn_continue);
        // Created here so that updateAdapter never has to build it later.
        adapter = new SearchResultAdapter(getActivity(), bankList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        // 1 is DividerItemDecoration.VERTICAL, which draws a line between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(requireActivity(), 1));
        recyclerView.setAdapter(adapter);
        progressBar = rootView.findViewById(R.id.id_progress_bar);
        tilesScrollView = rootView.findViewById(R.id.sv_tiles);
        bankTiles = new ArrayList<>();

        // ids and bankCodes are paired by index, so the two arrays must keep the same order and
        // length.
        int[] ids = {R.id.bank_tile_1,
                        R.id.bank_tile_2,
                        R.id.bank_tile_3,
                        R.id.bank_tile_4,
                        R.id.bank_tile_5,
                        R.id.bank_tile_6,
                        R.id.bank_tile_7,
                        R.id.bank_tile_8,


        };

        // Each entry becomes a tile's tag and is used as query text; its trailing space is removed
        // by trim before the search URL is built.
        String[] bankCodes = {
                "Sparkasse ",
                "Commerzbank ",
                "Deutsche Bank ",
                "Volksbank ",
                "Postbank ",
                "Paypal ",
                "N26 ",
                "ING Diba ",
        };


        for (int i = 0; i<ids.length; i++) {
            // The view is added to bankTiles even when it is null, which keeps the list indices
            // aligned with ids; onClick depends on those indices.
            View v = GuiUtils.setOnClickById(rootView, ids[i], this);
            if(v!=null)
                v.setTag(bankCodes[i]);
            bankTiles.add(v);
        }

        applyFont();
    }

    private void submitSelectedBank() {
        if (selectedBank != null) {
            // The body carries one field value: the id and security flag of the current step's
            // first field, with the selected bank's code as its value.
            JSONObject params = new JSONObject();
            try {
                StepData contactSetupResult = transaction.getContactSetupResult();
                // buttonId is sent as an explicit JSON null.
                params.put("buttonId", JSONObject.NULL);
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("fieldName", contactSetupResult.getFields().get(0).getId());
                jsonObject.put("securityField", contactSetupResult.getFields().get(0).isSecurityField());
                jsonObject.put("value", selectedBank.getBankCode());
                jsonArray.put(0, jsonObject);

                params.put("fieldValues", jsonArray);
            } catch (JSONException e) {
                // If building the JSON fails, the request is still sent with whatever params were
                // filled so far.
                e.printStackTrace();
            }
            UiUtils.setProgressVisible(true, progressBar, getActivity());
            // Code 202 makes onServerResponse set returnToActivity, store the new stateToken and,
            // if the transaction is running, fetch the state.
            CustomerDetailsRequests.getCustomerDetailsWithToken(1, buildContactSetupDataUrl(), "https://app.backend.example/banking", this, getActivity(), 202, params, stateToken);
        } else {
            SnackbarHelper.showMessage(getActivity(), R.string.blc_blz_mandatory);
        }

    }

    private void requestCreateAccount() {
        UiUtils.setProgressVisible(true, progressBar, getActivity());
        // Code 1 sends the reply to handleTransactionStatus with almost false.
        CustomerDetailsRequests.getCustomerDetails(1, buildCreateUrl(), "https://app.backend.example/banking", this, getActivity(), 1, null);
    }


    private void requestMigrationAccount() {
        UiUtils.setProgressVisible(true, progressBar, getActivity());
        // Same route as a create request; only the URL adds the migration segment.
        CustomerDetailsRequests.getCustomerDetails(1, buildMigrationUrl(), "https://app.backend.example/banking", this, getActivity(), 1, null);
    }


    private void showContactSetupStep(StepData data) {
        if(AppLog.isLoggingEnabled())
            AppLog.debug("SearchAccountFragment", String.format("onCreateAccountSuccess(%s)", data));

        // The host must be an OldAddBankingActivity, otherwise the cast throws a
        // ClassCastException.
        if (data != null) {
            ((OldAddBankingActivity) getActivity()).setTitle(data.getPageDescription());
            helpText.setText(data.getHelpText());
            data.getFields().size();
            // The search field and the list stay hidden from registerInstance until a step is
            // shown here.
            setSearchVisible(true);
        }
    }

    /**
     * Handles replies to codes 2 and 5. A succeeded transaction whose step is not "finished" is
     * shown here when goBack is false, or handed to the activity with an empty token when it is
     * true. Any exception, for example a missing state, only hides the progress bar.
     */
    private void handleTransactionResult(JSONObject response, boolean goBack) {
        UiUtils.setProgressVisible(false, progressBar, getActivity());
        try {
            JsonWrapperObject<TransactionData> data = AppUtils.parseTransactionData(response);
            if(data != null) {
               transaction = data.getData();

                // The comparison ignores case, so "SUCCEEDED" also matches.
                if (transaction.getTransactionState().equalsIgnoreCase("succeeded")) {
                    StepData stepData = transaction.getContactSetupResult();
                    String step = stepData.getStep();
                    if(!step.equalsIgnoreCase("finished")) {
                        if(!goBack)
                            showContactSetupStep(transaction.getContactSetupResult());
                        else
                            ((OldAddBankingActivity)requireActivity()).showBankStep(transaction, "");
                    }
                } else if (transaction.getTransactionState().equalsIgnoreCase("queued") ||
                        transaction.getTransactionState().equalsIgnoreCase("running")) {

                    transaction.setTransactionId(transaction.getTransactionId());
                    transaction.setTransactionState(transaction.getTransactionState());
                }
            }
        } catch (Exception e) {
            UiUtils.setProgressVisible(false, progressBar, getActivity());
        }
    }


    /**
     * Replaces the list contents rather than appending. A null wrapper leaves the list unchanged,
     * and the progress bar is hidden on every path.
     */
    private void showBankList(JsonWrapperData<AccountBank> jsonWrapper) {
        if (jsonWrapper != null) {
            try {
                bankList.clear();
                bankList.addAll(jsonWrapper.getData());
                updateAdapter();
                if (bankList.size() > 0) {
                    UiUtils.setVisible(recyclerView, true);
                    UiUtils.setVisible(noBankText, false);
                } else {
                    UiUtils.setVisible(noBankText, true);
                    UiUtils.setVisible(recyclerView, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                UiUtils.setProgressVisible(false, progressBar, getActivity());
            }
        }
        UiUtils.setProgressVisible(false, progressBar, getActivity());
    }

    private void handleBankSearchResponse(JSONObject response) {
        UiUtils.setProgressVisible(false, progressBar, getActivity());
        JsonWrapperData<AccountBank> jsonWrapper = AppUtils.parseAccountData(response);
        showBankList(jsonWrapper);
    }

    private void handleContactSetupResponse(JSONObject response, int requestCode) {
           UiUtils.setProgressVisible(false, progressBar, getActivity());
        try {
            if (requestCode == 201) {
                // Code 201 replies are parsed with Gson straight into TransactionData, so the
                // reply body is the transaction itself and not a wrapper.
                transaction = gson.fromJson(response.toString(), TransactionData.class);
                // This comparison is case-sensitive, unlike the other state checks in this class.
                if (transaction.getTransactionState().equals("waitingForRedirectCallback")) {
                    transaction.setProvideRedirectRequest(new RedirectRequest(response.optJSONObject("provideRedirectRequest")));
                }
                if(!returnToActivity)
                    showContactSetupStep(transaction.getContactSetupResult());
                else
                    ((OldAddBankingActivity)requireActivity()).showBankStep(transaction, stateToken);
            } else if (requestCode == 202) {
                if (response != null) {
                    // getString throws a JSONException if the key is missing; the catch below then
                    // only hides the progress bar.
                    stateToken = response.getString("stateToken");
                    if (response.getString("transactionState").equalsIgnoreCase("running")) {
                        // Only a running transaction leads on to the state fetch; any other state
                        // stops here.
                        CustomerDetailsRequests.getCustomerDetailsWithToken(0, buildContactSetupStateUrl(), "https://app.backend.example/banking", this, getActivity(), 201, null, stateToken);
                    }
                }
            }
        } catch (Exception e) {
            UiUtils.setProgressVisible(false, progressBar, getActivity());
        }
    }

    /**
     * Handles replies to codes 1 and 4. A running transaction is polled again with code 5 when
     * almost is true and code 2 otherwise, so those polls go to handleTransactionResult. A
     * succeeded transaction with contact-setup info starts the state request. Both checks run
     * independently.
     */
    private void handleTransactionStatus(JSONObject response, boolean almost) {
        UiUtils.setProgressVisible(false, progressBar, getActivity());
        try {
            JsonWrapperObject<TransactionData> data = AppUtils.parseTransactionData(response);
            if(data != null) {
                // This local shadows the field, so the transaction field is not changed here.
                TransactionData transaction = data.getData();
                if (transaction.getTransactionState().equalsIgnoreCase("running")) {

                    UiUtils.setProgressVisible(true, progressBar, getActivity());
                    CustomerDetailsRequests.getCustomerDetails(0, buildTransactionStatusUrl(transaction.getTransactionId()), "https://app.backend.example/banking", this, getActivity(), almost? 5 : 2, null);
                }
                if (transaction.getTransactionState().equalsIgnoreCase("succeeded") && transaction.getContactSetupInfo() != null) {
                    // The init token becomes the stateToken that the following 201 request sends.
                    stateToken = transaction.getContactSetupInfo().getInitToken();

                    UiUtils.setProgressVisible(true, progressBar, getActivity());
                    // Cleared so that the coming 201 reply shows the step in this fragment.
                    returnToActivity = false;
                    CustomerDetailsRequests.getCustomerDetailsWithToken(0, buildContactSetupStateUrl(), "https://app.backend.example/banking", this, getActivity(), 201, null, stateToken);
                }

            }
        } catch (Exception e) {
            UiUtils.setProgressVisible(false, progressBar, getActivity());
        }
    }

    private ScrollView tilesScrollView;
    private ArrayList<View> bankTiles;
    private void fillSearchWithBank() {
        // Must be set before setQuery, because the query change posts the debounced run that reads
        // this flag.
        suppressSearch = true;
        // Name "X", location "Y", code "123" and BIC "Z" give "X, Y, 123, Z"; passing false sets
        // the text without submitting it.
        searchView.setQuery(selectedBank.getName() + ", " + selectedBank.getLocation() + ", "
                        + selectedBank.getBankCode() + ", " + selectedBank.getBic(),
                false);
    }

    private void registerInstance() {
        instance = OldSearchAccountFragment.this;
        // Keeps the search field and the list hidden until showContactSetupStep reveals them.
        setSearchVisible(false);
    }

    private void setSearchVisible(boolean flag) {
        UiUtils.setVisible(searchView, flag);
        UiUtils.setVisible(recyclerView, flag);
    }

    /**
     * Sends a fixed field value without any selection, also with code 202.
     */
    private void submitFixedBank() {
        // Same body shape as submitSelectedBank, but the field name and value are fixed, so
        // neither a transaction nor a selection is needed.
        JSONObject params = new JSONObject();
        try {
            params.put("buttonId", JSONObject.NULL);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fieldName", "BANK_CODE");
            jsonObject.put("securityField", false);
            jsonObject.put("value", "01005000");
            jsonArray.put(0, jsonObject);

            params.put("fieldValues", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UiUtils.setProgressVisible(true, progressBar, getActivity());
        CustomerDetailsRequests.getCustomerDetailsWithToken(1, buildContactSetupDataUrl(), "https://app.backend.example/banking", this, getActivity(), 202, params, stateToken);
    }

    public void onServerResponse(JSONObject response, int requestCode) {
        // Replies are dropped once the fragment is detached or when the body is null, and unknown
        // request codes fall through the switch.
        if (getActivity() != null && response != null) {
            // The redirect request is attached to the current transaction before dispatch, when
            // a transaction is already set and the response carries this state.
            if (transaction != null && "waitingForRedirectCallback".equals(response.optString("transactionState"))) {
                transaction.setProvideRedirectRequest(new RedirectRequest(response.optJSONObject("provideRedirectRequest")));
            }
            switch (requestCode) {
                case 5:
                    handleTransactionResult(response, true);
                    break;
                case 2:
                    handleTransactionResult(response, false);
                    break;
                case 3:
                    handleBankSearchResponse(response);
                    break;
                case 201:
                    handleContactSetupResponse(response, requestCode);
                    break;
                case 202:
                    // Set before the handler runs so that the 201 reply that follows hands the
                    // transaction to the activity.
                    returnToActivity = true;
                    handleContactSetupResponse(response, requestCode);
                    break;
                case 4:
                    handleTransactionStatus(response, true);
                    break;
                case 1:
                    handleTransactionStatus(response, false);
                    break;
                }
        }
    }

    /**
     * A 401 or 423 on a code 201 request disables continue, shows a message and finishes the
     * activity after three seconds. The same statuses on other codes go to handleUnauthorized, and
     * every other error shows a generic message.
     */
    public void onRequestError(VolleyError error, int requestCode) {
        if (getActivity() != null) {
            UiUtils.setProgressVisible(false, progressBar, getActivity());
            if (error != null && error.networkResponse != null) {
                if(error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 423) {
                    if(requestCode == 201) {
                        continueButton.setEnabled(false);
                        SnackbarHelper.showMessage(getActivity(), R.string.banking_error_for_account);
                        // A fresh Handler is used, so onDestroy does not cancel this post; the
                        // getActivity check covers the case of a detached fragment.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }, 3000);
                    }else {
                        UiUtils.handleUnauthorized(getActivity());
                    }
                    return;
                }
            }
            SnackbarHelper.showMessage(getActivity(), UiUtils.getErrorMessage(error, getActivity(), 104, null));
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the progress bar is visible, so a request already running is not
        // sent again.
        if(bankTiles.contains(v) && progressBar.getVisibility()!= View.VISIBLE) {
            // The sixth tile submits a fixed bank code instead of searching
            if(bankTiles.indexOf(v) != 5)
             searchView.setQuery((String) v.getTag(),true);
            else
                submitFixedBank();
            tilesScrollView.setVisibility(View.GONE);
        }else if(v == continueButton && progressBar.getVisibility()!= View.VISIBLE){
            UiUtils.hideKeyboard(getActivity());
            // When there is no connection, only an error message is shown and no request is sent.
            if (UiUtils.isNetworkAvailable(getActivity())) {
                submitSelectedBank();
            }else
            {
                UiUtils.showMessage(getActivity(), getActivity().getResources().getString(R.string.no_internet_connection), AppConstants.ERROR);
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_account, container, false);
        // Gson must be built before any reply arrives, because code 201 replies are parsed with
        // it.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();
        // Views are set up before registerInstance and the listeners use them, and the first
        // request goes out last so its reply finds them ready.
        initViews(rootView);
        registerInstance();
        setupSearchListeners();
        if (requireActivity().getIntent() != null
                && requireActivity().getIntent().hasExtra("migration")) {
            // The extra's value becomes a path segment of the migration URL.
            migration = requireActivity().getIntent().getStringExtra("migration");
            requestMigrationAccount();
        } else {
            requestCreateAccount();
        }

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending debounced search so it cannot run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        instance = null;
    }

   /**
    * Shows the fragment's bankList directly: getItemCount and onBindViewHolder both read that
    * field.
    */
   public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        private final int viewTypeBank = 0;
        private final int viewTypeLoading = 1;
        @Override
        public int getItemViewType(int position) {
         // Every row is reported as a bank row.
         return viewTypeBank;
        }

        /**
         * Notifies a full data change and then clears the loading flag.
         */
        public void finishLoading() {
          notifyDataSetChanged();
            loading = false;
        }

        class BankViewHolder extends RecyclerView.ViewHolder {
            View rowView;
            Handler handler  = new Handler();
            TextView bankNameText;
            RelativeLayout statusPanel;
            ImageView logoImage;
            TextView locationText;
            TextView bicText;
            TextView blzText;

            void bind(AccountBank bank) {
              bankNameText.setText(String.valueOf(bank.getName()));
              locationText.setText(bank.getLocation());
              blzText.setText("BLZ: "+ bank.getBankCode());
              bicText.setText(bank.getBic());
              // An empty small logo gives an empty URL, so ImageLoader is called with the default
              // banking drawable; otherwise the relative path is joined after the resolved base
              // and "banking".
              String logoSmall = TextUtils.isEmpty(bank.getBankLogoSmall())? "": BackendRequest.joinUrl(App.getResolvedUrl(), "banking", bank.getBankLogoSmall());
                ImageLoader.loadImage(getContext(), logoImage, R.drawable.ic_banking_default, logoSmall);

                statusPanel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the tapped bank, writes its details into the search field, and
                        // empties the list so the results disappear.
                        selectedBank = bank;
                        fillSearchWithBank();
                        bankList.clear();
                        finishLoading();
                    }
                });
            }

            private BankViewHolder(View rowView) {
                super(rowView);
                statusPanel = rowView.findViewById(R.id.statusDataPanel);
                this.rowView = rowView;
                bankNameText = rowView.findViewById(R.id.txt_bank_name);
                logoImage = rowView.findViewById(R.id.img_account);
                bankNameText.setTypeface(Typefaces.typeface4);
                locationText = rowView.findViewById(R.id.txt_location);
                locationText.setTypeface(Typefaces.typeface4);
                blzText = rowView.findViewById(R.id.txt_bank_code);
                blzText.setTypeface(Typefaces.typeface4);
                bicText = rowView.findViewById(R.id.txt_bic);
                bicText.setTypeface(Typefaces.typeface4);
            }
        }

        class LoadingViewHolder extends RecyclerView.ViewHolder {

            private LoadingViewHolder(View itemView) {
                super(itemView);

            }
        }

        private SearchResultAdapter(Context context, List<AccountBank> data) {
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (viewType == viewTypeBank) {
                return new BankViewHolder(inflater.inflate(R.layout.search_bank_result_row, parent, false));
            } else {
                return new LoadingViewHolder(inflater.inflate(R.layout.row_load, parent, false));
            }
        }

        boolean loading = false;
        OnLoadMoreListener loadMoreListener;
        boolean hasMore = true;
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // Binding the last row asks for more only when hasMore is true, no load is running and
            // a listener is set; loading is set first so the same row does not trigger a second
            // request.
            if (position >= getItemCount() - 1) {

                if(hasMore && !loading && loadMoreListener != null) {
                    loading = true;
                    loadMoreListener.onLoadMore();
                }
            }

            if (getItemViewType(position) == viewTypeBank) {
                BankViewHolder bankViewHolder = (BankViewHolder) holder;
                bankViewHolder.bind(bankList.get(position));
            }

        }

        @Override
        public int getItemCount() {
            return bankList.size();
        }
    }

    private String buildContactSetupDataUrl() {
        // Data endpoint that the 202 posts send field values to.
        return buildPsd2Url("/psd2/ContactSetupData/data");
    }

    private String buildContactSetupStateUrl() {
        // State endpoint fetched with request code 201.
        return buildPsd2Url("/psd2/ContactSetupData/state");
    }

    private String buildMigrationUrl() {
        // Segments are joined in the order base URL, banking/bankaccount, the migration value,
        // then create.
        return BackendRequest.joinUrl(App.getResolvedUrl(), "banking/bankaccount", migration, createAction);
    }

    private String buildCreateUrl() {
        return BackendRequest.joinUrl(App.getResolvedUrl(), "banking/bankaccount", createAction);
    }

    private String buildBankSearchUrl(String query) {
        // The caller passes an already trimmed query as the last path segment.
        return BackendRequest.joinUrl(App.getResolvedUrl(), "banking", "bank/find", query);
    }

    /**
     * The development backend URL is used whenever the development settings report a changed URL. The data
     * and state paths follow the same rule.
     */
    private String buildPsd2Url(String path) {
        String baseUrl = DevelopmentSettings.getInstance().isUrlChanged()
                ? App.getResolvedUrl()
                : "https://psd2banking-api.bank-backend.example";
        return BackendRequest.joinUrl(baseUrl, path);
    }

    private String buildTransactionStatusUrl(String transactionId) {
        // The transaction id is followed by a fixed "running" segment.
        return BackendRequest.joinUrl(App.getResolvedUrl(), "banking", "transaction", transactionId, "running");
    }

    private void applyFont() {
        // Only the help text is set here; each row sets its own typeface in BankViewHolder.
        helpText.setTypeface(Typefaces.typeface4);
    }


}
