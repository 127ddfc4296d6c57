/*
 * Edits one cash-register article line: its title, price, quantity and, unless the account flag is
 * set, its VAT rate. createViewModel runs from the base onViewCreated; it fetches the shared
 * CashRegisterViewModel into viewModel4 and builds the ArticleEditViewModel from it. initViews
 * runs later and already relies on viewModel4. Each widget listener writes its new value into the
 * edited ArticleData and then calls updateReadonly, so the apply button follows validity, while
 * fillUi pushes loaded data back into the widgets. Leaving asks the navigator to step back first
 * and only finishes the activity when it cannot.
 */
package com.renrarex.online.cashRegister.article.modify;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CurrencyUtils;
import app.util.DateTimeUtils;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputEditText;
import com.renrarex.online.cashRegister.base.BaseItemFragment;
import com.renrarex.online.cashRegister.components.KeyPadLayout;
import com.renrarex.online.cashRegister.components.NumberPresenterLayout;
import com.renrarex.online.cashRegister.components.QuantityLayout;
import com.renrarex.online.core.components.CustomBaseEditText;
import com.renrarex.online.core.components.inputEdit.StringEditText;

import app.tax.VatRate;
import app.tax.VatRepository;
import app.cashregister4.CashRegisterViewModel;
import app.cashregister4.Screen;
import ui.adapter.BaseListAdapter;
import ui.helpers.ViewModelHelper;

import cashregister.article.ArticleData;
import cashregister.article.ArticleEditViewModel;
import cashregister.article.VatAdapter;

