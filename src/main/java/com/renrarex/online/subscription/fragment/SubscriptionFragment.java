/*
 * Shows one subscription plan from a PurchaseViewModel: a header, the price, a feature list built
 * from the PlanCatalog, and a button that either starts a store purchase or calls support.
 * onFragmentInit resolves the views and the pixel sizes used by the add helpers, so it must run
 * before onDataLoaded fills the list. Purchase results arrive through the repository's message
 * stream, observed in onFragmentCreateView, and a loaded result starts the purchase in the view
 * model. After the purchase fill, the screen turns read-only and navigates back after a delay.
 * Module items can carry sub-details that expand and collapse with height animations.
 */
package com.renrarex.online.subscription.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppIntents;
import app.util.GuiUtils;
import app.util.NumberUtils;

import app.ui.ViewHelper;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.core.fragment.DataFragment;

import app.contract2.Action;
import app.contract2.Result;

import java.util.ArrayList;

import app.store.products.BillingErrorMessages;

import subscription.PurchaseViewModel;

import app.plans.PlanCatalog;
import app.plans.SubscriptionType;

import app.log.AppLog;

import app.store.products.SubscriptionRepository;

public class SubscriptionFragment extends DataFragment<PurchaseViewModel, SubscriptionType>
{
	private TextView bestsellerView;
	private TextView titleView;
	private TextView descriptionView;
	private TextView dotView;
	private TextView priceView;
	private TextView infoView;
	private TextView applyButton;
	private LinearLayout featuresLayout;

	/**
	 * These are pixel sizes computed in onFragmentInit from 1 dp and 8 dp, and every separator,
	 * spacer, margin and icon padding uses them.
	 */
	private int dividerHeight;
	private int spacing;

	@Override
	protected int getLayoutResId()
	{
		return R.layout.subscription_fragment;
	}

	@Override
	protected String getLogTag()
	{
		return "SubscriptionFragment";
	}

	@Override
	protected Class<PurchaseViewModel> getViewModelClass()
	{
		return PurchaseViewModel.class;
	}

	@Override
	protected void onDataLoaded(Action action, SubscriptionType data)
	{
		super.onDataLoaded(action, data);
		SubscriptionRepository repository = SubscriptionRepository.getInstance();
		PlanCatalog catalog = repository.getSubscriptionTypes().getCatalog();
		PlanCatalog.Plan plan = catalog.findPlan(data.getSummary());
		// The plan counts as current only when the repository's plan name equals this type's name
		// and isNotOwnedHere returns false.
		boolean isCurrentSubscription = repository.getSubscription().getPlan().equals(data.getName()) && !repository.isNotOwnedHere();

		setActionBarTitle(getString(R.string.subscription_plan, data.getTitle()));
		bestsellerView.setVisibility(data.isBestseller() ? View.VISIBLE : View.GONE);
		titleView.setText(data.getTitle());
		descriptionView.setText(data.getDescription());
		dotView.setVisibility(data.isAllPeriods() ? View.GONE : View.VISIBLE);
		// Types offered in all periods show the on-request text and hide the dot. Other types show
		// the monthly price with two decimals, followed by the currency.
		priceView.setText(data.isAllPeriods() ? getString(R.string.subscription_plan_on_request) : String.format("%s %s", NumberUtils.formatDecimal(data.getMonthlyPrice(), 2), data.getCurrency()));

		// When App.isDisabled is true the plan-text layout is built, and otherwise the per-module
		// layout.
		if(App.isDisabled())
		{
			fillPlanDetails(catalog, plan);
		}
		else
		{
			fillModuleDetails(catalog, plan);
		}

		// Unless the type has period all or no catalog plan matched, a line is appended. It uses
		// the plan's monthly price text when the type has a month period and the yearly one
		// otherwise, with every asterisk removed and a single asterisk put in front.
		String webOnlyText = getString(R.string.subscription_plan_web_only_feature) + (data.hasPeriod("all") || plan == null ? "" : "\n*" + (data.hasPeriod("month") ? plan.getMonthlyPrice() : plan.getYearlyPrice()).getText().replace("*", ""));
		infoView.setText(webOnlyText);
		// Types offered in all periods hide the info text, and nothing in this method makes it
		// visible again.
		if(data.isAllPeriods())
		{
			infoView.setVisibility(View.GONE);
		}
		applyButton.setEnabled(!data.isDisabled() && !isCurrentSubscription);
		// The label is already bought for the current plan, buy now when a SKU exists, and call
		// now otherwise.
		applyButton.setText(isCurrentSubscription ? R.string.subscription_already_bought : (data.hasSku() ? R.string.subscription_buy_now : R.string.subscription_call_now));
	}

