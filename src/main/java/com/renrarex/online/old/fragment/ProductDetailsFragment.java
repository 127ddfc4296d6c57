/*
 * Shows one article: its master data, a sales chart with figures, its image and a paged history.
 * loadArticle resets the paging state and sends three requests: sales volume (tag 0), product
 * details and the first history page (tag 1). The callbacks onDataLoaded, onProductLoaded and
 * onRequestError then fill the views. History arrives five entries at a time into pre-sized
 * HistoryList slots, and selecting an empty pager page requests the next offset. The delete button
 * passes a network check, a permission check and a confirmation dialog before
 * ProductRequests.deleteProduct is called.
 */
package com.renrarex.online.old.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.account.PermissionHelper;
import app.adapters.HistoryPagerAdapter;
import app.core.AppUtils;
import app.feedback.RatingEvent;
import app.feedback.RatingHelper;
import app.network.BackendRequest;
import app.prefs.SharedPrefs;
import app.request.ProductRequests;
import app.ui.ChartHelper;
import app.util.FileSizeFormatter;

import com.BuhlData.MeinBuero2.R;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.BarChart;
import com.renrarex.online.core.App;
import com.renrarex.online.old.components.CirclePageIndicator;
import com.renrarex.online.old.components.progressview.CircularProgressView;
import com.renrarex.online.old.model.ArticleHistory;
import com.renrarex.online.old.model.HistoryList;
import com.renrarex.online.old.model.JsonWrapperData;
import com.renrarex.online.old.model.JsonWrapperObject;
import com.renrarex.online.old.model.MonthsData;
import com.renrarex.online.old.model.Product;
import com.renrarex.online.old.model.SalesVolume;

import fonts.Typefaces;

import io.github.mthli.knife.KnifeText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.android.volley.VolleyError;

import ui.UiUtils;

import constants.AppConstants;