public class ArticleFragment extends BaseItemFragment<ArticleEditViewModel, ArticleData>
    implements CustomBaseEditText.OnValueChangedListener, BaseListAdapter.OnItemClickListener, NumberPresenterLayout.ValueChangeListener {

  private QuantityLayout quantityLayout;
  private TextView descriptionView;
  private StringEditText titleEdit;
  private NumberPresenterLayout priceLayout;

  /**
   * Stays null when the VAT list is hidden, which is why fillUi checks it before selecting a rate.
   */
  private VatAdapter vatAdapter;

  /**
   * Shared view model taken from the parent fragment in createViewModel; it supplies the payment
   * state, the account flag, the search query and the navigator.
   */
  private CashRegisterViewModel viewModel4;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_cash_register_article_modify;
  }

  @Override
  protected int getApplyId() {
    return R.id.tv_apply;
  }

  /**
   * Runs after createViewModel, so viewModel4 is already set here. One key pad serves both the
   * price and the quantity input, and the price input is focused and activated on it.
   */
  @Override
  protected void initViews(View view) {
    super.initViews(view);

    GuiUtils.setOnClickById(view, R.id.tv_delete, this);
    GuiUtils.setOnClickById(view, R.id.bt_discount, this);

    KeyPadLayout keyPadLayout = view.findViewById(R.id.view_key_pad);

    titleEdit = view.findViewById(R.id.et_title);
    descriptionView = view.findViewById(R.id.tv_description);
    priceLayout = view.findViewById(R.id.view_price);
    quantityLayout = view.findViewById(R.id.view_quantity);

    titleEdit.setOnValueChangedListener(this);
    titleEdit.setCloseSoftKeyboardOnExit(true);
    titleEdit.setOnEditorActionListener(GuiUtils.createEditorActionListener());

    priceLayout.setSymbol(CurrencyUtils.getCurrencySymbol());
    priceLayout.setOnValueChangeListener(this);
    priceLayout.setKeyPadLayout(keyPadLayout);
    priceLayout.setKeyPadActivate(true);
    priceLayout.focusInput();

    quantityLayout.setOnValueChangeListener(this);
    quantityLayout.setSigned(true);
    quantityLayout.setKeyPadLayout(keyPadLayout);

// VAT list

    RecyclerView rvVats = view.findViewById(R.id.rv_vats);

    // A null flag counts as false, so the VAT list shows unless the flag is explicitly true.
    Boolean accountFlag = viewModel4.getAccountFlag().getValue();
    boolean userSettings = !(accountFlag != null && accountFlag);

    if (userSettings) {

      // Offers only the rates valid at the current moment.
      vatAdapter = new VatAdapter(this, VatRepository.getInstance().getRatesValidAt(DateTimeUtils.now()));

      rvVats.setAdapter(vatAdapter);
      rvVats.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
      rvVats.setVisibility(View.VISIBLE);

    } else {
      rvVats.setVisibility(View.GONE);
    }

    // Shows this screen's title string until fillUi replaces it with the article title.
    viewModel4.setSearchQuery(getString(R.string.cash_register_article_modify));
  }

  //  FRAGMENT EVENTS

  /*
    Let the navigator handle going back first
   */
  @Override
  protected void finishFragment() {
    // The base finish, which ends the activity, runs only when backOnce returns false.
    if (!viewModel4.getNavigator().backOnce()) {
      super.finishFragment();
    }
  }

  @Override
  public void onClick(View view) {
    // The base handler hides the keyboard and covers the apply id, so tv_apply saves without a
    // branch here.
    super.onClick(view);
    if (view.getId() == R.id.tv_delete) {
      viewModel.startUpdate();
    } else if (view.getId() == R.id.bt_discount) {
      viewModel4.getNavigator().pushScreen(Screen.ARTICLE_DISCOUNT);
    }
  }

  //  EVENT HANDLERS

  @Override
  public void onValueChanged(TextInputEditText textInput, boolean forced) {
    // Copies the title into the edited article and re-checks validity so the apply button is
    // enabled or disabled to match.
    if (textInput == titleEdit) {
      viewModel.getValue().setTitle(titleEdit.getValue());
      updateReadonly();
    }
  }

  @Override
  protected void fillUi(String action, ArticleData cashRegisterArticle) {
    viewModel4.setSearchQuery(cashRegisterArticle.getTitle());
    titleEdit.setValue(cashRegisterArticle.getTitle());
    // The description is parsed as HTML and shown rendered, not as raw text.
    descriptionView.setText(Html.fromHtml(cashRegisterArticle.getDescription()));
    // Picks the price by the payment state, the same flag passed to setPrice when the price is
    // edited.
    priceLayout.setValue(cashRegisterArticle.getRecordedPriceFor(viewModel4.isPaymentDone()));
    quantityLayout.setValue(cashRegisterArticle.getQuantity());
    if (vatAdapter != null) {
      vatAdapter.selectByVat(cashRegisterArticle.getVatPercent());
    }
    // Called last so the base applies the readonly state and hides the progress overlay after all
    // widgets are filled.
    super.fillUi(action, cashRegisterArticle);
  }

  @Override
  protected ArticleEditViewModel createViewModel() {
    // Must come first because init takes viewModel4; observing with the view lifecycle owner ties
    // the updates to this fragment's view.
    viewModel4 = ViewModelHelper.getCustomerViewModel(requireParentFragment());

    ArticleEditViewModel articleViewModel = new ViewModelProvider(getViewModelStoreOwner())
        .get(getViewModelClass());
    articleViewModel.init(viewModel4)
        .observe(getViewLifecycleOwner(), this::onStateChanged);
    return articleViewModel;
  }

  //  APP EVENTS

  @Override
  public void onValueChanged(NumberPresenterLayout sender, double value) {
    // Price and quantity share this listener and are told apart by sender identity; any other
    // sender changes no data but still refreshes the buttons.
    if (sender == priceLayout) {
      viewModel.getValue().setPrice(viewModel4.isPaymentDone(), value);
    } else if (sender == quantityLayout) {
      viewModel.getValue().setQuantity(value);
    }
    updateReadonly();
  }

  /**
   * Callback to handle click events in the list
   */
  @Override
  public void onItemClick(View view, int position, Object item) {
    if (item != null) {
      // Items from the VAT adapter are VatRate objects; a null item is ignored.
      VatRate vatRate = (VatRate) item;

      viewModel.getValue().setVatPercent(vatRate.getValue());
      updateReadonly();
    }
  }

  @Override
  protected Class<ArticleEditViewModel> getViewModelClass() {
    return ArticleEditViewModel.class;
  }
}