	@Override
	protected void onFragmentCreateView()
	{
		super.onFragmentCreateView();
		// The observer is registered with the view's lifecycle owner, so delivery is tied to the
		// view rather than to the fragment.
		SubscriptionRepository.getInstance().getMessages().observe(getViewLifecycleOwner(), this::onPurchaseResult);
	}

	private void onPurchaseResult(Result<String> purchaseResult)
	{
		// A result is skipped before initialization, or when its id equals the stored selected
		// period. The id is stored at the end in either case, so the same result delivered again
		// is skipped.
		boolean alreadySelected = viewModel.getSelectedPeriod() == purchaseResult.getId();
		if(initialized && !alreadySelected)
		{
			if(AppLog.isLoggingEnabled())
			{
				AppLog.debug(getLogTag(), String.format("subscriptionPurchase(%s)", purchaseResult));
			}
			if(purchaseResult.isInProgress())
			{
				onProgress(Action.purchase, purchaseResult.getProgress());
			}
			else if(purchaseResult.isLoaded())
			{
				// The button is disabled before the view model completes the purchase.
				applyButton.setEnabled(false);
				viewModel.startPurchaseInBackground();
			}
			else if(purchaseResult.isFailed())
			{
				hideWaitOverlay();
				// A failure hides the overlay shown in onViewClick and turns the billing error
				// code into a message.
				showInfoMessage(BillingErrorMessages.getBillingErrorMessage(getContext(), purchaseResult.getError().getCode()));
			}
		}
		else
		{
			if(AppLog.isLoggingEnabled())
			{
				AppLog.debug(getLogTag(), String.format("subscriptionPurchase(%s) => skipped!", purchaseResult));
			}
		}
		viewModel.setSelectedPeriod(purchaseResult.getId());
	}

	private void fillModuleDetails(PlanCatalog catalog, PlanCatalog.Plan plan)
	{
		// paddingNeeded records that at least one module row was preceded by a spacer or
		// separator, so a closing spacer follows the list.
		boolean paddingNeeded = false;
		// a spacer goes before the first listed module, separators between the following ones
		boolean spacerOrSeparator = true;
		for(PlanCatalog.ModuleInfo module : catalog.getModules())
		{
			// Only catalog modules marked both detail and mobile are considered. A plan module
			// whose id is mobile adds nothing, and a module missing from the plan is still listed
			// without a state.
			if(module.isDetail() && module.isMobile())
			{
				PlanCatalog.ModuleInfo state = plan.findModule(module.getId());
				if(state == null || !"mobile".equals(state.getId()))
				{
					if(spacerOrSeparator)
					{
						addSpacer();
						spacerOrSeparator = false;
					}
					else
					{
						addSeparator();
					}
					paddingNeeded = true;
				}
				if(state == null)
				{
					addIncludedItem(featuresLayout, module, plan, null);
				}
				else if(!"mobile".equals(state.getId()))
				{
					// An isIncluded module gives a check row with sub-details, and a string module
					// gives a value row. Any other type is only logged.
					switch(module.getType())
					{
						case "isIncluded":
							addIncludedItem(featuresLayout, module, plan, state);
							break;
						case "string":
							addStringItem(featuresLayout, module, state);
							break;
						default:
							if(AppLog.isLoggingEnabled())
							{
								AppLog.warn(getLogTag(), String.format("uiFillDetailsMBO() => unknown module type '%s'", module.getType()));
							}
							break;
					}
				}
			}
		}
		if(paddingNeeded)
		{
			addSpacer();
		}
	}

