/*
 * Shows one customer's detail screen: contact data, billing and delivery addresses, sales
 * statistics, payment and delivery conditions, remarks and a paged document history, with actions
 * to dial, text, mail, browse, open maps and delete. loadCustomer starts three backend fetches,
 * each tagged with a result code, and every response comes back through onDataLoaded, which
 * dispatches on that code. The customer response renders the view via showCustomer and in turn
 * starts two more fetches for the payment and delivery condition names. History is fetched five
 * entries at a time: the first response builds one filled page plus empty placeholder pages, and
 * selecting an empty page fetches the next block at the shared offset. Action buttons read their
 * target from view tags that showCustomer sets, and a static reference to the live instance is
 * exposed through getInstance until onDestroy clears it.
 */
package com.renrarex.online.old.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.account.PermissionHelper;
import app.adapters.ContactPagerAdapter;
import app.adapters.HistoryPagerAdapter;
import app.callbacks.MessageCallback;
import constants.AppConstants;
import app.core.AppUtils;
import com.android.volley.VolleyError;
import app.feedback.RatingEvent;
import app.feedback.RatingHelper;
import app.log.AppLog;
import app.navigation3.NavigationHelper;
import app.network.BackendRequest;
import app.request.CustomerDeleteRequests;
import app.request.CustomerDetailsFetcher;
import app.ui.ChartHelper;
import app.ui.ViewHelper;
import ui.UiUtils;

import com.BuhlData.MeinBuero2.R;
import com.github.mikephil.charting.charts.BarChart;
import com.renrarex.online.core.App;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.old.CustomerDetailsActivity;
import com.renrarex.online.old.components.CirclePageIndicator;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.model.BillingAddress;
import com.renrarex.online.old.model.ContactPerson;
import com.renrarex.online.old.model.CountryISO;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.CustomerHistory;
import com.renrarex.online.old.model.DeliveryCondition;
import com.renrarex.online.old.model.HistoryList;
import com.renrarex.online.old.model.JsonWrapperData;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.MonthsData;
import com.renrarex.online.old.model.PayCondition;
import com.renrarex.online.old.model.SalesVolume;

import fonts.Typefaces;

import io.github.mthli.knife.KnifeText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the MessageCallback handed to the contact pager adapter and as the click listener for
 * the delete row and the optional action view; onClick tells those two apart by id and by
 * identity.
 */
public class CustomerDetailFragment extends Fragment implements MessageCallback, View.OnClickListener {

    private CircularProgressView progressBar;
    private TextView firmLabel;
    private TextView firmValue;
    private TextView customerNoLabel;
    private TextView customerNumberValue;
    private TextView categoryLabel;
    private TextView categoryValue;
    private TextView papersLabel;
    private TextView tel1Label;
    private TextView tel2Label;
    private TextView faxLabel;
    private TextView mobileLabel;
    private TextView webLabel;
    private TextView addressLabel;
    private TextView deliveryAddressLabel;
    private TextView mailLabel;
    private TextView tel1Value;
    private TextView tel2Value;
    private TextView mobileValue;
    private TextView webValue;
    private TextView faxValue;
    private TextView mailValue;
    private TextView addressValue;
    private TextView deliveryAddressValue;
    private View webMailDivider;
    private View mobileDivider;
    private ImageButton callTel1Button;
    private ImageButton callTel2Button;
    private ImageButton mobileMsgButton;
    private ImageButton mobileCallButton;
    private ImageButton websiteButton;
    private ImageButton emailButton;
    private ImageButton locationButton;
    private ImageButton deliveryLocationButton;
    /**
     * Static, so it is shared by every instance of this fragment; each onCreateView overwrites it
     * with the pager from the newly inflated layout.
     */
    private static ViewPager contactPager;
    private CirclePageIndicator contactPageIndicator;
    private TextView contactPersonLabel;
    private TextView statisticsLabel;
    private TextView totalSalesNetLabel;
    private TextView totalSalesNetValue;
    private TextView totalOrderLabel;
    private TextView totalOrderValue;
    private TextView bankBalanceLabel;
    private TextView bankBalanceValue;
    private TextView paymentInLabel;
    private TextView paymentInValue;
    private TextView conditionLabel;
    private TextView termsOfPaymentLabel;
    private TextView termsOfPaymentValue;
    private TextView discountLabel;
    private TextView discountValue;
    private TextView deliveryConditionLabel;
    private TextView deliveryConditionValue;
    private TextView remarksLabel;
    private KnifeText remarksText;
    private ViewPager historyPager;
    private CirclePageIndicator historyIndicator;
    /**
     * One HistoryList per history page in pager order; it stays null until the first history
     * response arrives, and an entry whose list is null is a placeholder still waiting for its
     * data.
     */
    private ArrayList<HistoryList> historyPages;
    private TextView deleteTextView;
    private RelativeLayout itemDetailsLayout;
    private LinearLayout websiteLayout;
    private LinearLayout emailContainer;
    private LinearLayout tel1Layout;
    private LinearLayout tel2Layout;
    private LinearLayout mobileLayout;
    private LinearLayout faxLayout;
    private LinearLayout addressLayout;
    private LinearLayout contactPersonsLayout;
    private LinearLayout deliveryAddressLayout;
    private LinearLayout tel1CallLayout;
    private LinearLayout tel2CallLayout;
    private LinearLayout mobileMsgLayout;
    private LinearLayout mobileCallLayout;
    private LinearLayout emailCallLayout;
    private LinearLayout websiteCallLayout;
    private LinearLayout locationLayout;
    private LinearLayout deliveryLocationLayout;
    private CardView papersCard;
    private CardView remarksCard;
    private TextView noDataText;
    private View deleteLayout;
    /**
     * Holds the last number handed to UiUtils.dial, written by the three dial handlers and by
     * onMessage.
     */
    private String lastActionValue = "";
    private HistoryPagerAdapter historyAdapter;
    /**
     * The list from the most recent history response; onHistoryDeleted removes entries from it and
     * re-renders the history from what remains.
     */
    private List<CustomerHistory> historyItems;
    private TextView actionHelper;
    /**
     * Built from the host activity's intent extras in onCreateView; hasFlagOne decides both
     * whether the action view is shown and whether the delete row is hidden.
     */
    private BaseFragment.FragmentMode launchArgs;
    /**
     * Points at the last created instance so other code can reach it through getInstance;
     * onDestroy resets it to null.
     */
    private static CustomerDetailFragment currentInstance;

