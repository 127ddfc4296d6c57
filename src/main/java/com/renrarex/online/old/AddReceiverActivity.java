/*
 * Shows a picker screen that lists customers, suppliers or articles, depending on the
 * "addReceiverArticle" extra, and hands the chosen entry back to the screen named by "intentFrom".
 * onCreate reads the extras, renders an empty list and starts a backend load through
 * DocumentRequests. The load's result arrives in onDataReceived, or in onRequestError on failure,
 * with type 1, 2 or 3 choosing the entity kind. The populate methods sort the entries and split
 * them into lettered sections, then hand the rows to ReceiverAdapter, whose ReceiverFilter narrows
 * them as the user types in the toolbar search. A tap returns a customer or supplier through
 * setResult, or forwards an article to AddNewArticleActivity; the done action opens a screen that
 * creates a new entry.
 */
package com.renrarex.online.old;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.components.view.SideSelector;
import com.renrarex.online.old.model.BillingAddress;
import com.renrarex.online.old.model.Customer;
import com.renrarex.online.old.model.DeliveryNotes;
import com.renrarex.online.old.model.Invoice;
import com.renrarex.online.old.model.JsonWrapperData;
import com.renrarex.online.old.model.Offer;
import com.renrarex.online.old.model.Order;
import com.renrarex.online.old.model.Product;
import com.renrarex.online.old.model.Supplier;

import app.account.PermissionHelper;
import app.adapters.ItemAdapter;
import app.core.AppUtils;
import app.core.CustomerNameComparator;
import app.core.ProductTitleComparator;
import app.core.SupplierNameComparator;
import app.network.BackendRequest;
import app.prefs.SharedPrefs;
import app.request.DocumentRequests;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import fonts.Typefaces;

import com.android.volley.VolleyError;

import ui.UiUtils;
import constants.AppConstants;

/**
 * Registered in initViews as the list's click listener, so onItemClick receives taps on both
 * section header rows and entity rows.
 */