	/**
	 * Only catalog modules present in the plan are shown, in catalog order. The user, features and
	 * support ids each get their own layout, and any other id adds nothing but still sets
	 * paddingNeeded.
	 */
	private void fillPlanDetails(PlanCatalog catalog, PlanCatalog.Plan plan)
	{
		boolean paddingNeeded = false;
		for(PlanCatalog.ModuleInfo module : catalog.getModules())
		{
			PlanCatalog.ModuleInfo selected = plan.findModule(module.getId());
			if(selected != null)
			{
				paddingNeeded = true;
				if("user".equals(selected.getId()))
				{
					addSpacer();
					for(PlanCatalog.TextItem item : selected.getTexts())
					{
						if(item.getType().equals("string"))
						{
							// The styles are copied before main is added, so the catalog item's
							// own list stays unchanged. The main style selects the main text style
							// in addFeatureText.
							ArrayList<String> styles = new ArrayList<>(item.getStyles());
							styles.add("main");
							addFeatureText(styles, item.getValue());
						}
					}
				}
				else if("features".equals(selected.getId()))
				{
					addSpacer();
					for(PlanCatalog.TextItem item : selected.getTexts())
					{
						if(item.getType().equals("string"))
						{
							// Each feature text gets its own spacer above it, unlike the user and
							// support texts.
							addSpacer();
							addFeatureText(item.getStyles(), item.getValue());
						}
					}
				}
				else if("support".equals(selected.getId()))
				{
					addSeparator();
					for(PlanCatalog.TextItem item : selected.getTexts())
					{
						if(item.getType().equals("string"))
						{
							addFeatureText(item.getStyles(), item.getValue());
						}
					}
				}
			}
		}
		if(paddingNeeded)
		{
			addSpacer();
		}
	}