    private Customer customer;
    /**
     * Used both as the limit of each history request and as the divisor when counting history
     * pages; the indicator check in setupHistoryPager uses a literal 5 that matches this default.
     */
    private int pageSize = 5;
    /**
     * Offset of the next history block to request; onHistoryLoaded advances it by pageSize after
     * every history response, so requests go 0, 5, 10 and so on.
     */
    private int offset = 0;
    private String customerId;
    /**
     * Placed directly after orderBy= in the history query, so the value also carries its own
     * desc=true parameter into the URL.
     */
    private String sortOrder = "date&desc=true";
    private BarChart statisticsChart;


    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.item_detail,
                container, false);
        // Published before anything else so getInstance already returns this fragment while the
        // view is being built.
        currentInstance = this;
        // Must be set before initViews, because initViews reads launchArgs.hasFlagOne() to decide
        // whether the action view is visible; a missing intent leads to a null extras bundle being
        // passed.
        launchArgs = new BaseFragment.FragmentMode(requireActivity().getIntent() == null ? null : requireActivity().getIntent().getExtras());

        // Every bind call below dereferences fields assigned in initViews, so this call has to
        // come first.
        initViews(fragmentView);
        bindTel1Listeners();
        bindTel2Listeners();
        bindSmsListeners();
        bindMobileCallListeners();
        bindEmailListeners();
        bindWebsiteListeners();
        bindMapListeners();
        bindDeliveryMapListeners();

        return fragmentView;
    }

    /**
     * Looks up every view of the item_detail layout into fields, sets button icons in code, wires
     * the delete row and action view to this fragment's onClick, and then applies the typefaces.
     */
    private void initViews(View fragmentView) {
        progressBar = fragmentView.findViewById(R.id.id_progress_bar);
        firmLabel = fragmentView.findViewById(R.id.txt_firm_lbl);
        firmValue = fragmentView.findViewById(R.id.txt_firm);
        customerNoLabel = fragmentView.findViewById(R.id.txt_customer_no_lbl);

        customerNumberValue = fragmentView.findViewById(R.id.txt_customer_number);
        categoryLabel = fragmentView.findViewById(R.id.txt_category_lbl);
        categoryValue = fragmentView.findViewById(R.id.txt_category);
        tel1Layout = fragmentView.findViewById(R.id.tel1_layout);
        tel1Label = fragmentView.findViewById(R.id.txt_tel1_lbl);
        tel2Label = fragmentView.findViewById(R.id.txt_tel2_lbl);
        tel2Layout = fragmentView.findViewById(R.id.tel2_layout);
        tel2Value = fragmentView.findViewById(R.id.txt_tel2);
        mobileLabel = fragmentView.findViewById(R.id.txt_mobile_lbl);
        mobileLayout = fragmentView.findViewById(R.id.mobile_layout);

        faxLabel = fragmentView.findViewById(R.id.txt_fax_lbl);
        faxLayout = fragmentView.findViewById(R.id.fax_layout);
        faxValue = fragmentView.findViewById(R.id.txt_fax);
        websiteLayout = fragmentView.findViewById(R.id.website_layout);
        webLabel = fragmentView.findViewById(R.id.txt_web_lbl);

        //ADDRESS PART
        addressLabel = fragmentView.findViewById(R.id.txt_address_lbl);
        deliveryAddressLabel = fragmentView.findViewById(R.id.txt_address_lbl_delivery_address);

        mailLabel = fragmentView.findViewById(R.id.txt_mail_lbl);
        emailContainer = fragmentView.findViewById(R.id.email_layout);
        tel1Value = fragmentView.findViewById(R.id.txt_tel1);
        mobileValue = fragmentView.findViewById(R.id.txt_mobile);
        webValue = fragmentView.findViewById(R.id.txt_web);
        mailValue = fragmentView.findViewById(R.id.txt_mail);
        addressValue = fragmentView.findViewById(R.id.txt_address);
        deliveryAddressValue = fragmentView.findViewById(R.id.txt_address_delivery_address);

        addressLayout = fragmentView.findViewById(R.id.address_layout);
        deliveryAddressLayout = fragmentView
                .findViewById(R.id.address_layout_delivery_address);


        mobileDivider = fragmentView.findViewById(R.id.view_mobile);
        webMailDivider = fragmentView.findViewById(R.id.view_web_mail);
        papersCard = fragmentView.findViewById(R.id.papers_view);

        //BUTTONS...................................................................
        locationButton = fragmentView.findViewById(R.id.img_btn_location);
        deliveryLocationButton = fragmentView.findViewById(R.id.img_btn_location_delivery_address);
        // Icons are assigned here rather than relying on the layout, so each action button shows
        // its icon even before any customer data arrives.
        locationButton.setImageResource(R.drawable.location);
        deliveryLocationButton.setImageResource(R.drawable.location);

        callTel1Button = fragmentView.findViewById(R.id.img_btn_tel1);
        callTel1Button.setImageResource(R.drawable.call);

        callTel2Button = fragmentView.findViewById(R.id.img_btn_tel2);
        callTel2Button.setImageResource(R.drawable.call);

        mobileMsgButton = fragmentView.findViewById(R.id.img_btn_mobile_msg);
        mobileMsgButton.setImageResource(R.drawable.bubble);

        mobileCallButton = fragmentView.findViewById(R.id.img_btn_mobile_call);
        mobileCallButton.setImageResource(R.drawable.call);

        websiteButton = fragmentView.findViewById(R.id.img_btn_website);
        websiteButton.setImageResource(R.drawable.world);
        emailButton = fragmentView.findViewById(R.id.img_btn_email);
        emailButton.setImageResource(R.drawable.email_big);

        //PAGERS...................................................................
        contactPersonsLayout = fragmentView
                .findViewById(R.id.layout_pager_layout);
        contactPager = fragmentView.findViewById(R.id.pager);
        contactPageIndicator = fragmentView
                .findViewById(R.id.indicator);
        contactPersonLabel = fragmentView.findViewById(R.id.txt_cont_person_lbl);

        //STATISTICS PART
        statisticsLabel = fragmentView.findViewById(R.id.txt_statistics_lbl);
        statisticsChart = fragmentView.findViewById(R.id.statistics_chart);
        totalSalesNetLabel = fragmentView.findViewById(R.id.txt_total_sales_net_lbl);
        totalSalesNetValue = fragmentView.findViewById(R.id.txt_total_sales_net);
        totalOrderLabel = fragmentView.findViewById(R.id.txt_total_order_lbl);
        totalOrderValue = fragmentView.findViewById(R.id.txt_total_order);
        bankBalanceLabel = fragmentView.findViewById(R.id.txt_bank_blnc_lbl);
        bankBalanceValue = fragmentView.findViewById(R.id.txt_bank_blnc);
        paymentInLabel = fragmentView.findViewById(R.id.txt_payment_in_lbl);
        paymentInValue = fragmentView.findViewById(R.id.txt_payment_in);
        conditionLabel = fragmentView.findViewById(R.id.txt_condition_lbl);
        termsOfPaymentLabel = fragmentView.findViewById(R.id.txt_terms_of_payment_lbl);
        termsOfPaymentValue = fragmentView.findViewById(R.id.txt_terms_of_payment);
        discountLabel = fragmentView.findViewById(R.id.txt_discount_lbl);
        discountValue = fragmentView.findViewById(R.id.txt_discount);
        deliveryConditionLabel = fragmentView.findViewById(R.id.txt_delivery_condition_lbl);
        deliveryConditionValue = fragmentView.findViewById(R.id.txt_delivery_condition);

        //REMARKS PART
        remarksLabel = fragmentView.findViewById(R.id.txt_remarks_lbl);
        remarksText = fragmentView.findViewById(R.id.txt_remarks);

        //HISTORY....................................................................
        papersLabel = fragmentView.findViewById(R.id.txt_papers_lbl);
        historyPager = fragmentView
                .findViewById(R.id.history_view_pager);
        historyIndicator = fragmentView
                .findViewById(R.id.history_indicator);

        //LAYOUTS.....................................................................
        tel1CallLayout = fragmentView
                .findViewById(R.id.layout_img_tel1_call);
        tel2CallLayout = fragmentView
                .findViewById(R.id.layout_img_tel2_call);
        mobileMsgLayout = fragmentView
                .findViewById(R.id.layout_img_mobile_msg);
        mobileCallLayout = fragmentView
                .findViewById(R.id.layout_img_cust_mobile_call);
        emailCallLayout = fragmentView
                .findViewById(R.id.layout_img_email);
        websiteCallLayout = fragmentView
                .findViewById(R.id.layout_img_websit);
        locationLayout = fragmentView
                .findViewById(R.id.layout_img_location);

        deliveryLocationLayout = fragmentView
                .findViewById(R.id.layout_img_location_delivery_address);

        remarksCard = fragmentView.findViewById(R.id.remarks_view);
        itemDetailsLayout = fragmentView
                .findViewById(R.id.rltv_item_details_layout);
        noDataText = fragmentView
                .findViewById(R.id.txt_no_data);

        // The delete row uses the fragment itself as listener; onClick recognises it by
        // R.id.layout_btn_delete.
        fragmentView.findViewById(R.id.layout_btn_delete)
                .setOnClickListener(this);
        ((ImageView) fragmentView
                .findViewById(R.id.img_delete))
                .setImageResource(R.drawable.delete_red);
        deleteTextView = fragmentView
                .findViewById(R.id.text_view_delete);
        // The label is set in code because this layout row is generic and only gets its
        // customer-specific text here.
        deleteTextView.setText(getString(R.string.delete_customer));
        deleteLayout = fragmentView
                .findViewById(R.id.layout_dlt_btn);

        // ViewHelper wraps the tv_action view; it is visible only when the launch flag is set, and
        // onClick matches clicks against the returned TextView by reference.
        actionHelper = new ViewHelper(fragmentView, R.id.tv_action)
                .setOnClickListener(this)
                .setVisible(launchArgs.hasFlagOne())
                .getTextView();
        applyTypefaces();
    }

    /**
     * Each bind method gives one shared handler to both a wrapping layout and its icon button, so
     * tapping either one triggers the same action.
     */
    private void bindWebsiteListeners() {
        // openWebsite reads the URL from the clicked view's tag, which showCustomer sets on both
        // the layout and the button.
        View.OnClickListener websiteAction = (websiteView) -> openWebsite(websiteView);
        websiteCallLayout.setOnClickListener(websiteAction);
        websiteButton.setOnClickListener(websiteAction);
    }

    private void bindEmailListeners() {
        // sendEmail reads the address from the clicked view's tag, set on both views whenever the
        // customer has an email.
        View.OnClickListener emailAction = (emailView) -> sendEmail(emailView);
        emailCallLayout.setOnClickListener(emailAction);
        emailButton.setOnClickListener(emailAction);
    }

    private void bindMobileCallListeners() {
        // The mobile number is tagged on the call button and its layout only when the customer has
        // a mobile number; otherwise the row is hidden, so these views cannot be reached.
        View.OnClickListener mobileCall = (mobileView) -> dialMobile(mobileView);
        mobileCallLayout.setOnClickListener(mobileCall);
        mobileCallButton.setOnClickListener(mobileCall);
    }

    private void bindSmsListeners() {
        // Shares the mobile number tag with the call action, but opens a message intent instead of
        // dialling.
        View.OnClickListener smsCall = (smsView) -> sendSms(smsView);
        mobileMsgLayout.setOnClickListener(smsCall);
        mobileMsgButton.setOnClickListener(smsCall);
    }

    private void bindMapListeners() {
        // openLocationOnMap ignores the clicked view and always reads the billing address from
        // locationButton's tag, so a tap on the layout works even though only the button carries
        // the tag.
        View.OnClickListener mapAction = (mapView) -> openLocationOnMap(mapView);
        locationLayout.setOnClickListener(mapAction);
        locationButton.setOnClickListener(mapAction);
    }

    private void bindDeliveryMapListeners() {
        // As with the billing map action, the delivery address is always read from
        // deliveryLocationButton's tag, whichever of the two views was tapped.
        View.OnClickListener mapAction = (mapView) -> openDeliveryLocationOnMap(mapView);
        deliveryLocationLayout.setOnClickListener(mapAction);
        deliveryLocationButton.setOnClickListener(mapAction);
    }

    private void bindTel1Listeners() {
        // dialTel1 takes the number from the clicked view's tag, which showCustomer sets on both
        // the button and the layout when phone 1 is present.
        View.OnClickListener tel1Action = (tel1View) -> dialTel1(tel1View);
        tel1CallLayout.setOnClickListener(tel1Action);
        callTel1Button.setOnClickListener(tel1Action);
    }

    private void bindTel2Listeners() {
        // Same arrangement as phone 1, but fed by customer.getPhone2().
        View.OnClickListener tel2Action = (tel2View) -> dialTel2(tel2View);
        tel2CallLayout.setOnClickListener(tel2Action);
        callTel2Button.setOnClickListener(tel2Action);
    }

    /**
     * Labels get typeface3 and values get typeface4; the no-data text and the delete caption also
     * use typeface3.
     */
    private void applyTypefaces() {
        //Typeface
        firmLabel.setTypeface(Typefaces.typeface3);
        firmValue.setTypeface(Typefaces.typeface4);
        customerNoLabel.setTypeface(Typefaces.typeface3);
        customerNumberValue.setTypeface(Typefaces.typeface4);
        categoryLabel.setTypeface(Typefaces.typeface3);
        categoryValue.setTypeface(Typefaces.typeface4);
        tel1Value.setTypeface(Typefaces.typeface4);
        tel2Label.setTypeface(Typefaces.typeface3);
        tel2Value.setTypeface(Typefaces.typeface4);
        mobileValue.setTypeface(Typefaces.typeface4);
        faxLabel.setTypeface(Typefaces.typeface3);
        faxValue.setTypeface(Typefaces.typeface4);
        webValue.setTypeface(Typefaces.typeface4);
        mailValue.setTypeface(Typefaces.typeface4);
        addressValue.setTypeface(Typefaces.typeface4);
        deliveryAddressValue.setTypeface(Typefaces.typeface4);

        tel1Label.setTypeface(Typefaces.typeface3);
        mobileLabel.setTypeface(Typefaces.typeface3);
        webLabel.setTypeface(Typefaces.typeface3);
        addressLabel.setTypeface(Typefaces.typeface3);
        deliveryAddressLabel.setTypeface(Typefaces.typeface3);
        mailLabel.setTypeface(Typefaces.typeface3);
        contactPersonLabel.setTypeface(Typefaces.typeface3);
        statisticsLabel.setTypeface(Typefaces.typeface3);
        totalSalesNetLabel.setTypeface(Typefaces.typeface3);
        totalSalesNetValue.setTypeface(Typefaces.typeface4);
        totalOrderLabel.setTypeface(Typefaces.typeface3);
        totalOrderValue.setTypeface(Typefaces.typeface4);
        bankBalanceLabel.setTypeface(Typefaces.typeface3);
        bankBalanceValue.setTypeface(Typefaces.typeface4);
        paymentInLabel.setTypeface(Typefaces.typeface3);
        paymentInValue.setTypeface(Typefaces.typeface4);
        conditionLabel.setTypeface(Typefaces.typeface3);
        termsOfPaymentLabel.setTypeface(Typefaces.typeface3);
        termsOfPaymentValue.setTypeface(Typefaces.typeface4);
        discountValue.setTypeface(Typefaces.typeface4);
        discountLabel.setTypeface(Typefaces.typeface3);
        deliveryConditionLabel.setTypeface(Typefaces.typeface3);
        deliveryConditionValue.setTypeface(Typefaces.typeface4);
        papersLabel.setTypeface(Typefaces.typeface3);
        remarksLabel.setTypeface(Typefaces.typeface3);
        remarksText.setTypeface(Typefaces.typeface4);
        noDataText.setTypeface(Typefaces.typeface3);
        deleteTextView.setTypeface(Typefaces.typeface3);
    }

    /**
     * Called through MessageCallback by the contact pager adapter; the message is dialled as a
     * phone number and stored as the last action value.
     */
    @Override
    public void onMessage(String message) {
        lastActionValue = message;
        UiUtils.dial(message, getActivity());
    }

    /**
     * Renders an already loaded customer without fetching it again, although showCustomer still
     * starts the two condition fetches.
     */
    public void refreshCustomer(Customer customer) {
        setCustomer(customer);
        showCustomer(customer);
    }

    /**
     * Starts three independent fetches whose responses can arrive in any order; each carries a
     * result code that onDataLoaded uses to pick a handler: 2 for sales volume, 1 for the customer
     * record, 3 for the first history block. A null id shows the no-data text instead.
     */
    public void loadCustomer(String customerId) {
        try {
            // The id is stored because buildHistoryUrl, the lazy history loader and every referer
            // string depend on it.
            if (customerId != null) {
                this.customerId = customerId;
                noDataText.setVisibility(View.GONE);
                // The spinner is turned off by whichever handler finishes its work: showCustomer,
                // onHistoryLoaded or onError.
                UiUtils.setProgressVisible(true, progressBar, getActivity());
                // Path segments customer, id and salesVolume; onSalesVolumeLoaded handles the
                // response through result code 2.
                CustomerDetailsFetcher.fetchCustomerDetails(BackendRequest.joinUrl(App.getResolvedUrl(),
                                                                                   "customer", customerId,
                                                                                   "salesVolume"),
                                                            "https://app.company.example/customer/" + customerId,
                                                            this,
                                                            getActivity(),
                                                            2);
                // The customer record itself; result code 1 leads to onCustomerLoaded and then
                // showCustomer.
                CustomerDetailsFetcher.fetchCustomerDetails(BackendRequest.joinUrl(App.getResolvedUrl(),
                                                                                   "customer", customerId),
                                                            "https://app.company.example/customer/" + customerId,
                                                            this,
                                                            getActivity(),
                                                            1);
                // The first history block, always starting at the current offset, which is 0 on a
                // fresh fragment.
                CustomerDetailsFetcher.fetchCustomerDetails(buildHistoryUrl(offset, pageSize, "all"),
                                                            "https://app.company.example/customer/" + customerId, this,
                                                            getActivity(),
                                                            3);
            } else {
                // INVISIBLE keeps the detail layout's space in the hierarchy while the no-data
                // text is shown over it.
                itemDetailsLayout.setVisibility(View.INVISIBLE);
                noDataText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("CustomerDetailFragment", "updateDetail()", e);
            }
        }
    }

    /**
     * Each condition id that is present starts a fetch (code 4 for payment, code 5 for delivery)
     * whose response later replaces the text; a missing customer or id writes the no-information
     * string at once.
     */
    private void loadConditions(Customer customer) {
        if (customer != null && customer.getPayConditionId() != null) {
            // The id is read through getCustomer() rather than the parameter, so the field set by
            // setCustomer must already hold the same customer, as it does in both callers.
            CustomerDetailsFetcher.fetchCustomerDetails(BackendRequest.joinUrl(App.getResolvedUrl(),
                                                                               "setting/payCondition",
                                                                               String.valueOf(getCustomer()
                                                                                                  .getPayConditionId())),
                                                        "https://app.company.example/customer/" + customerId,
                                                        this, getActivity(),
                                                        4);
        } else {
            termsOfPaymentValue.setText(getString(R.string.no_information));
        }
        if (customer != null && customer.getRalroNiaId() != null) {
            CustomerDetailsFetcher.fetchCustomerDetails(BackendRequest.joinUrl(App.getResolvedUrl(),
                                                                               "setting/ralroNia",
                                                                               String.valueOf(getCustomer()
                                                                                                  .getRalroNiaId())),
                                                        "https://app.company.example/customer/" + customerId,
                                                        this, getActivity(),
                                                        5);
        } else {
            deliveryConditionValue.setText(getString(R.string.no_information));
        }
    }

    /**
     * The first call creates the adapter, binds the indicator, sizes its dots and installs the
     * lazy-loading page listener; every later call only hands the updated page list to the
     * existing adapter and refreshes it.
     */
    private void setupHistoryPager(int totalSize) {
        if (historyAdapter == null) {
            historyAdapter = new HistoryPagerAdapter(getActivity(), false, historyPages);

            historyPager.setAdapter(historyAdapter);
            historyIndicator.setViewPager(historyPager);
            // The slider_dot_radius dimension, already in pixels after getDimension, is multiplied
            // by the display density once more; for example a 4 px dimension on a density-2 screen
            // gives an 8 px dot radius.
            final float density = getResources().getDisplayMetrics().density;
            float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                                                     getResources().getDimension(R.dimen.slider_dot_radius),
                                                     getResources().getDisplayMetrics());
            float indicatorRadius = radius * density;
            historyIndicator.setRadius(indicatorRadius);
            historyIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // load the next history page lazily when an empty page is shown
                    if (historyPages.get(position).getCustomerHistoryList() == null) {
                        UiUtils.setProgressVisible(true, progressBar, getActivity());

                        CustomerDetailsFetcher.fetchCustomerDetails(buildHistoryUrl(offset, pageSize, "all"),
                                                                    "https://app.company.example/customer/" + customerId, CustomerDetailFragment.this,
                                                                    getActivity(),
                                                                    3);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // More than 5 entries means more than one page at the page size of 5, so the dots are
            // shown only when there is something to swipe to.
            if (totalSize > 5) {
                historyIndicator.setVisibility(View.VISIBLE);
            } else {
                historyIndicator.setVisibility(View.GONE);
            }
        } else {
            // The adapter already exists, so only the list is swapped and the views refreshed; the
            // listener and indicator from the first call stay in place.
            historyAdapter.setHistoryLists(historyPages);
            historyAdapter.refresh();
            contactPageIndicator.notifyDataSetChanged();
        }
    }

    /**
     * Renders every customer section; each optional field either fills its row and tags the action
     * views or hides both its label and its layout. Everything inside depends on an attached
     * activity, but the spinner is hidden and the detail layout shown in every case.
     */
    private void showCustomer(Customer customer) {
        if (getActivity() != null) {
            // Starts the condition fetches first, so their responses can overwrite the terms and
            // delivery condition texts once they arrive.
            loadConditions(customer);
            if (customer.getContactPersons() != null
                    && !customer.getContactPersons().isEmpty()) {
                contactPersonsLayout.setVisibility(View.VISIBLE);
                setupContactPager(customer.getContactPersons());
            } else {
                contactPersonsLayout.setVisibility(View.GONE);
            }
            // The kind string decides the caption of the first row: "company" shows the firm
            // label, any other value, including null, shows the name label.
            if ("company".equals(customer.getKind())) {
                firmLabel.setText(getActivity().getResources().getString(R.string.firm));
            } else {
                firmLabel.setText(getActivity().getResources().getString(R.string.name));
            }
            firmValue.setText(customer.getName());
            customerNumberValue.setText(String.valueOf(customer.getNumber()));
            if (customer.getCategory() != null && !TextUtils.isEmpty(customer.getCategory())) {
                categoryValue.setText(customer.getCategory());
            } else {
                categoryValue.setText(getString(R.string.no_information));
            }

            // The number is stored as a tag on both the icon and its wrapping layout, because the
            // shared click handler reads the tag of whichever view was tapped.
            if (customer.getPhone1() != null && !"".equals(customer.getPhone1())) {

                tel1Value.setText(customer.getPhone1());
                callTel1Button.setTag(customer.getPhone1());

                tel1CallLayout.setTag(customer.getPhone1());
                tel1Label.setVisibility(View.VISIBLE);
                tel1Layout.setVisibility(View.VISIBLE);
            } else {
                tel1Label.setVisibility(View.GONE);
                tel1Layout.setVisibility(View.GONE);
            }
            if (customer.getPhone2() != null && !"".equals(customer.getPhone2())) {
                tel2Value.setText(customer.getPhone2());
                callTel2Button.setTag(customer.getPhone2());

                tel2CallLayout.setTag(customer.getPhone2());

                tel2Label.setVisibility(View.VISIBLE);
                tel2Layout.setVisibility(View.VISIBLE);
            } else {
                tel2Label.setVisibility(View.GONE);
                tel2Layout.setVisibility(View.GONE);
            }
            if (customer.getFax() != null && !"".equals(customer.getFax())) {
                faxValue.setText(customer.getFax());
                faxLabel.setVisibility(View.VISIBLE);
                faxLayout.setVisibility(View.VISIBLE);
            } else {
                faxLabel.setVisibility(View.GONE);
                faxLayout.setVisibility(View.GONE);
            }
            if (customer.getMobile() != null && !"".equals(customer.getMobile())) {
                mobileValue.setText(customer.getMobile());
                mobileCallButton.setTag(customer.getMobile());
                mobileCallLayout.setTag(customer.getMobile());

                mobileMsgButton.setTag(customer.getMobile());
                mobileMsgLayout.setTag(customer.getMobile());

                mobileLabel.setVisibility(View.VISIBLE);
                mobileLayout.setVisibility(View.VISIBLE);

            } else {
                mobileLabel.setVisibility(View.GONE);
                mobileLayout.setVisibility(View.GONE);
            }
            // The divider under the phone block is shown when phone 1 or the mobile row is
            // visible; phone 2 and fax do not count toward it.
            if (tel1Layout.getVisibility() == View.VISIBLE
                    || mobileLayout.getVisibility() == View.VISIBLE) {
                mobileDivider.setVisibility(View.VISIBLE);
            } else {
                mobileDivider.setVisibility(View.GONE);
            }

            if (customer.getWebsite() != null && !"".equals(customer.getWebsite())) {
                webValue.setText(customer.getWebsite());
                websiteButton.setTag(customer.getWebsite());
                websiteCallLayout.setTag(customer.getWebsite());
                webLabel.setVisibility(View.VISIBLE);
                websiteLayout.setVisibility(View.VISIBLE);
            } else {
                webLabel.setVisibility(View.GONE);
                websiteLayout.setVisibility(View.GONE);
            }
            if (customer.getEmail() != null && !"".equals(customer.getEmail())) {
                mailValue.setText(customer.getEmail());
                emailButton.setTag(customer.getEmail());
                emailCallLayout.setTag(customer.getEmail());
                mailLabel.setVisibility(View.VISIBLE);
                emailContainer.setVisibility(View.VISIBLE);
            } else {
                mailLabel.setVisibility(View.GONE);
                emailContainer.setVisibility(View.GONE);
            }
            // The divider below the web and mail block is shown when at least one of those two
            // rows is visible.
            if (websiteLayout.getVisibility() == View.VISIBLE
                    || emailContainer.getVisibility() == View.VISIBLE) {
                webMailDivider.setVisibility(View.VISIBLE);
            } else {
                webMailDivider.setVisibility(View.GONE);
            }

            // With no default address at all, neither address section is touched, so they keep
            // whatever state the layout or an earlier render left them in.
            if (customer.getCustomerDefaultAddress() != null) {
                BillingAddress billingAddress = customer.getCustomerDefaultAddress().getBillingAddress();
                // Builds street, then zip and city on one line, then the country label. The name
                // is kept apart so the map button can depend on the address part alone.
                String addr = "";
                if (billingAddress != null) {
                    String name = "";
                    if (customer.getName() != null && !"".equals(customer.getName())) {
                        name = customer.getName() + "\n";
                    }
                    if (billingAddress.getStreet() != null && !"".equals(billingAddress.getStreet())) {
                        addr += billingAddress.getStreet() + "\n";
                    }
                    if (billingAddress.getZipCode() != null && !"".equals(billingAddress.getZipCode())) {
                        addr += billingAddress.getZipCode() + " ";
                    }
                    // Ends the zip-and-city line even when only the zip exists; for example zip
                    // 12345 without a city gives "12345 " plus a line break, and the final trim
                    // removes any trailing whitespace.
                    if (billingAddress.getCity() != null && !"".equals(billingAddress.getCity())) {
                        addr += billingAddress.getCity() + "\n";
                    } else if (billingAddress.getZipCode() != null && !"".equals(billingAddress.getZipCode())) {
                        addr += "\n";
                    }

                    /*For CountryISO label*/
                    if (billingAddress.getCountryIso() != null && !TextUtils.isEmpty(billingAddress.getCountryIso())) {
                        // Finds the country by building a CountryISO from the code and looking it
                        // up with indexOf, so the match depends on how CountryISO defines
                        // equality.
                        List<CountryISO> countries = UiUtils.getCountries();
                        addr += countries.get(countries.indexOf(new CountryISO(billingAddress.getCountryIso()))).getLabel();
                    }
                    // Hides the whole billing block only when both name and address are empty; a
                    // name alone still shows the block.
                    if (TextUtils.isEmpty(addr) && TextUtils.isEmpty(name)) {
                        addressLayout.setVisibility(View.GONE);
                        addressLabel.setVisibility(View.GONE);
                    } else {
                        addressLayout.setVisibility(View.VISIBLE);
                        addressLabel.setVisibility(View.VISIBLE);
                        // With only a name there is nothing to search for, so the map button
                        // becomes INVISIBLE and keeps its space in the row.
                        if (addr.isEmpty()) {
                            locationButton.setVisibility(View.INVISIBLE);
                        } else {
                            locationButton.setVisibility(View.VISIBLE);
                        }
                        // The name goes on top and the trimmed result is both shown and used as
                        // the map query; for example name "Acme", street "Main St 1", zip and city
                        // "12345 Town" give three lines, with no trailing break.
                        addr = (name + addr).trim();
                        addressValue.setText(addr);
                        locationButton.setTag(addr);
                    }
                }

                // When billing and delivery addresses are the same, the delivery row shows a fixed
                // string and its map button is removed, so openDeliveryLocationOnMap cannot be
                // reached.
                if (customer.getCustomerDefaultAddress().isBillingIsDeliveryAddress()) {
                    deliveryAddressLabel.setVisibility(View.VISIBLE);
                    deliveryAddressLayout.setVisibility(View.VISIBLE);
                    deliveryLocationButton.setVisibility(View.GONE);
                    deliveryAddressValue.setText(getString(R.string.corresponds_billing_address));
                } else {
                    BillingAddress deliveryAddress = customer.getCustomerDefaultAddress()
                            .getDeliveryAddress();
                    if (deliveryAddress != null) {
                        String deliveryName = "";
                        // Built the same way as the billing address, except that the name comes
                        // from the delivery address itself rather than from the customer.
                        String addi = "";
                        if (deliveryAddress.getName() != null && !"".equals(deliveryAddress.getName())) {
                            deliveryName = deliveryAddress.getName() + "\n";
                        }
                        if (deliveryAddress.getStreet() != null && !"".equals(deliveryAddress.getStreet())) {
                            addi += deliveryAddress.getStreet() + "\n";
                        }
                        if (deliveryAddress.getZipCode() != null && !"".equals(deliveryAddress.getZipCode())) {
                            addi += deliveryAddress.getZipCode() + " ";
                        }
                        if (deliveryAddress.getCity() != null && !"".equals(deliveryAddress.getCity())) {
                            addi += deliveryAddress.getCity() + "\n";
                        } else if (deliveryAddress.getZipCode() != null && !"".equals(deliveryAddress.getZipCode())) {
                            addi += "\n";
                        }
                        /*For deliveryAdd CountryISO*/
                        if (deliveryAddress.getCountryIso() != null && !TextUtils.isEmpty(deliveryAddress.getCountryIso())) {
                            List<CountryISO> countries = UiUtils.getCountries();
                            addi += countries.get(countries.indexOf(new CountryISO(deliveryAddress.getCountryIso()))).getLabel();
                        }
                        if (TextUtils.isEmpty(addi) && TextUtils.isEmpty(deliveryName)) {
                            deliveryAddressLayout.setVisibility(View.GONE);
                            deliveryAddressLabel.setVisibility(View.GONE);
                        } else {
                            deliveryAddressLayout.setVisibility(View.VISIBLE);
                            deliveryAddressLabel.setVisibility(View.VISIBLE);

                            deliveryLocationButton.setVisibility(View.VISIBLE);
                            // The same rule as for billing: only a name and no address leaves the
                            // button INVISIBLE so the row keeps its layout.
                            if (addi.isEmpty()) {
                                deliveryLocationButton.setVisibility(View.INVISIBLE);
                            } else {
                                deliveryLocationButton.setVisibility(View.VISIBLE);
                            }

                            addi = (deliveryName + addi).trim();
                            deliveryAddressValue.setText(addi);
                            deliveryLocationButton.setTag(addi);
                        }
                    } else {
                        deliveryAddressLayout.setVisibility(View.GONE);
                        deliveryAddressLabel.setVisibility(View.GONE);
                    }
                }
            }

            // The discount is always written, since formatting is left to UiUtils.formatDiscount
            // whatever the value.
            discountValue.setText(UiUtils.formatDiscount(customer.getDiscount(), getActivity()));

            if (customer.getNotes() != null && !"".equals(customer.getNotes())) {
                // The notes are parsed as HTML by the KnifeText view, so stored formatting such as
                // bold or lists is rendered rather than shown as tags.
                remarksText.fromHtml(customer.getNotes() != null ? customer.getNotes() : "");
                remarksCard.setVisibility(View.VISIBLE);
            } else {
                remarksCard.setVisibility(View.GONE);
            }
            // The cast requires the host to be CustomerDetailsActivity; the delete row is hidden
            // when that activity is read-only or when the launch flag is set.
            if (((CustomerDetailsActivity) getActivity()).readOnly || launchArgs.hasFlagOne()) {
                deleteLayout.setVisibility(View.GONE);
            }
        }
        // Runs outside the activity check, so the spinner is always dismissed and the details made
        // visible, even for a detached fragment.
        UiUtils.setProgressVisible(false, progressBar, getActivity());
        itemDetailsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A new adapter is created on every call, with this fragment passed as its MessageCallback;
     * the indicator dots only appear when there is more than one contact person.
     */
    private void setupContactPager(List<ContactPerson> contactsList) {
        ContactPagerAdapter adapter = new ContactPagerAdapter(
                getActivity(), false, this, contactsList);
        contactPager.setAdapter(adapter);
        // A single contact has nothing to page through, so the indicator becomes INVISIBLE but
        // keeps its space.
        if (contactsList.size() > 1) {
            contactPageIndicator.setVisibility(View.VISIBLE);
            contactPageIndicator.setViewPager(contactPager);
            final float density = getResources().getDisplayMetrics().density;
            float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                                                     getResources().getDimension(R.dimen.slider_dot_radius),
                                                     getResources().getDisplayMetrics());

            float indicatorRadius = radius * density;
            contactPageIndicator.setRadius(indicatorRadius);
        } else {
            contactPageIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The single return path for all five fetches; responses that arrive after the fragment is
     * detached, or that carry a null JSON body, are dropped, and codes outside 1 to 5 are ignored.
     */
    public void onDataLoaded(JSONObject jObject, int resultCode) {
        if (getActivity() != null && jObject != null) {
            switch (resultCode) {
                case 1:
                    onCustomerLoaded(jObject);
                    break;
                case 3:
                    onHistoryLoaded(jObject);
                    break;
                case 2:
                    onSalesVolumeLoaded(jObject);
                    break;
                case 4:
                    onPayConditionLoaded(jObject);
                    break;
                case 5:
                    onDeliveryConditionLoaded(jObject);
                    break;
            }
        }
    }

    /**
     * Writes the delivery condition name when the parsed wrapper has data; otherwise the text set
     * by loadConditions stays.
     */
    private void onDeliveryConditionLoaded(JSONObject jObject) {
        JsonWrapperObject<DeliveryCondition> wrapper = UiUtils.parseDeliveryCondition(jObject);
        if (wrapper != null && wrapper.getData() != null) {
            deliveryConditionValue.setText(wrapper.getData().getName());
        }
    }

    /**
     * Writes the payment condition name on success, leaving the no-information text or the
     * previous value untouched otherwise.
     */
    private void onPayConditionLoaded(JSONObject jObject) {
        JsonWrapperObject<PayCondition> wrapper = UiUtils.parsePayCondition(jObject);
        if (wrapper != null && wrapper.getData() != null) {
            termsOfPaymentValue.setText(wrapper.getData().getName());
        }
    }

    /**
     * Each history response advances the offset and then either fills a page or hides the papers
     * card when the block is empty.
     */
    private void onHistoryLoaded(JSONObject jObject) {
        if (getActivity() != null) {
            // The offset grows before parsing, so even an empty or unparseable response moves the
            // next request forward; for example the first response moves it from 0 to 5.
            offset += pageSize;
            JsonWrapperData<CustomerHistory> wrapper = UiUtils.parseCustomerHistory(jObject);

            if (wrapper != null && wrapper.getData() != null
                    && !wrapper.getData().isEmpty()) {
                if (papersCard.getVisibility() != View.VISIBLE) {
                    papersCard.setVisibility(View.VISIBLE);
                }
                historyItems = wrapper.getData();
                // The meta count is the total number of entries on the server, which showHistory
                // uses to work out the page count on the first response.
                showHistory(wrapper.getData(), wrapper.getMeta().getCount());
            } else {
                // An empty block hides the entire papers card, including pages that are already
                // filled.
                papersCard.setVisibility(View.GONE);
            }
            UiUtils.setProgressVisible(false, progressBar, getActivity());
        }
    }

    /**
     * The first call creates the page list with the received block as page one plus empty
     * placeholders; later calls put the block into the first placeholder. Both paths then set up
     * or refresh the pager.
     */
    private void showHistory(List<CustomerHistory> historyList, int totalSize) {
        if (historyPages != null) {
            for (int i = 0; i < historyPages.size(); i++) {
                if (historyPages.get(i).getCustomerHistoryList() == null) {
                    // Only the first page still waiting for data is filled, and if no placeholder
                    // is left the block is not stored in any page.
                    historyPages.get(i).setCustomerHistoryList(historyList);
                    break;
                }
            }
        } else {
            historyPages = new ArrayList<>();
            HistoryList historyListObj = new HistoryList();
            historyListObj.setCustomerHistoryList(historyList);
            historyPages.add(historyListObj);
            // Ceiling division of the total by the page size; for example 12 entries with a page
            // size of 5 give 2 full pages plus a remainder of 2, so 3 pages, one filled and two
            // placeholders.
            int pageCount = totalSize / pageSize;
            int reminder = totalSize % pageSize;
            if (reminder > 0) {
                pageCount += 1;
            }
            // placeholder pages, filled when they are selected
            for (int i = 0; i < pageCount - 1; i++) {
                historyPages.add(new HistoryList());
            }

        }
        setupHistoryPager(totalSize);
    }

    /**
     * Builds the bar chart month by month, reading one entry of the chart data per month name in
     * ChartHelper.MONTHS.
     */
    private void fillSalesChart(SalesVolume salesVolume) {
        ChartHelper.ChartData data = new ChartHelper.ChartData();
        MonthsData monthsData;
        // Indexes the chart data by position, so the response must hold at least as many entries
        // as ChartHelper.MONTHS has, in the same order.
        for (int i = 0; i < ChartHelper.MONTHS.length; i++) {
            monthsData = salesVolume.getChartData().get(i);
            data.addByMonth(monthsData.getMonth(), monthsData.getSales());
        }
        ChartHelper.setupBarChart(statisticsChart, data);
    }

    /**
     * Fills the chart and the four statistics fields from the parsed sales volume; a null wrapper
     * or missing data leaves them unchanged.
     */
    private void onSalesVolumeLoaded(JSONObject jObject) {
        JsonWrapperObject<SalesVolume> wrapper = UiUtils.parseSalesVolume(jObject);
        if (wrapper != null && wrapper.getData() != null) {
            fillSalesChart(wrapper.getData());
            totalSalesNetValue.setText(UiUtils.formatAmount(wrapper.getData().getTurnoverTotal()));
            totalOrderValue.setText(String.valueOf(wrapper.getData().getInvoiceCount()));
            bankBalanceValue.setText(UiUtils.formatAmount(wrapper.getData().getBalance()));
            paymentInValue.setText(String.valueOf(wrapper.getData().getAveragePaymentReceived()));
            paymentInValue.append(" ");
            // The unit follows the number: exactly 1.0 selects the singular day string and any
            // other value the plural, for example 14.5 followed by days.
            paymentInValue.append(getString(wrapper.getData().getAveragePaymentReceived() == 1.0 ? R.string.day : R.string.days));
        }
    }

    /**
     * Stores the customer before rendering, because loadConditions inside showCustomer reads the
     * ids through getCustomer().
     */
    private void onCustomerLoaded(JSONObject jObject) {
        JsonWrapperObject<Customer> wrapper = AppUtils.parseCustomer(jObject);
        if (wrapper != null) {
            Customer data = wrapper.getData();
            setCustomer(data);
            showCustomer(data);
        }
    }

    /**
     * Builds a non-cancelable two-button dialog; the delete button passes the customer id and the
     * offer value on to deleteCustomer, and cancel only closes the dialog.
     */
    public void showDeleteDialog(String title, String message, String customerId, int offer) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogStyle);

        builder.setTitle(AppUtils.createTitleSpan(title, getActivity()));

        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(getString(R.string.delete), (dialog, id) -> deleteCustomer(customerId, offer, dialog, id));
        builder.setCancelable(false)
                .setNegativeButton(getString(R.string.cancel_dialog), (dialog, id) -> cancelDialog(dialog, id));

        AlertDialog alertDialog = builder.create();
        // Dialog buttons exist only after show(), so they are fetched and styled afterwards: red
        // for delete and light blue for cancel, both without forced capitals.
        alertDialog.show();
        AppUtils.styleDialogButtons(alertDialog, getActivity());

        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setAllCaps(false);
        positiveButton.setTextColor(UiUtils.resolveColor(getActivity(), R.color.red));
        positiveButton.setTypeface(Typefaces.typeface3);

        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setAllCaps(false);
        negativeButton.setTypeface(Typefaces.typeface3);
        negativeButton.setTextColor(UiUtils.resolveColor(getActivity(), R.color.light_blue));
    }

    /**
     * Closes the dialog, shows the spinner and sends the delete request with this fragment as the
     * callback, so failures come back through onError.
     */
    private void deleteCustomer(String customerId, int offerId, DialogInterface dialog, int id) {
        dialog.cancel();
        UiUtils.setProgressVisible(true, progressBar, getActivity());
        CustomerDeleteRequests.deleteCustomer(BackendRequest.joinUrl(App.getResolvedUrl(), "customer", customerId),
                                              "https://app.company.example/customers", offerId,
                                              getActivity(), this);
    }

    /**
     * Shows an offer message with the info text when info is present, or an invoice message
     * otherwise, then drops the deleted entry and either hides the papers card or re-renders with
     * the remaining entries as the new total.
     */
    public void onHistoryDeleted(int position, long id, String info) {
        if (historyItems != null) {
            UiUtils.showToast(getActivity(), (info != null ? getString(R.string.offer_successfully_deleted, info) : getString(
                    R.string.invoice_successfully_deleted)), AppConstants.TOAST_SUCCESS);
            // Removal builds a CustomerHistory from the id alone, so it only matches when
            // CustomerHistory equality is based on that id.
            historyItems.remove(new CustomerHistory(id));
            if (historyItems.isEmpty()) {
                papersCard.setVisibility(View.GONE);
            } else {
                papersCard.setVisibility(View.VISIBLE);
                showHistory(historyItems, historyItems.size());
            }
        }
    }

    /**
     * Shared failure path for all requests: the spinner is hidden first, then HTTP 401
     * (Unauthorized) and 423 (Locked) go to handleUnauthorized, while any other status, a missing
     * network response or a null error shows an error toast.
     */
    public void onError(VolleyError errorResponse) {
        if (getActivity() != null) {
            UiUtils.setProgressVisible(false, progressBar, getActivity());
            if (errorResponse == null || errorResponse.networkResponse == null
                    || (errorResponse.networkResponse.statusCode != 401 && errorResponse.networkResponse.statusCode != 423)) {
                UiUtils.showToast(getActivity(), UiUtils
                        .getErrorMessage(errorResponse, getActivity(),
                                         104, null), AppConstants.TOAST_ERROR);
            } else {
                UiUtils.handleUnauthorized(getActivity());
            }
        }
    }

    /**
     * Ends the host activity whatever result or code is passed in.
     */
    public void finishOnError(JSONObject result, int code) {
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        // Deleting needs both a network connection and the CUSTOMERS delete permission; without a
        // network only a toast is shown, and the offer value -1 is passed for a customer delete.
        if (view.getId() == R.id.layout_btn_delete) {

            if (UiUtils.isNetworkAvailable(getActivity())) {
                if (PermissionHelper.canDelete(requireActivity(), "CUSTOMERS")) {
                    showDeleteDialog(getString(R.string.delete_customer), getString(R.string.are_you_sure_want_to_delete_the_customer), customer.getId(), -1);
                }
            } else {
                UiUtils.showToast(getActivity(), getString(R.string.no_internet_connection),
                                  AppConstants.TOAST_ERROR);
            }
        } else if (view == actionHelper) {
            try {
                // Hands the customer back as a selection result through the navigation helper's
                // pending arguments before the activity closes.
                NavigationHelper.getInstance().setPendingArguments(BaseFragment.FragmentResults.selectResult(customer.toListItem().toBundle()));
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("CustomerDetailFragment", "onClick()", e);
                }
            }
            // Runs even when building the result threw a JSONException, so the screen closes with
            // or without a result set.
            requireActivity().finish();
        }
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }


    /**
     * A missing email app surfaces as ActivityNotFoundException and is turned into an error toast
     * instead of a crash.
     */
    private void sendEmail(View view) {
        try {
            startActivity(UiUtils.createEmailIntent(((String) view.getTag()), getActivity()));
        } catch (ActivityNotFoundException er) {
            UiUtils.showToast(getActivity(), getString(R.string.unable_to_open_email_app),
                              AppConstants.TOAST_ERROR);
        }
    }

    /**
     * Mobile, phone 1 and phone 2 dialling work the same way: remember the tagged number, then
     * hand it to UiUtils.dial.
     */
    private void dialMobile(View view) {
        lastActionValue = (String) view.getTag();
        UiUtils.dial(lastActionValue, getActivity());
    }

    /**
     * The message intent gets the mobile number from the tag; when no app can handle it, the user
     * sees a toast.
     */
    private void sendSms(View view) {
        try {
            startActivity(UiUtils.createSmsIntent((String) view.getTag(), getActivity()));
        } catch (ActivityNotFoundException er) {
            UiUtils.showToast(getActivity(), getString(R.string.unable_to_open_sms_app),
                              AppConstants.TOAST_ERROR);
        }
    }

    private void dialTel1(View view) {
        lastActionValue = (String) view.getTag();
        UiUtils.dial(lastActionValue, getActivity());
    }

    private void dialTel2(View view) {
        lastActionValue = (String) view.getTag();
        UiUtils.dial(lastActionValue, getActivity());
    }

    /**
     * The tag holds the website exactly as stored on the customer; building a usable intent from
     * it is left to UiUtils.createWebsiteIntent.
     */
    private void openWebsite(View view) {

        try {
            startActivity(UiUtils.createWebsiteIntent((String) view.getTag(), getActivity()));
        } catch (ActivityNotFoundException er) {
            UiUtils.showToast(getActivity(), getString(R.string.please_check_website),
                              AppConstants.TOAST_ERROR);
        }
    }

    private void openLocationOnMap(View view) {
        // A geo URI with 0,0 coordinates and a q parameter asks the map app to search for the
        // text; the address is URI-encoded so its line breaks and spaces survive.
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode((String) locationButton.getTag()));

        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Limits the intent to the maps package named here, so only that app is asked to handle
        // it.
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    private void openDeliveryLocationOnMap(View view) {
        // Same search-by-address intent as the billing variant, using the trimmed delivery address
        // stored on deliveryLocationButton.
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode((String) deliveryLocationButton.getTag()));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    /**
     * Returns the most recently created live instance, or null before the first onCreateView and
     * after onDestroy.
     */
    public static CustomerDetailFragment getInstance() {
        return currentInstance;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the static field does not keep a destroyed fragment reachable through
        // getInstance.
        currentInstance = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a READ event to the rating helper on every resume, including a return from a
        // dial, mail or map intent.
        RatingHelper.getInstance().triggerFromFragment(this, RatingEvent.READ);
    }

    /**
     * Builds the history path customer, id, history with a query string; for example offset 5 and
     * limit 5 give offset=5, limit=5, orderBy=date with desc=true, filter=all and the customer id.
     */
    private String buildHistoryUrl(int offset, int limit, String type) {
        return BackendRequest.joinUrl(App.getResolvedUrl(), "customer", customerId, "history",
                "?offset=" + offset + "&limit=" + limit + "&orderBy=" + sortOrder + "&filter="
                                      + type + "&id=" + customerId);
    }


}