public class ProductDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroy, so getInstance returns null before the view
     * exists and after the fragment is destroyed.
     */
    private static ProductDetailsFragment inst;

    private TextView firmText;
    private TextView numberText;
    private TextView salesPriceNetText;
    private TextView salesPriceNetLabel;
    private TextView salesPriceGrossText;
    private TextView salesPriceGrossLabel;
    private TextView categoryText;
    private TextView unitText;
    private TextView unitLabel;
    private TextView availableArticlesText;
    private TextView availableArticlesLabel;
    private TextView minimumStockLabel;
    private TextView minimumStockText;
    private TextView reservedStockLabel;
    private TextView reservedStockText;
    private TextView stockLabel;
    private TextView stockText;
    private TextView vatRateText;
    private TextView vatRateLabel;
    private TextView totalSalesNetText;
    private TextView totalOrderText;
    private TextView qtyPerOrderText;
    private TextView netPriceText;
    private KnifeText remarksText;
    private KnifeText descriptionText;
    private CardView remarksCard;
    private CardView descriptionCard;
    private RelativeLayout itemDetailsLayout;
    private BarChart salesChart;
    private CircularProgressView progressBar;
    private TextView noDataText;
    private ViewPager historyPager;
    private CirclePageIndicator historyIndicator;
    private CardView historyCard;
    private Product product;
    private List<ArticleHistory> articleHistory;
    private ArrayList<HistoryList> historyLists;
    private HistoryPagerAdapter historyAdapter;
    /**
     * Used both as the request limit and as the number of entries per pager page.
     */
    private final int pageSize = 5;
    /**
     * Offset for the next history request. It grows by pageSize on every history response, so
     * after the first page it is 5 and after the second it is 10. loadArticle sets it back to 0.
     */
    private int historyOffset = 0;
    /**
     * Stored by loadArticle and used later when building history URLs and referrers for pages
     * fetched on demand.
     */
    private long articleId;

    private CardView imageCard;
    private ImageView articleImage;

    public ProductDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.initActivity(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_details, container, false);
        // Published only after the view is inflated, so code reaching the fragment through
        // getInstance finds bound views.
        inst = this;
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference keeps a destroyed fragment from being handed out by
        // getInstance.
        inst = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen reports a READ event to the rating
        // helper.
        RatingHelper.getInstance().triggerFromFragment(this, RatingEvent.READ);
    }

    /**
     * Labels get typeface3 and values get typeface4. Labels that are never changed after this
     * point stay local variables; labels whose visibility or text showProduct changes are kept as
     * fields.
     */
    private void bindViews(View rootView) {
        progressBar = rootView.findViewById(R.id.id_progress_bar);
        noDataText = rootView.findViewById(R.id.txt_no_data);
        salesChart = rootView.findViewById(R.id.sales_statistics_chart);
        salesChart.setNoDataText(getString(R.string.no_data_available));
        TextView firmLabel = rootView.findViewById(R.id.txt_firm_lbl);
        firmText = rootView.findViewById(R.id.txt_firm);
        TextView numberLabel = rootView.findViewById(R.id.txt_number_lbl);
        numberText = rootView.findViewById(R.id.txt_number);
        TextView categoryLabel = rootView.findViewById(R.id.txt_category_lbl);
        categoryText = rootView.findViewById(R.id.txt_category);
        unitLabel = rootView.findViewById(R.id.txt_unit_lbl);
        unitText = rootView.findViewById(R.id.txt_unit);
        availableArticlesLabel = rootView.findViewById(R.id.txt_available_articles_lbl);
        availableArticlesText = rootView.findViewById(R.id.txt_available_articles);
        minimumStockLabel = rootView.findViewById(R.id.txt_minimum_stock_lbl);
        minimumStockText = rootView.findViewById(R.id.txt_minimum_stock);
        reservedStockLabel = rootView.findViewById(R.id.txt_reserved_stock_lbl);
        reservedStockText = rootView.findViewById(R.id.txt_reserved_stock);
        stockLabel = rootView.findViewById(R.id.txt_stock_lbl);
        stockText = rootView.findViewById(R.id.txt_stock);
        vatRateLabel = rootView.findViewById(R.id.txt_vate_rate_lbl);
        vatRateText = rootView.findViewById(R.id.txt_vate_rate);
        TextView salesOverviewLabel = rootView.findViewById(R.id.txt_sales_overview_lbl);
        TextView totalSalesNetLabel = rootView.findViewById(R.id.txt_total_sales_net_lbl);
        totalSalesNetText = rootView.findViewById(R.id.txt_total_sales_net);
        TextView totalOrderLabel = rootView.findViewById(R.id.txt_total_order_lbl);
        totalOrderText = rootView.findViewById(R.id.txt_total_order);
        TextView qtyPerOrderLabel = rootView.findViewById(R.id.txt_qty_per_order_lbl);
        qtyPerOrderText = rootView.findViewById(R.id.txt_qty_per_order);
        TextView netPriceLabel = rootView.findViewById(R.id.txt_net_price_lbl);
        netPriceText = rootView.findViewById(R.id.txt_net_price);
        TextView remarksLabel = rootView.findViewById(R.id.txt_remarks_lbl);
        remarksText = rootView.findViewById(R.id.txt_remarks);
        remarksCard = rootView.findViewById(R.id.remarks_card_view);
        itemDetailsLayout = rootView.findViewById(R.id.rltv_item_details_layout);
        historyCard = rootView.findViewById(R.id.history_view);
        historyPager = rootView.findViewById(R.id.history_view_pager);
        historyIndicator = rootView.findViewById(R.id.article_history_indicator);
        salesPriceGrossLabel = rootView.findViewById(R.id.txt_sales_price_gross_lbl);
        salesPriceGrossText = rootView.findViewById(R.id.txt_sales_price_gross);
        salesPriceNetLabel = rootView.findViewById(R.id.txt_sales_price_net_lbl);
        salesPriceNetText = rootView.findViewById(R.id.txt_sales_price_net);
        descriptionCard = rootView.findViewById(R.id.description_view);
        TextView descriptionLabel = rootView.findViewById(R.id.txt_description_lbl);
        descriptionText = rootView.findViewById(R.id.txt_description);
        TextView papersLabel = rootView.findViewById(R.id.txt_papers_lbl);

        // Clicks are handled by onClick, which compares against this id.
        rootView.findViewById(R.id.layout_btn_delete).setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.img_delete)).setImageResource(R.drawable.delete_red);
        TextView deleteCompany = rootView.findViewById(R.id.text_view_delete);
        deleteCompany.setTypeface(Typefaces.typeface3);
        deleteCompany.setText(getString(R.string.delete_article));

        firmLabel.setTypeface(Typefaces.typeface3);
        firmText.setTypeface(Typefaces.typeface4);
        numberLabel.setTypeface(Typefaces.typeface3);
        numberText.setTypeface(Typefaces.typeface4);
        categoryLabel.setTypeface(Typefaces.typeface3);
        categoryText.setTypeface(Typefaces.typeface4);
        unitLabel.setTypeface(Typefaces.typeface3);
        availableArticlesLabel.setTypeface(Typefaces.typeface3);
        availableArticlesText.setTypeface(Typefaces.typeface4);
        unitText.setTypeface(Typefaces.typeface4);
        minimumStockLabel.setTypeface(Typefaces.typeface3);
        minimumStockText.setTypeface(Typefaces.typeface4);
        reservedStockLabel.setTypeface(Typefaces.typeface3);
        reservedStockText.setTypeface(Typefaces.typeface4);
        stockLabel.setTypeface(Typefaces.typeface3);
        stockText.setTypeface(Typefaces.typeface4);
        vatRateLabel.setTypeface(Typefaces.typeface3);
        vatRateText.setTypeface(Typefaces.typeface4);
        salesOverviewLabel.setTypeface(Typefaces.typeface3);
        totalSalesNetLabel.setTypeface(Typefaces.typeface3);
        totalSalesNetText.setTypeface(Typefaces.typeface4);
        totalOrderLabel.setTypeface(Typefaces.typeface3);
        totalOrderText.setTypeface(Typefaces.typeface4);
        qtyPerOrderLabel.setTypeface(Typefaces.typeface3);
        qtyPerOrderText.setTypeface(Typefaces.typeface4);
        netPriceLabel.setTypeface(Typefaces.typeface3);
        netPriceText.setTypeface(Typefaces.typeface4);
        remarksLabel.setTypeface(Typefaces.typeface3);
        remarksText.setTypeface(Typefaces.typeface4);
        noDataText.setTypeface(Typefaces.typeface3);
        salesPriceGrossLabel.setTypeface(Typefaces.typeface3);
        salesPriceGrossText.setTypeface(Typefaces.typeface4);
        salesPriceNetLabel.setTypeface(Typefaces.typeface3);
        salesPriceNetText.setTypeface(Typefaces.typeface4);
        descriptionLabel.setTypeface(Typefaces.typeface3);
        descriptionText.setTypeface(Typefaces.typeface4);
        papersLabel.setTypeface(Typefaces.typeface3);

        imageCard = rootView.findViewById(R.id.article_image_card_view);
        articleImage = rootView.findViewById(R.id.iv_image);
    }

    /**
     * Returns the live fragment, or null when no view has been created or the fragment has been
     * destroyed.
     */
    public static ProductDetailsFragment getInstance() {
        return inst;
    }

    private static void cancelDialog(final DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so the user must choose Delete or
     * Cancel. Delete calls deleteArticle with the given id and versionId. The buttons are styled
     * after show(), because AlertDialog creates its buttons only when it is shown.
     */
    public void showDeleteDialog(final String dialogText, String bodyMessage, final long id, final int versionId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogStyle);
        builder.setTitle(AppUtils.createTitleSpan(dialogText, requireContext()));
        builder.setMessage(bodyMessage)
                .setCancelable(false).setPositiveButton(getString(R.string.delete), (dialog, id1) -> deleteArticle(id, versionId, dialog, id1));
        builder.setCancelable(false).setNegativeButton(getString(R.string.cancel_dialog), (dialog, id1) -> cancelDialog(dialog, id1));
        AlertDialog dialog = builder.create();
        dialog.show();
        AppUtils.styleDialogButtons(dialog, getActivity());

        Button positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveBtn.setAllCaps(false);
        positiveBtn.setTextColor(UiUtils.getColor(getActivity(), R.color.red));
        positiveBtn.setTypeface(Typefaces.typeface3);
        Button negativeBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeBtn.setAllCaps(false);
        negativeBtn.setTypeface(Typefaces.typeface3);
        negativeBtn.setTextColor(UiUtils.getColor(getActivity(), R.color.light_blue));
    }

    /**
     * The dialog is closed before the progress indicator appears. This fragment is passed to the
     * delete request, so its callbacks can reach onDeleteSuccess or onDeleteFailed.
     */
    private void deleteArticle(long id, final int versionId, DialogInterface dialog, int id1) {
        dialog.cancel();
        UiUtils.showProgress(true, progressBar, getActivity());
        ProductRequests.deleteProduct(
                BackendRequest.joinUrl(App.getResolvedUrl(), "article", String.valueOf(id)),
                "https://app.example/articles",
                versionId, getActivity(), this);
    }

    /**
     * The progress indicator is hidden in every case, but the message and the history update
     * happen only once history has loaded. A non-null name selects the named message; null selects
     * the generic one. The entry is found through a new ArticleHistory(id), so removal depends on
     * how ArticleHistory equality is defined. If entries remain, the pager is refreshed with the
     * remaining count.
     */
    public void onDeleteSuccess(int versionId, long id, String name) {
        UiUtils.showProgress(false, progressBar, getActivity());
        if (articleHistory != null) {
            String text;
            if (name != null) {
                text = getString(R.string.offer_successfully_deleted, name);
            } else {
                text = getString(R.string.invoice_successfully_deleted);
            }
            UiUtils.showMessage(getActivity(), text, AppConstants.SUCCESS);
            articleHistory.remove(new ArticleHistory(id));
            if (articleHistory.isEmpty()) {
                historyCard.setVisibility(View.GONE);
            } else {
                historyCard.setVisibility(View.VISIBLE);
                setupHistoryPager(articleHistory.size());
            }
        }
    }

    /**
     * Closes the hosting activity when the fragment is still attached.
     */
    public void onDeleteFailed(JSONObject response, int version) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Ignored once the fragment is detached. A null response only stops the progress indicator and
     * leaves the details hidden.
     */
    public void onProductLoaded(JSONObject response) {
        if (getActivity() != null) {
            if (response != null) {
                Product product = UiUtils.parseProduct(response).getData();
                showProduct(product);
            } else {
                UiUtils.showProgress(false, progressBar, getActivity());
            }
        }
    }

    /**
     * Stores the product first, so getProduct and the delete button see the article that is
     * displayed.
     */
    private void showProduct(Product product) {
        setProduct(product);
        firmText.setText(product.getTitle());
        numberText.setText(product.getNumber());
        salesPriceNetText.setText(UiUtils.formatAmount(product.getPrice()));
        // The four stock rows appear only for stock-managed articles. Their texts are still set
        // below either way.
        if (!product.isStockManaged()) {
            availableArticlesLabel.setVisibility(View.GONE);
            availableArticlesText.setVisibility(View.GONE);
            minimumStockLabel.setVisibility(View.GONE);
            minimumStockText.setVisibility(View.GONE);
            reservedStockLabel.setVisibility(View.GONE);
            reservedStockText.setVisibility(View.GONE);
            stockLabel.setVisibility(View.GONE);
            stockText.setVisibility(View.GONE);
        } else {
            availableArticlesLabel.setVisibility(View.VISIBLE);
            availableArticlesText.setVisibility(View.VISIBLE);
            minimumStockLabel.setVisibility(View.VISIBLE);
            minimumStockText.setVisibility(View.VISIBLE);
            reservedStockLabel.setVisibility(View.VISIBLE);
            reservedStockText.setVisibility(View.VISIBLE);
            stockLabel.setVisibility(View.VISIBLE);
            stockText.setVisibility(View.VISIBLE);
        }
        // A missing stock object shows "0" for available, reserved and total stock.
        availableArticlesText.setText(product.getStock() != null ? FileSizeFormatter.formatDecimal(product.getStock().getAvailableAmount(), -2) : "0");
        // A minimum stock of 0 is shown as "not used" instead of a number.
        minimumStockText.setText(product.getMinimumStockAmount() == 0 ? getString(R.string.not_used) : FileSizeFormatter.formatDecimal(product.getMinimumStockAmount(), -2));
        reservedStockText.setText(product.getStock() != null ? FileSizeFormatter.formatDecimal(product.getStock().getReservedAmount(), -2) : "0");
        stockText.setText(product.getStock() != null ? FileSizeFormatter.formatDecimal(product.getStock().getStockAmount(), -2) : "0");
        // A null or empty category shows the "no information" text.
        if (product.getCategory() != null && !TextUtils.isEmpty(product.getCategory())) {
            categoryText.setText(product.getCategory());
        } else {
            categoryText.setText(getString(R.string.no_information));
        }
        // The description card appears only for non-empty text, which KnifeText renders as HTML.
        // Null or empty text hides the card.
        if (product.getDescription() != null) {
            if (!"".equals(product.getDescription())) {
                descriptionCard.setVisibility(View.VISIBLE);
                descriptionText.fromHtml(product.getDescription() != null ? product.getDescription() : "");
            } else {
                descriptionCard.setVisibility(View.GONE);
                descriptionText.setText(product.getDescription());
            }
        } else {
            descriptionCard.setVisibility(View.GONE);
            descriptionText.setText(product.getDescription());
        }

        // For small businesses the net price is relabelled as the selling price, and VAT rate and
        // gross price are hidden. In that branch their texts are never set.
        if (SharedPrefs.getBoolean("isSmallBusiness", getActivity())) {
            salesPriceNetLabel.setText(getString(R.string.selling_price));
            vatRateLabel.setVisibility(View.GONE);
            vatRateText.setVisibility(View.GONE);
            salesPriceGrossLabel.setVisibility(View.GONE);
            salesPriceGrossText.setVisibility(View.GONE);
        } else {
            // A VAT percent of 19 becomes "19%"; "%%" in the format string is a literal percent
            // sign.
            vatRateText.setText(String.format("%s%%", product.getVatPercent()));
            salesPriceGrossText.setText(UiUtils.formatAmount(product.getPriceGross()));
        }
        unitText.setText(product.getUnit());
        if (!TextUtils.isEmpty(product.getNotes())) {
            remarksText.fromHtml(product.getNotes());
            remarksCard.setVisibility(View.VISIBLE);
        } else {
            remarksCard.setVisibility(View.GONE);
        }
        // Details become visible only after every field above is filled, and then the progress
        // indicator stops.
        itemDetailsLayout.setVisibility(View.VISIBLE);
        UiUtils.showProgress(false, progressBar, getActivity());

        // Only the first image is shown. Its relative URL is joined onto the resolved backend
        // base, and the decoded resource is cached on disk.
        if (product.getImages() != null && !product.getImages().isEmpty()) {
            Glide.with(requireContext())
                    .load(BackendRequest.joinUrl(App.getResolvedUrl(), product.getImages().get(0).getUrl()))
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .error(R.drawable.ic_error)
                    .placeholder(R.drawable.ic_image)
                    .centerCrop()
                    .into(articleImage);
            imageCard.setVisibility(View.VISIBLE);
        } else {
            imageCard.setVisibility(View.GONE);
            // Clearing the Glide target cancels any load still pending for an earlier article, so
            // that image cannot arrive after the placeholder is set.
            Glide.with(requireView()).clear(articleImage);
            articleImage.setImageResource(R.drawable.ic_image);
        }
    }

    /**
     * The tag from loadArticle chooses the handler: 0 means sales volume, and any other value is
     * treated as history. Responses are ignored after the fragment is detached.
     */
    public void onDataLoaded(JSONObject response, int version) {
        if (getActivity() != null) {
            if (version == 0) {
                handleSalesVolumeResponse(response);
            } else {
                handleHistoryResponse(response);
            }
        }
    }

    /**
     * When parsing yields no wrapper or no data, the chart and the four sales figures keep
     * whatever they showed before.
     */
    private void handleSalesVolumeResponse(JSONObject response) {
        JsonWrapperObject<SalesVolume> salesVolumeJsonWrapperObject = UiUtils.parseSalesVolume(response);
        if (salesVolumeJsonWrapperObject != null && salesVolumeJsonWrapperObject.getData() != null) {
            showSalesChart(salesVolumeJsonWrapperObject.getData());
            totalSalesNetText.setText(UiUtils.formatAmount(salesVolumeJsonWrapperObject.getData().getTurnoverTotal()));
            totalOrderText.setText(String.valueOf(salesVolumeJsonWrapperObject.getData().getInvoiceCount()));
            qtyPerOrderText.setText(String.valueOf(salesVolumeJsonWrapperObject.getData().getAverageAmount()));
            netPriceText.setText(UiUtils.formatAmount(salesVolumeJsonWrapperObject.getData().getAveragePrice()));
        }
    }

    /**
     * The offset grows even when the response holds no entries. After an empty first page it is 5
     * and the history card is hidden.
     */
    private void handleHistoryResponse(JSONObject response) {
        UiUtils.showProgress(false, progressBar, getActivity());
        if (getActivity() != null) {
            historyOffset += pageSize;
            JsonWrapperData<ArticleHistory> jsonWrapperData = UiUtils.parseArticleHistory(response);
            if (jsonWrapperData != null && jsonWrapperData.getData() != null && !jsonWrapperData.getData().isEmpty()) {
                historyCard.setVisibility(View.VISIBLE);
                articleHistory = jsonWrapperData.getData();
                // The meta count is the total number of history entries on the server, not just
                // this page, and it sizes the pager.
                setupHistory(jsonWrapperData.getData(), jsonWrapperData.getMeta().getCount());
            } else {
                historyCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first call builds the slot list, with one slot per page of the total: pages = total / 5,
     * plus one if there is a remainder. For a total of 12 that is 2 + 1 = 3 slots, the first
     * filled and two left empty. Later calls put their data into the first empty slot, so pages
     * fill in order, matching offsets that grow by pageSize.
     */
    private void setupHistory(final List<ArticleHistory> data, int total) {
        if (historyLists != null) {
            for (int i = 0; i < historyLists.size(); i++) {
                if (historyLists.get(i).getArticleHistoryList() == null) {
                    historyLists.get(i).setArticleHistoryList(data);
                    break;
                }
            }
        } else {
            historyLists = new ArrayList<>();
            HistoryList firstPage = new HistoryList();
            firstPage.setArticleHistoryList(data);
            historyLists.add(firstPage);
            int size = total / pageSize;
            if (total % pageSize > 0) {
                size++;
            }
            // Empty pages are filled when they are selected
            for (int i = 0; i < size - 1; i++) {
                historyLists.add(new HistoryList());
            }
        }
        setupHistoryPager(total);
    }

    /**
     * The first call creates the adapter and configures the indicator. Later calls give the
     * existing adapter the current slot list and refresh both views. The indicator's visibility is
     * decided only on that first call.
     */
    private void setupHistoryPager(int total) {
        if (historyAdapter == null) {
            historyAdapter = new HistoryPagerAdapter(getActivity(), false, historyLists);
            historyPager.setAdapter(historyAdapter);
            historyIndicator.setViewPager(historyPager);
            // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so the radius is
            // the dimen in pixels times density. A 4px dimen at density 2 gives 8.
            float density = getResources().getDisplayMetrics().density;
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.slider_dot_radius), getResources().getDisplayMetrics());
            historyIndicator.setRadius(px * density);
            historyIndicator.setFillColor(UiUtils.getColor(getActivity(), R.color.light_blue));
            historyIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only empty slots trigger a request. The request uses historyOffset rather
                    // than the selected position, and the response fills the first empty slot.
                    if (historyLists.get(position).getArticleHistoryList() == null) {
                        UiUtils.showProgress(true, progressBar, getActivity());
                        String url = buildHistoryUrl(historyOffset, pageSize, "all");
                        String referrer = "https://app.example/article/" + articleId;
                        ProductRequests.getCustomerDetails(url, referrer, ProductDetailsFragment.this, getActivity(), 1);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The dots are shown only when there is more than one page: a total of 5 hides them, a
            // total of 6 shows them.
            if (total > pageSize) {
                historyIndicator.setVisibility(View.VISIBLE);
            } else {
                historyIndicator.setVisibility(View.GONE);
            }
        } else {
            historyAdapter.setHistoryLists(historyLists);
            historyAdapter.refresh();
            historyIndicator.refresh();
        }
    }

    /**
     * Asks for history newest first. Offset 5, limit 5 and filter "all" produce
     * ".../article/<id>/history?offset=5&limit=5&orderBy=date&desc=true&filter=all&id=<id>".
     */
    private String buildHistoryUrl(int offset, int limit, String filter) {
        return BackendRequest.joinUrl(App.getResolvedUrl(), "article", String.valueOf(articleId), "history?offset=" + offset + "&limit=" + limit + "&orderBy=date&desc=true&filter=" + filter + "&id=" + articleId);
    }

    /**
     * Adds one bar value per month entry. Null or empty chart data clears the chart, which then
     * shows the "no data available" text set in bindViews.
     */
    private void showSalesChart(SalesVolume salesChartData) {
        if (salesChartData != null && salesChartData.getChartData() != null && !salesChartData.getChartData().isEmpty()) {
            ChartHelper.ChartData data = new ChartHelper.ChartData();
            for (MonthsData d: salesChartData.getChartData()) {
                data.addByMonth(d.getMonth(), d.getSales());
            }
            ChartHelper.setupBarChart(salesChart, data);
        } else {
            salesChart.clear();
        }
    }

    /**
     * An id of -1 means there is no article: the details are hidden and the no-data text is shown.
     * Otherwise the paging state is reset before the three requests go out, so history for a new
     * article starts again at offset 0 with fresh slots and a fresh adapter.
     */
    public void loadArticle(long id) {
        if (id != -1) {
            articleId = id;
            historyOffset = 0;
            historyLists = null;
            historyAdapter = null;
            articleHistory = null;
            noDataText.setVisibility(View.GONE);
            UiUtils.showProgress(true, progressBar, getActivity());
            ProductRequests.getCustomerDetails(BackendRequest.joinUrl(App.getResolvedUrl(), "article", String.valueOf(id), "salesVolume"), "https://app.example/article/" + id, this, getActivity(), 0);
            ProductRequests.getProductDetails(BackendRequest.joinUrl(App.getResolvedUrl(), "article", String.valueOf(id)), "https://app.example/article/" + id, this, getActivity());
            ProductRequests.getCustomerDetails(buildHistoryUrl(historyOffset, pageSize, "all"), "https://app.example/article/" + id, this, getActivity(), 1);
        } else {
            itemDetailsLayout.setVisibility(View.INVISIBLE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignored once the fragment is detached. HTTP 401 and 423 go to the unauthorized handler.
     * Every other error, including one with no network response, shows a message built by
     * UiUtils.getErrorMessage.
     */
    public void onRequestError(VolleyError error, boolean versionIncreased) {
        if (getActivity() != null) {
            UiUtils.showProgress(false, progressBar, getActivity());
            if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 423)) {
                UiUtils.handleUnauthorized(getActivity());
            } else {
                String message = UiUtils.getErrorMessage(error, getActivity(), 107, null);
                UiUtils.showMessage(getActivity(), message, AppConstants.ERROR);
            }
        }
    }

    /**
     * Deleting needs network access and the delete permission for "ARTICLES". product must already
     * be loaded, because its id is read here; the versionId passed is -1.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_btn_delete) {
            if (UiUtils.isNetworkAvailable(getActivity())) {
                if (PermissionHelper.canDelete(requireActivity(), "ARTICLES")) {
                    showDeleteDialog(getString(R.string.delete_article), getString(R.string.are_you_sure_want_to_delete_this_item), product.getId(), -1);
                }
            } else {
                UiUtils.showMessage(getActivity(), getString(R.string.no_internet_connection), AppConstants.ERROR);
            }
        }
    }

    /**
     * Stays null until showProduct has run for a loaded article.
     */
    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