	private void addIncludedItem(ViewGroup parent, PlanCatalog.ModuleInfo item, PlanCatalog.Plan plan, PlanCatalog.ModuleInfo state)
	{
		LinearLayout.LayoutParams params;
		// The row is inflated against featuresLayout for its layout params without being attached.
		// It is added to parent at the end with full width and wrapped height, -1 and -2.
		View itemView = LayoutInflater.from(requireContext()).inflate(R.layout.item_subscription_included, featuresLayout, false);
		TextView titleView = itemView.findViewById(R.id.tv_title);
		TextView detailsView = itemView.findViewById(R.id.tv_details);
		ImageView stateView = itemView.findViewById(R.id.iv_state);
		LinearLayout detailsLayout = itemView.findViewById(R.id.ll_items);
		titleView.setText(item.getTexts().get(0).getValue());
		// The check icon needs a state whose first text is exactly the string true. A missing
		// state, or a value such as false, shows the uncheck icon.
		stateView.setImageResource(state != null && state.getTexts().get(0).getValue().equals("true") ? R.drawable.ic_subscription_check : R.drawable.ic_subscription_uncheck);
		detailsView.setOnClickListener(view -> toggleDetails(detailsLayout, detailsView, view));
		// The details toggle is hidden when the module has no sub-modules.
		detailsView.setVisibility(item.getSubModules().isEmpty() ? View.GONE : View.VISIBLE);
		params = new LinearLayout.LayoutParams(-1, -2);
		// One params object, with spacing above and below, is reused for every plain sub-item row.
		params.topMargin = params.bottomMargin = spacing;
		for(PlanCatalog.ModuleInfo subItem : item.getSubModules())
		{
			PlanCatalog.ModuleInfo subState = plan.findModule(subItem.getId());
			// A sub-module with a state and type string gets a value row. A state with any other
			// type except isIncluded is only logged. All the rest, including sub-modules missing
			// from the plan, become a one-line ellipsized text with a check or uncheck icon on the
			// right.
			if(subState != null && "string".equals(subItem.getType()))
			{
				addStringItem(detailsLayout, subItem, subState);
			}
			else if(subState != null && !"isIncluded".equals(subItem.getType()))
			{
				if(AppLog.isLoggingEnabled())
				{
					AppLog.warn(getLogTag(), String.format("uiFillDetailsMBO() => unknown module type '%s'", subItem.getType()));
				}
			}
			else
			{
				TextView textView = new TextView(requireContext(), null, 0, R.style.subscription_feature);
				textView.setText(subItem.getTexts().get(0).getValue());
				textView.setLines(1);
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setCompoundDrawablePadding(spacing);
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, subState != null && subState.getTexts().get(0).getValue().equals("true") ? R.drawable.ic_subscription_check : R.drawable.ic_subscription_uncheck, 0);
				detailsLayout.addView(textView, params);
			}
		}
		parent.addView(itemView, -1, -2);
	}

	private void addStringItem(ViewGroup parent, PlanCatalog.ModuleInfo item, PlanCatalog.ModuleInfo state)
	{
		View itemView = LayoutInflater.from(requireContext()).inflate(R.layout.item_subscription_string, featuresLayout, false);
		TextView titleView = itemView.findViewById(R.id.tv_title);
		TextView subTitleValue = itemView.findViewById(R.id.tv_value);
		TextView subTitleText = itemView.findViewById(R.id.tv_sub_value);
		titleView.setText(item.getTexts().get(0).getValue());
		// The first state text is the value and an optional second text is the subtitle. With no
		// state the value is empty and the subtitle hidden.
		subTitleValue.setText(state != null ? state.getTexts().get(0).getValue() : "");
		if(state != null && state.getTexts().size() > 1)
		{
			subTitleText.setText(state.getTexts().get(1).getValue());
		}
		else
		{
			subTitleText.setVisibility(View.GONE);
		}
		parent.addView(itemView, -1, -2);
	}

	private void addSeparator()
	{
		// A full-width line, dividerHeight tall, with spacing above and below.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dividerHeight);
		View dividerView = new View(getContext());
		dividerView.setBackgroundResource(R.color.separator);
		params.topMargin = params.bottomMargin = spacing;
		featuresLayout.addView(dividerView, params);
	}

	private void addFeatureText(ArrayList<String> styles, CharSequence text)
	{
		// For the text style, main wins over phonenumber. For the start icon, plus wins over
		// checked, which wins over listBullet, and each icon is tinted with the primary color.
		int styleId = styles.contains("main") ? R.style.subscription_feature_main : styles.contains("phonenumber") ? R.style.subscription_feature_phone : R.style.subscription_feature;
		TextView textView = new TextView(getContext(), null, 0, styleId);
		textView.setText(text);
		if(styles.contains("plus"))
		{
			textView.setCompoundDrawablePadding(spacing);
			textView.setCompoundDrawablesWithIntrinsicBounds(GuiUtils.getTintedDrawable(requireContext(), R.color.primary, R.drawable.ic_subscription_plus), null, null, null);
		}
		else if(styles.contains("checked"))
		{
			textView.setCompoundDrawablePadding(spacing);
			textView.setCompoundDrawablesWithIntrinsicBounds(GuiUtils.getTintedDrawable(requireContext(), R.color.primary, R.drawable.ic_subscription_check), null, null, null);
		}
		else if(styles.contains("listBullet"))
		{
			textView.setCompoundDrawablePadding(spacing);
			textView.setCompoundDrawablesWithIntrinsicBounds(GuiUtils.getTintedDrawable(requireContext(), R.color.primary, R.drawable.txt_view_dot), null, null, null);
		}
		if(styles.contains("disabled"))
		{
			// Disabled can combine with any icon and halves the opacity.
			textView.setAlpha(0.5f);
		}
		featuresLayout.addView(textView, -1, -2);
	}

	private void addSpacer()
	{
		View spaceView = new View(getContext());
		// An empty view, spacing pixels tall, used only for vertical gaps.
		featuresLayout.addView(spaceView, -1, spacing);
	}

	public static void collapseView(final ViewGroup view)
	{
		// Starts from the current measured height and shrinks linearly. On the final frame the
		// view becomes GONE instead of zero height, which is the state toggleDetails checks to
		// expand again.
		final int initialHeight = view.getMeasuredHeight();
		Animation animation = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t)
			{
				if(interpolatedTime == 1)
				{
					view.setVisibility(View.GONE);
				}
				else
				{
					view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds()
			{
				return true;
			}
		};
		// one millisecond per dp of height
		float dpHeight = initialHeight / view.getContext().getResources().getDisplayMetrics().density;
		// For example, 240 px at density 2 is 120 dp, which gives a 120 ms animation.
		animation.setDuration((int) dpHeight);
		view.startAnimation(animation);
	}

	public static void expandView(final ViewGroup view)
	{
		// The view is measured before it is shown so the target height is known. On the last frame
		// the height becomes WRAP_CONTENT, so later content changes can resize it.
		view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final int initialHeight = view.getMeasuredHeight();
		view.setVisibility(View.VISIBLE);
		Animation animation = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t)
			{
				view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (initialHeight * interpolatedTime);
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds()
			{
				return true;
			}
		};
		// The duration equals the height in dp, as in collapseView.
		float dp = initialHeight / view.getContext().getResources().getDisplayMetrics().density;
		animation.setDuration((int) dp);
		view.startAnimation(animation);
	}

	private static void toggleDetails(LinearLayout container, TextView textView, View view)
	{
		// GONE is the collapsed state, which collapseView leaves behind at its end. The label and
		// arrow are switched to match the new state.
		if(container.getVisibility() == View.GONE)
		{
			expandView(container);
			textView.setText(R.string.subscription_plan_fewer_details);
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_subscription_arrow_up, 0);
		}
		else
		{
			collapseView(container);
			textView.setText(R.string.subscription_plan_more_details);
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_subscription_arrow_down, 0);
		}
	}

	@Override
	protected void clearViews()
	{
		super.clearViews();
		bestsellerView = null;
		titleView = null;
		descriptionView = null;
		dotView = null;
		priceView = null;
		infoView = null;
		applyButton = null;
		featuresLayout = null;
	}

	@Override
	protected void onFragmentInit(View rootView)
	{
		super.onFragmentInit(rootView);
		// These sizes must be set before any add helper runs, since they size the separators,
		// spacers, margins and paddings.
		dividerHeight = (int) GuiUtils.dpToPx(requireContext(), 1);
		spacing = (int) GuiUtils.dpToPx(requireContext(), 8);
		bestsellerView = rootView.findViewById(R.id.tv_bestseller);
		titleView = rootView.findViewById(R.id.tv_title);
		descriptionView = rootView.findViewById(R.id.tv_description);
		dotView = rootView.findViewById(R.id.tv_dot);
		priceView = rootView.findViewById(R.id.tv_price);
		featuresLayout = rootView.findViewById(R.id.ll_features);
		infoView = rootView.findViewById(R.id.tv_info);
		// Clicks on the apply button come back through onViewClick.
		applyButton = new ViewHelper(rootView, R.id.tv_apply).setOnClickListener(this).getTextView();
	}

	@Override
	protected void onRequestStarted(Action action)
	{
		// A starting purchase shows a warning message instead of the base handling.
		if(Action.purchase == action)
		{
			showWarningMessage(R.string.subscription_package_purchased);
		}
		else
		{
			super.onRequestStarted(action);
		}
	}

	@Override
	public void onViewClick(int viewId, View view)
	{
		if(view == applyButton)
		{
			// With a store SKU, the purchase starts through the repository behind a wait overlay
			// and with fillLocked set, and its results return through onPurchaseResult. A type
			// without a SKU opens the support call instead.
			if(viewModel.getData().hasSku())
			{
				fillLocked = true;
				showWaitOverlay();
				SubscriptionRepository.getInstance().purchase(requireActivity(), viewModel.getData().getSkuId());
			}
			else
			{
				AppIntents.callSupport(requireContext());
			}
		}
		else
		{
			super.onViewClick(viewId, view);
		}
	}

	@Override
	protected void onFragmentFill(Action action, SubscriptionType data)
	{
		// After a purchase fill the screen turns read-only. An exception there is logged and
		// caught, so the close event and the navigateBack 2000 ms later still happen.
		if(Action.purchase == action)
		{
			try
			{
				if(AppLog.isLoggingEnabled())
					AppLog.debug(getLogTag(), "onFragmentReadonly()");
				this.onFragmentReadonly(true);
			}
			catch(Exception e)
			{
				if(AppLog.isLoggingEnabled())
					AppLog.errorWithThrowable(getLogTag(), "onFragmentReadonly()", e);
			}
			setNavigationArgs(BaseFragment.FragmentResults.createEvent("close"));
			requireView().postDelayed(() -> dismissAfterPurchase(this), 2000);
		}
		else
		{
			super.onFragmentFill(action, data);
		}
	}

	private static void dismissAfterPurchase(SubscriptionFragment fragment)
	{
		fragment.navigateBack();
	}

}