public class AddReceiverActivity extends InvoizBaseActivity
        implements AdapterView.OnItemClickListener {

    /**
     * Static, so the value is shared by every instance and outlives this one; each populate call
     * sets it to the first entry of the reordered list.
     */
    public static Customer selectedCustomer;
    public static Supplier selectedSupplier;
    public static Product selectedProduct;
    /**
     * Set to true by the query listener whenever the search text is non-empty; it is static like
     * the selected fields.
     */
    private static boolean searchActive = false;
    /**
     * Each entry is {initial, firstIndex, lastIndex}, covering a section's header row and its
     * entity rows in adapter order; the populate methods append to it.
     */
    private List<Object[]> sectionIndexes;
    /**
     * Maps a section initial such as "A" or "#" to the adapter index of that section's header row.
     */
    private HashMap<String, Integer> sectionPositions;
    private ReceiverAdapter listAdapter;
    private SideSelector sideSelector;
    private ListView listView;
    private RelativeLayout contentLayout;
    private TextView emptyView;
    private List<Customer> customerList;
    private List<Product> productList;
    private List<Supplier> supplierList;
    private CircularProgressView progressView2;
    private Context context;
    /**
     * Stays null until the first debounced query runs; after that it is never null again, so rows
     * keep going through the highlighting path even for an empty query.
     */
    private String highlightText = null;
    /**
     * Holds "CUSTOMERS", "SUPPLIERS" or "ARTICLES", set in onCreate and passed to
     * PermissionHelper.canView before a creation screen is opened.
     */
    private String listType;
    private String priceKind;
    private String refererValue;
    /**
     * Read from the intent with a default of 0 and forwarded unchanged to AddNewArticleActivity.
     */
    private double discount;
    private boolean isSmallBusiness;
    private boolean isDeliveryNote;
    /**
     * onCreate sets at most one of these four document fields from the "dataModel" extra; any
     * value that is not an Invoice, Order or DeliveryNotes lands in offer.
     */
    private Invoice invoice;
    private Order order;
    private DeliveryNotes deliveryNotes;
    private Offer offer;
    /**
     * Latest text from onQueryTextChange; the delayed runnable reads this field when it runs, not
     * the argument it was posted with.
     */
    String queryText;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * debounced filter runs on the UI thread.
     */
    Handler handler = new Handler();
    private String addMode;
    /**
     * When it is non-empty, onDataReceived shows only the batch just received instead of the
     * accumulated list.
     */
    private String searchText;
    /**
     * Names the calling screen; it decides which document a picked customer is applied to and what
     * the creation screens receive.
     */
    private String intentFrom;

    /**
     * Views are looked up in the inflated activity_add_receiver tree, which is then attached to
     * list_container in activity_main. This has to run before any populate call, because those use
     * listView and sideSelector.
     */
    private void initViews(View view) {
        FrameLayout frameLayout = findViewById(R.id.list_container);
        contentLayout = view.findViewById(R.id.rltv_layout);
        emptyView = view.findViewById(R.id.txt_no_data);
        emptyView.setTypeface(Typefaces.titleTypeface);
        progressView2 = view.findViewById(R.id.id_progress_bar);
        listView = view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        sideSelector = view.findViewById(R.id.side_selector);
        frameLayout.addView(view);
    }

    /**
     * Caches one entity row's text views; getView stores it as the row's tag so recycled rows skip
     * the lookups.
     */
    public static class ViewHolder {
        TextView nameView;
        TextView numberView;
        TextView grossView;
    }

    /**
     * Shows the spinner, then starts the request; type 2 matches the article branch in
     * onDataReceived and onRequestError.
     */
    private void loadArticles(String url) {
        UiUtils.showProgress(true, progressView2, AddReceiverActivity.this);
        DocumentRequests.loadDocument(url, refererValue, AddReceiverActivity.this, 2, 3);
    }

    /**
     * Type 1 matches the customer branch of the two response callbacks.
     */
    private void loadCustomers(String url) {
        UiUtils.showProgress(true, progressView2, AddReceiverActivity.this);
        DocumentRequests.loadDocument(url, refererValue, AddReceiverActivity.this, 1, 1);
    }

    /**
     * Type 3 matches the supplier branch of the two response callbacks.
     */
    private void loadSuppliers(String url) {
        UiUtils.showProgress(true, progressView2, AddReceiverActivity.this);
        DocumentRequests.loadDocument(url, refererValue, AddReceiverActivity.this, 3, 1);
    }

    /**
     * Changes the caller's list in place: it sorts the list, moves leading entries whose title
     * starts with a digit or symbol to the end, then builds the rows. For example, the sorted
     * titles "1A", "#x", "Apple", "Berry" become "Apple", "Berry", "1A", "#x".
     */
    public void populateArticles(List<Product> articles) {
        Collections.sort(articles, new ProductTitleComparator());
        // Both patterns are only used on a single character: p matches a digit and p2 matches a
        // character that is not a word character. A missing or empty title becomes " ", which p2
        // matches, so it ends up in the "#" group too.
        Pattern p = Pattern.compile("[0-9]{1,}");
        Pattern p2 = Pattern.compile("[^\\w]{1,}");
        // The loop walks a copy because removing from articles while iterating it directly would
        // throw ConcurrentModificationException.
        List<Product> productListCpy = new ArrayList<>(articles);
        List<Product> numericProducts = new ArrayList<>();
        for (Product product : productListCpy) {
            String name = " ";
            if (product.getTitle() != null && !product.getTitle().isEmpty()) {
                name = String.valueOf(product.getTitle().charAt(0));
            }
            Matcher m = p.matcher(name);
            Matcher m2 = p2.matcher(name);
            if (m.matches() || m2.matches()) {
                numericProducts.add(product);
                articles.remove(product);
            } else {
                // The scan stops at the first title that starts with a letter, so only a leading
                // run is moved; this relies on the comparator sorting such titles to the front.
                break;
            }
        }
        articles.addAll(numericProducts);
        // Rows are built as a header StringItem each time the initial changes, followed by one
        // EntityItem per product.
        List<ItemAdapter.ItemBase> items = new ArrayList<>();
        String lastInitial = null;
        int startPosition = 0;
        for (Product sm : articles) {
            String firstChar = " ";
            if (sm.getTitle() != null && !sm.getTitle().isEmpty()) {
                // The title is uppercased before its first character is taken, so "apple" and
                // "Apple" share section "A".
                firstChar = sm.getTitle().toUpperCase().substring(0, 1);
            }
            if (p.matcher(firstChar).matches() || p2.matcher(firstChar).matches()) {
                firstChar = "#";
            }
            // Closes the previous section when the initial changes. For "Apple", "Avocado",
            // "Berry", the rows so far are header 0, Apple 1, Avocado 2; at Berry, endPosition is
            // 2, {A,0,2} is recorded and startPosition becomes 3, the index of the B header.
            if (lastInitial != null && !firstChar.equals(lastInitial)) {
                int endPosition = items.size() - 1;
                sectionIndexes.add(new Object[]{lastInitial, startPosition, endPosition});
                startPosition = endPosition + 1;
            }
            if (!firstChar.equals(lastInitial)) {
                items.add(new ItemAdapter.StringItem(firstChar));
                sectionPositions.put(firstChar, startPosition);
            }
            items.add(new ItemAdapter.EntityItem(sm));
            lastInitial = firstChar;
        }
        // Closes the last section; for an empty list lastInitial stays null, so nothing is added
        // and the adapter gets no rows.
        if (null != lastInitial) {
            sectionIndexes.add(new Object[]{lastInitial, startPosition, items.size() - 1});
        }
        // setItems replaces both the full and the visible rows, so any earlier filter result is
        // discarded.
        listAdapter.setItems(items);
        listView.setAdapter(listAdapter);
        listView.setTextFilterEnabled(true);
        sideSelector.setListView(listView);
        // Picks the first row after the reorder, so the moved digit or symbol entries come first
        // only when every title starts that way.
        if (articles.size() > 0) {
            selectedProduct = articles.get(0);
        }
    }

    /**
     * Same sectioning as populateArticles, keyed on customer name and sorted with
     * CustomerNameComparator; the caller's list is sorted and reordered in place, and
     * selectedCustomer gets its first entry.
     */
    public void populateCustomers(List<Customer> customers) {
        Collections.sort(customers, new CustomerNameComparator());
        Pattern p = Pattern.compile("[0-9]{1,}");
        Pattern p2 = Pattern.compile("[^\\w]{1,}");
        // Copied for the same reason as in populateArticles: entries are removed from customers
        // while this copy is walked.
        List<Customer> smContactListCpy = new ArrayList<>(customers);
        List<Customer> numericSmContacts = new ArrayList<>();
        for (Customer smContactSnippet : smContactListCpy) {
            String name = " ";
            if (smContactSnippet.getName() != null && !smContactSnippet.getName().isEmpty()) {
                name = String.valueOf(smContactSnippet.getName().charAt(0));
            }
            Matcher m = p.matcher(name);
            Matcher m2 = p2.matcher(name);
            if (m.matches() || m2.matches()) {
                numericSmContacts.add(smContactSnippet);
                customers.remove(smContactSnippet);
            } else {
                break;
            }
        }
        customers.addAll(numericSmContacts);
        List<ItemAdapter.ItemBase> items = new ArrayList<>();
        String lastInitial = null;
        int startPosition = 0;
        // A missing name falls into "#" through the " " default; names are uppercased so the
        // letter sections ignore case.
        for (Customer smContactSnippet : customers) {
            String firstChar = " ";
            if (smContactSnippet.getName() != null && !smContactSnippet.getName().isEmpty()) {
                firstChar = smContactSnippet.getName().toUpperCase().substring(0, 1);
            }
            if (p.matcher(firstChar).matches() || p2.matcher(firstChar).matches()) {
                firstChar = "#";
            }
            // Same section bookkeeping as the article loop: endPosition is the last row added
            // before this customer's header.
            if (lastInitial != null && !firstChar.equals(lastInitial)) {
                int endPosition = items.size() - 1;
                sectionIndexes.add(new Object[]{lastInitial, startPosition, endPosition});
                startPosition = endPosition + 1;
            }
            if (!firstChar.equals(lastInitial)) {
                items.add(new ItemAdapter.StringItem(firstChar));
                sectionPositions.put(firstChar, startPosition);
            }
            items.add(new ItemAdapter.EntityItem(smContactSnippet));
            lastInitial = firstChar;
        }
        if (null != lastInitial) {
            sectionIndexes.add(new Object[]{lastInitial, startPosition, items.size() - 1});
        }
        listAdapter.setItems(items);
        listView.setAdapter(listAdapter);
        listView.setTextFilterEnabled(true);
        sideSelector.setListView(listView);
        if (customers.size() > 0) {
            selectedCustomer = customers.get(0);
        }
    }

    /**
     * Same sectioning as populateCustomers, applied to suppliers with SupplierNameComparator;
     * selectedSupplier gets the first reordered entry.
     */
    public void populateSuppliers(List<Supplier> suppliers) {
        Collections.sort(suppliers, new SupplierNameComparator());
        Pattern p = Pattern.compile("[0-9]{1,}");
        Pattern p2 = Pattern.compile("[^\\w]{1,}");
        List<Supplier> smContactListCpy = new ArrayList<>(suppliers);
        List<Supplier> numericSmContacts = new ArrayList<>();
        for (Supplier smContactSnippet : smContactListCpy) {
            String name = " ";
            if (smContactSnippet.getName() != null && !smContactSnippet.getName().isEmpty()) {
                name = String.valueOf(smContactSnippet.getName().charAt(0));
            }
            Matcher m = p.matcher(name);
            Matcher m2 = p2.matcher(name);
            if (m.matches() || m2.matches()) {
                numericSmContacts.add(smContactSnippet);
                suppliers.remove(smContactSnippet);
            } else {
                break;
            }
        }
        suppliers.addAll(numericSmContacts);
        List<ItemAdapter.ItemBase> items = new ArrayList<>();
        String lastInitial = null;
        int startPosition = 0;
        // Each change of initial adds a header row and records its index in sectionPositions
        // before the supplier row is added.
        for (Supplier smContactSnippet : suppliers) {
            String firstChar = " ";
            if (smContactSnippet.getName() != null && !smContactSnippet.getName().isEmpty()) {
                firstChar = smContactSnippet.getName().toUpperCase().substring(0, 1);
            }
            if (p.matcher(firstChar).matches() || p2.matcher(firstChar).matches()) {
                firstChar = "#";
            }
            if (lastInitial != null && !firstChar.equals(lastInitial)) {
                int endPosition = items.size() - 1;
                sectionIndexes.add(new Object[]{lastInitial, startPosition, endPosition});
                startPosition = endPosition + 1;
            }
            if (!firstChar.equals(lastInitial)) {
                items.add(new ItemAdapter.StringItem(firstChar));
                sectionPositions.put(firstChar, startPosition);
            }
            items.add(new ItemAdapter.EntityItem(smContactSnippet));
            lastInitial = firstChar;
        }
        if (null != lastInitial) {
            sectionIndexes.add(new Object[]{lastInitial, startPosition, items.size() - 1});
        }
        listAdapter.setItems(items);
        listView.setAdapter(listAdapter);
        listView.setTextFilterEnabled(true);
        sideSelector.setListView(listView);
        if (suppliers.size() > 0) {
            selectedSupplier = suppliers.get(0);
        }
    }

    /**
     * Hides the spinner first. A 401 or 423 response goes to UiUtils.handleUnauthorized and no
     * message is shown; any other failure, including a null error, shows the message code chosen
     * by the request type.
     */
    public void onRequestError(VolleyError error, int type) {
        UiUtils.showProgress(false, progressView2, AddReceiverActivity.this);
        if (null != error) {
            if (error.networkResponse != null) {
                if (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 423) {
                    UiUtils.handleUnauthorized(AddReceiverActivity.this);
                    return;
                }
            }
        }
        if (1 == type) {
            UiUtils.showMessage(AddReceiverActivity.this, UiUtils.getErrorMessage(error, AddReceiverActivity.this, 103, null), AppConstants.MESSAGE_ERROR);
        } else if (2 == type) {
            UiUtils.showMessage(AddReceiverActivity.this, UiUtils.getErrorMessage(error, AddReceiverActivity.this, 106, null), AppConstants.MESSAGE_ERROR);
        } else if (3 == type) {
            UiUtils.showMessage(AddReceiverActivity.this, UiUtils.getErrorMessage(error, AddReceiverActivity.this, 136, null), AppConstants.MESSAGE_ERROR);
        }
    }

    /**
     * Hides the spinner, then parses by type. Each non-empty batch is added to the running list
     * and duplicates are dropped through a LinkedHashSet, which uses equals and hashCode and keeps
     * first-seen order. The list handed to a populate method is then sorted in place by it.
     */
    public void onDataReceived(JSONObject response, int type, int code) {
        UiUtils.showProgress(false, progressView2, this);
        if (1 == type) {
            JsonWrapperData<Customer> smContacts = AppUtils.parseCustomers(response);
            // For customers nothing happens when the parsed wrapper or its data is null; the
            // article and supplier branches instead fall through to an empty list.
            if (null != smContacts && smContacts.getData() != null) {
                if (customerList == null) {
                    customerList = new ArrayList<>();
                }
                if (!smContacts.getData().isEmpty()) {
                    customerList.addAll(smContacts.getData());
                    customerList = new ArrayList<>(new LinkedHashSet<>(customerList));
                    if (null != searchText && !"".equals(searchText)) {
                        populateCustomers(smContacts.getData());
                    } else {
                        populateCustomers(customerList);
                    }
                    contentLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    populateCustomers(smContacts.getData());
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else if (2 == type) {
            JsonWrapperData<Product> data = UiUtils.parseProducts(response);
            if (productList == null) {
                productList = new ArrayList<>();
            }
            // Any of a null wrapper, null data or empty data leads to the else branch, which shows
            // the empty state.
            if (null != data && null != data.getData() && !data.getData().isEmpty()) {
                productList.addAll(data.getData());
                productList = new ArrayList<>(new LinkedHashSet<>(productList));
                if (null != searchText && !"".equals(searchText)) {
                    populateArticles(data.getData());
                } else {
                    populateArticles(productList);
                }
                contentLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                populateArticles(null != data && null != data.getData() ? data.getData() : new ArrayList<Product>());
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (3 == type) {
            JsonWrapperData<Supplier> data = UiUtils.parseSuppliers(response);
            if (supplierList == null) {
                supplierList = new ArrayList<>();
            }
            if (null != data && null != data.getData() && !data.getData().isEmpty()) {
                supplierList.addAll(data.getData());
                supplierList = new ArrayList<>(new LinkedHashSet<>(supplierList));
                if (null != searchText && !"".equals(searchText)) {
                    populateSuppliers(data.getData());
                } else {
                    populateSuppliers(supplierList);
                }
                contentLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                populateSuppliers(null != data && null != data.getData() ? data.getData() : new ArrayList<Supplier>());
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint({"InflateParams", "SourceLockedOrientationActivity"})
    @Override
    protected void onCreate(Bundle savedInstances) {
        // The orientation lock is requested before super.onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstances);
        context = AddReceiverActivity.this;
        UiUtils.initActivity(AddReceiverActivity.this);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setTypeface(Typefaces.titleTypeface);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(null);
        }
        // Created before the first populate call below, which appends to both.
        this.sectionIndexes = new ArrayList<>();
        this.sectionPositions = new HashMap<>();
        View view = LayoutInflater.from(AddReceiverActivity.this).inflate(R.layout.activity_add_receiver, null);
        initViews(view);
        listAdapter = new ReceiverAdapter();
        addMode = getIntent().getStringExtra("addReceiverArticle");
        isDeliveryNote = getIntent().getBooleanExtra("isDeliveryNote", false);
        intentFrom = getIntent().getStringExtra("intentFrom");
        priceKind = getIntent().getStringExtra("priceKind");
        discount = getIntent().getDoubleExtra("discount", 0);
        isSmallBusiness = getIntent().getBooleanExtra("isSmallBusiness", false);
        refererValue = getIntent().getStringExtra("refererValue");
        // The cast in the final branch also accepts null, so a missing extra leaves offer null and
        // the other three unset.
        Serializable dataModel = getIntent().getSerializableExtra("dataModel");
        if (dataModel instanceof Invoice) {
            invoice = (Invoice) dataModel;
        } else if (dataModel instanceof Order) {
            order = (Order) dataModel;
        } else if (dataModel instanceof DeliveryNotes) {
            deliveryNotes = (DeliveryNotes) dataModel;
        } else {
            offer = (Offer) dataModel;
        }
        // Each mode first populates an empty list, so the adapter is attached and the side
        // selector wired before the network reply arrives.
        if ("addReceiver".equals(addMode)) {
            listType = "CUSTOMERS";
            mTitle.setText(getString(R.string.select_customer));
            populateCustomers(new ArrayList<Customer>());
            String url = BackendRequest.joinUrl(App.getResolvedUrl(), "find/customer/*?search=%27%27");
            loadCustomers(url);
        } else if ("addSupplier".equals(addMode)) {
            listType = "SUPPLIERS";
            mTitle.setText(getString(R.string.select_supplier));
            populateSuppliers(new ArrayList<Supplier>());
            String url = BackendRequest.joinUrl(App.getResolvedUrl(), "find/supplier/*?search=%27%27");
            loadSuppliers(url);
        } else {
            listType = "ARTICLES";
            mTitle.setText(getResources().getString(R.string.select_article));
            populateArticles(new ArrayList<Product>());
            String url = BackendRequest.joinUrl(App.getResolvedUrl(), "find/article/*?search=%27%27");
            loadArticles(url);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_receiver, menu);
        // Takes the item at index 1 of the inflated menu by position: it is hidden when called
        // from time tracking and otherwise gets the add icon.
        MenuItem searchItem = menu.getItem(1);
        if ("timeTrackingActivity".equals(intentFrom)) {
            searchItem.setVisible(false);
        } else {
            searchItem.setIcon(R.drawable.add_normal);
        }
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        // The query hint is chosen by addMode with the same three cases as onCreate.
        SearchView searchView = (SearchView) menuItem.getActionView();
        if ("addReceiver".equals(addMode)) {
            searchView.setQueryHint(getString(R.string.customer_search));
        } else if ("addSupplier".equals(addMode)) {
            searchView.setQueryHint(getString(R.string.supplier_search));
        } else {
            searchView.setQueryHint(getString(R.string.article_search));
        }
        searchView.setLayoutParams(new ActionBar.LayoutParams(3));
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // Looks up the search view's inner text field by id so its text and hint colours can be
        // set.
        EditText txtSearch = searchView.findViewById(sdk.pendo.io.R.id.search_src_text);
        txtSearch.setTextColor(ContextCompat.getColor(this, R.color.header_title_color));
        txtSearch.setHintTextColor(ContextCompat.getColor(this, R.color.header_title_color));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Text changes are debounced by 700 ms before filtering
            @Override
            public boolean onQueryTextChange(final String arg0) {
                queryText = arg0;
                // Clearing pending callbacks means only the last keystroke within the window
                // filters. Typing "a" then "b" 300 ms apart filters once, with "ab", 700 ms after
                // the "b".
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The runnable reads queryText when it runs, so it always sees the newest
                        // text.
                        if (queryText.length() > 0) {
                            searchActive = true;
                        } else {
                            searchActive = false;
                        }
                        if (listAdapter != null) {
                            // highlightText is set before filtering, so the rows rebuilt by
                            // notifyDataSetChanged highlight the new text.
                            highlightText = queryText;
                            listAdapter.getFilter().filter(queryText);
                        }
                    }
                }, 700);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(final String arg0) {
                // Submitting filters at once without the delay and leaves highlightText as the
                // last debounced value.
                UiUtils.hideKeyboard(AddReceiverActivity.this, txtSearch);
                if (arg0.length() > 0) {
                    searchActive = true;
                } else {
                    searchActive = false;
                }
                if (listAdapter != null) {
                    listAdapter.getFilter().filter(arg0);
                }
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps within 2000 ms of the last accepted one are ignored; lastClickTime is also used by
        // the done action, whose window is 1000 ms.
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Header rows are StringItems and fail this check, so taps on them do nothing.
        if ((parent.getItemAtPosition(position) != null) && (parent.getItemAtPosition(position) instanceof ItemAdapter.EntityItem)) {
            ItemAdapter.EntityItem smart = (ItemAdapter.EntityItem) parent.getItemAtPosition(position);
            if (smart.customer != null) {
                Intent mIntent = new Intent();
                // Time tracking gets the bare customer; the document screens get their document
                // with the customer applied. Any other intentFrom, including null, falls to the
                // offer branch.
                if ("timeTrackingActivity".equals(intentFrom)) {
                    mIntent.putExtra("dataModel", smart.customer);
                } else if ("invoiceActivity".equals(intentFrom)) {
                    Invoice establish = AppUtils.applyCustomerToInvoice(invoice, smart.customer, null, true);
                    mIntent.putExtra("dataModel", establish);
                } else if ("orderActivity".equals(intentFrom)) {
                    Order order1 = AppUtils.applyCustomerToOrder(order, smart.customer, null, true);
                    mIntent.putExtra("dataModel", order1);
                } else if ("deliveryNoteActivity".equals(intentFrom)) {
                    DeliveryNotes deliveryNote = AppUtils.applyCustomerToDeliveryNotes(deliveryNotes, smart.customer, null, true);
                    mIntent.putExtra("dataModel", deliveryNote);
                } else {
                    Offer informations = AppUtils.applyCustomerToOffer(offer, smart.customer, null, true);
                    mIntent.putExtra("dataModel", informations);
                }
                // The customer's discount is always returned; remarks are added only when the
                // customer's notes alert is set.
                mIntent.putExtra("discount", smart.customer.getDiscount());
                if (smart.customer.isNotesAlert()) {
                    mIntent.putExtra("customerRemarks",
                            smart.customer.getNotes());
                }
                // Result code 101 carries a customer and 201 a supplier, so the caller can tell
                // them apart.
                setResult(101, mIntent);
                finish();
            } else if (smart.supplier != null) {
                Intent data = new Intent();
                data.putExtra("dataModel", smart.supplier);
                setResult(201, data);
                finish();
            } else if (smart.product != null) {
                Intent intent = new Intent(AddReceiverActivity.this, AddNewArticleActivity.class);
                intent.putExtra("intentFrom", intentFrom);
                intent.putExtra("refererValue", refererValue);
                if ("deliveryNoteActivity".equals(intentFrom)) {
                    intent.putExtra("positionData",
                            AppUtils.productToCustomPosition(smart.product));
                } else {
                    intent.putExtra("positionData",
                            AppUtils.productToArticlePosition(smart.product));
                }
                if (smart.product.isNotesAlert()) {
                    intent.putExtra("articleRemarks",
                            smart.product.getNotes());
                }
                intent.putExtra("priceKind", priceKind);
                intent.putExtra("discount", discount);
                intent.putExtra("isSmallBusiness", isSmallBusiness);
                intent.putExtra("isDeliveryNote", isDeliveryNote);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_done:
                // Checks run in order: network, view permission for listType, then a 1000 ms
                // double-tap guard. A failed permission check consumes the click silently.
                if (UiUtils.isNetworkAvailable(this)) {
                    if (!PermissionHelper.canView(AddReceiverActivity.this, listType)) {
                        return true;
                    }
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return true;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    Intent mIntent = null;
                    if ("addReceiver".equals(addMode)) {
                        mIntent = new Intent(AddReceiverActivity.this, AddNewReceiverActivity.class);
                        mIntent.putExtra("intentFrom", intentFrom);
                        mIntent.putExtra("refererValue", refererValue);
                        mIntent.putExtra("isNewReceiverView", true);
                        // dataModel is attached only for the four document screens; time tracking
                        // and other callers get no document.
                        if ("invoiceActivity".equals(intentFrom)) {
                            mIntent.putExtra("dataModel", invoice);
                        } else if ("offerActivity".equals(intentFrom)) {
                            mIntent.putExtra("dataModel", offer);
                        } else if ("orderActivity".equals(intentFrom)) {
                            mIntent.putExtra("dataModel", order);
                        } else if ("deliveryNoteActivity".equals(intentFrom)) {
                            mIntent.putExtra("dataModel", deliveryNotes);
                        }
                    } else if ("addSupplier".equals(addMode)) {
                        mIntent = new Intent(AddReceiverActivity.this, AddSupplierAddressActivity.class);
                        mIntent.putExtra("intentFrom", intentFrom);
                        mIntent.putExtra("refererValue", refererValue);
                        mIntent.putExtra("billingData", new BillingAddress(true));
                        // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target to the
                        // new screen, so its result reaches the caller even though this picker
                        // finishes.
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    } else {
                        mIntent = new Intent(AddReceiverActivity.this, AddNewArticleActivity.class);
                        mIntent.putExtra("intentFrom", intentFrom);
                        mIntent.putExtra("priceKind", priceKind);
                        mIntent.putExtra("discount", discount);
                        mIntent.putExtra("refererValue", refererValue);
                        mIntent.putExtra("refererValue", refererValue);
                        mIntent.putExtra("isSmallBusiness", isSmallBusiness);
                        mIntent.putExtra("isDeliveryNote", isDeliveryNote);
                    }
                    // The picker finishes right after starting the creation screen, so back
                    // navigation skips it.
                    startActivity(mIntent);
                    finish();
                } else {
                    UiUtils.showMessage(AddReceiverActivity.this, getResources().getString(R.string.no_internet_connection),
                            AppConstants.MESSAGE_ERROR);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Keeps two row lists: allItems holds every row from the last populate call, and visibleItems
     * holds what the list shows. The filter reads the first and publishes into the second.
     */
    public class ReceiverAdapter extends ItemAdapter implements SectionIndexer, Filterable {
        private ViewHolder currentHolder = null;
        private ReceiverFilter defaultFilter;
        private List<ItemBase> allItems;
        private List<ItemBase> visibleItems;
        /**
         * Records whether the last row built by getView was an entity row or a header.
         */
        boolean isItemRow = true;

        /**
         * Both fields point at the same list until a filter publishes a new one into visibleItems.
         */
        void setItems(List<ItemBase> cItems) {
            visibleItems = cItems;
            allItems = visibleItems;
        }

        @Override
        public int getCount() {
            if (visibleItems != null)
                return visibleItems.size();
            return 0;
        }

        @Override
        public Filter getFilter() {
            if (defaultFilter == null) {
                defaultFilter = new ReceiverFilter();
            }
            return defaultFilter;
        }

        @Override
        public Object[] getSections() {
            String[] sections = new String[SideSelector.letters.length];
            for (int i = 0; i < SideSelector.letters.length; i++) {
                sections[i] = String.valueOf(SideSelector.letters[i]);
            }
            return sections;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == 0) {// main- row
                if (convertView == null) {
                    currentHolder = new ViewHolder();
                    LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    convertView = vi.inflate(R.layout.row_item_list_content, parent, false);
                    currentHolder.nameView = convertView.findViewById(R.id.txt_name);
                    currentHolder.nameView.setTypeface(Typefaces.bodyTypeface);
                    currentHolder.numberView = convertView.findViewById(R.id.txt_num);
                    currentHolder.numberView.setTypeface(Typefaces.bodyTypeface);
                    currentHolder.grossView = convertView.findViewById(R.id.txt_gross);
                    currentHolder.grossView.setTypeface(Typefaces.titleTypeface);
                    convertView.setTag(currentHolder);
                } else {
                    currentHolder = (ViewHolder) convertView.getTag();
                }
                isItemRow = true;
                EntityItem entityItem = (EntityItem) getItem(position);
                if (entityItem.customer != null) {
                    // The price view is hidden explicitly because a recycled row may come from an
                    // article row where it was visible.
                    currentHolder.grossView.setVisibility(View.INVISIBLE);
                    if (highlightText != null) {
                        currentHolder.nameView.setText(AppUtils.highlightMatch(entityItem.customer.getName(),
                                highlightText, context));
                        currentHolder.numberView.setText(AppUtils.highlightMatch(String.valueOf(entityItem.customer.getNumber()),
                                highlightText, context));
                    } else {
                        currentHolder.nameView.setText(entityItem.customer.getName());
                        currentHolder.numberView.setText(String.valueOf(entityItem.customer.getNumber()));
                    }
                } else if (entityItem.supplier != null) {
                    currentHolder.grossView.setVisibility(View.INVISIBLE);
                    if (highlightText != null) {
                        currentHolder.nameView.setText(AppUtils.highlightMatch(entityItem.supplier.getName(),
                                highlightText, context));
                        currentHolder.numberView.setText(AppUtils.highlightMatch(String.valueOf(entityItem.supplier.getNumber()),
                                highlightText, context));
                    } else {
                        currentHolder.nameView.setText(entityItem.supplier.getName());
                        currentHolder.numberView.setText(String.valueOf(entityItem.supplier.getNumber()));
                    }
                } else if (entityItem.product != null) {
                    currentHolder.grossView.setVisibility(View.VISIBLE);
                    if (highlightText != null) {
                        currentHolder.nameView.setText(AppUtils.highlightMatch(entityItem.product.getTitle(),
                                highlightText, context));
                        currentHolder.numberView.setText(AppUtils.highlightMatch(entityItem.product.getNumber(),
                                highlightText, context));
                        // The shown price is getPrice when the stored "isSmallBusiness" preference
                        // is true, and getPriceGross otherwise; the filter uses the same rule.
                        currentHolder.grossView.setText(AppUtils.highlightMatch(UiUtils.formatPrice(SharedPrefs.getBoolean(
                                        "isSmallBusiness", AddReceiverActivity.this) ? entityItem.product.getPrice() :
                                        entityItem.product.getPriceGross()),
                                highlightText, context));
                    } else {
                        currentHolder.nameView.setText(entityItem.product.getTitle());
                        currentHolder.numberView.setText(entityItem.product.getNumber());
                        currentHolder.grossView.setText(UiUtils.formatPrice(SharedPrefs.getBoolean("isSmallBusiness",
                                AddReceiverActivity.this) ? entityItem.product.getPrice() : entityItem.product.getPriceGross()));
                    }
                    // For delivery notes the price is hidden whatever the branch above did.
                    if (isDeliveryNote) {
                        currentHolder.grossView.setVisibility(View.INVISIBLE);
                    } else {
                        currentHolder.grossView.setVisibility(View.VISIBLE);
                    }
                }
            } else {// section
                if (convertView == null) {
                    currentHolder = new ViewHolder();
                    LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    convertView = vi.inflate(R.layout.row_section, parent, false);
                }
                // Section rows keep no holder, so the text view is looked up on every bind.
                isItemRow = false;
                StringItem stringItem = (StringItem) getItem(position);
                TextView sectionView = convertView.findViewById(R.id.txt_section);
                sectionView.setTypeface(Typefaces.titleTypeface);
                sectionView.setText(stringItem.value);
            }
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return visibleItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Header rows are type 1 and entity rows type 0; getViewTypeCount returns 2 to match.
            return getItem(position) instanceof StringItem ? 1 : 0;
        }

        @Override
        public int getPositionForSection(int section) {
            // Maps sections to rows proportionally, not through sectionPositions. With 4 sections
            // and 100 rows, section 2 gives 2/4 = 0.5, so row 50.
            float p = (float) section / getSections().length;
            return (int) (getCount() * p);
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
         * only the latter touches views.
         */
        private class ReceiverFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A row matches if its name or number contains the constraint, ignoring case. For
                // articles the formatted price is also checked, with case kept. Header rows are
                // skipped, so filtered results have no sections.
                if (constraint != null && constraint.length() > 0) {
                    List<ItemBase> filterList = new ArrayList<>();
                    for (int i = 0; i < allItems.size(); i++) {
                        if (!(allItems.get(i) instanceof StringItem)) {
                            Customer smartContact = ((EntityItem) allItems.get(i)).customer;
                            Product product = ((EntityItem) allItems.get(i)).product;
                            Supplier supplier = ((EntityItem) allItems.get(i)).supplier;
                            if (smartContact != null
                                    && ((smartContact.getName() != null && smartContact.getName().toUpperCase().contains(constraint.toString().toUpperCase()))
                                    || String.valueOf(smartContact.getNumber()).toUpperCase().contains(constraint.toString().toUpperCase()))) {
                                filterList.add(allItems.get(i));
                            } else if (supplier != null
                                    && ((supplier.getName() != null && supplier.getName().toUpperCase().contains(constraint.toString().toUpperCase()))
                                    || String.valueOf(supplier.getNumber()).toUpperCase().contains(constraint.toString().toUpperCase()))) {
                                filterList.add(allItems.get(i));
                            } else if (product != null
                                    && ((product.getTitle() != null && product.getTitle().toUpperCase().contains(constraint.toString().toUpperCase()))
                                    || product.getNumber().toUpperCase().contains(constraint.toString().toUpperCase())
                                    || UiUtils.formatPrice(SharedPrefs.getBoolean("isSmallBusiness",
                                    AddReceiverActivity.this) ? product.getPrice() : product.getPriceGross()).contains(constraint.toString()))) {
                                filterList.add(allItems.get(i));
                            }
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                } else {
                    // An empty or null constraint restores every row, headers included.
                    results.count = allItems.size();
                    results.values = allItems;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Both branches store an ArrayList, either the filter's own list or the one a
                // populate method built, so the cast holds.
                visibleItems = (ArrayList<ItemBase>) results.values;
                if (visibleItems.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // emptyView is updated before notifyDataSetChanged, so an empty filter result
                // shows the placeholder straight away.
                notifyDataSetChanged();
            }
        }
    }
}
