/*
 * Runs a five-page onboarding wizard in a ViewPager that fills the CompanyProfile held by the view
 * model. onFragmentInit binds each page's inputs and choice buttons. Value changes and clicks then
 * write straight into viewModel.getData() and call refreshNavigation, which enables the next
 * button only while the profile's status is greater than the current step. The step label and tab
 * indicator belong to a side OnBoardingNavigationFragment: initNavigationViews binds them lazily
 * and stopOverlay releases them. At the last step the next button saves, and the save result
 * clears the back stack and navigates on.
 */
package com.renrarex.online.onBoarding;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ui.adapter.ViewPagerAdapter;

import app.analytics.AnalyticsEvent;
import app.analytics.FirebaseAnalyticsHelper;
import app.contract2.Action;
import app.log.AppLog;
import app.onboarding.OnBoardingViewModel;
import app.ui.ViewHelper;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.tabs.TabLayout;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.PhoneInputLayout;
import com.renrarex.online.core.components.inputLayout.SelectInputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.core.fragment.DataFragment;

import company2.CompanyProfile;
import company2.Industry;

import java.util.ArrayList;

public class OnBoardingFragment extends DataFragment<OnBoardingViewModel, CompanyProfile> implements InputLayout.ValueChangedListener, ViewPager.OnPageChangeListener {

	/**
	 * Borrowed from the side navigation fragment; a null value marks the navigation views as
	 * unbound, and initNavigationViews checks it before binding again.
	 */
	protected TextView stepText;
	protected TabLayout tabLayout;
	protected ViewPager viewPager;
	protected TextView nextButton;

	protected StringInputLayout companyNameInput;
	protected StringInputLayout firstNameInput;
	protected StringInputLayout lastNameInput;
	protected PhoneInputLayout phoneInput;

	protected SelectInputLayout<Industry> industryInput;

	/**
	 * These lists are filled by the setup methods and used by onViewClick to route a click by list
	 * membership.
	 */
	protected ArrayList<TextView> industryViews;
	protected ArrayList<TextView> employeeCountViews;
	protected ArrayList<TextView> ownershipViews;
	/**
	 * These views use the same ids as the ownership buttons (tv_yes, tv_no), but they are looked
	 * up in page 4, so they are different views.
	 */
	protected ArrayList<TextView> consentViews;

	@Override
	protected int getLayoutResId() {
		return R.layout.on_boarding_fragment;
	}

	@Override
	protected Class<OnBoardingViewModel> getViewModelClass() {
		return OnBoardingViewModel.class;
	}

	@Override
	protected String getLogTag() {
		return "OnBoardingFragment";
	}

	@Override
	protected int getNavigationBarMode() {
		return 2;
	}

	@Override
	protected int getActionBarMode() {
		return 2;
	}

	@Override
	protected void clearViews() {
		// Drops every view reference; onViewClick and the selection helpers need onFragmentInit to
		// run again before they are used.
		super.clearViews();
		stepText = null;
		tabLayout = null;
		viewPager = null;
		nextButton = null;

		companyNameInput = null;
		firstNameInput = null;
		lastNameInput = null;
		phoneInput = null;

		industryInput = null;

		industryViews = null;
		employeeCountViews = null;
		ownershipViews = null;
		consentViews = null;
	}

	@Override
	protected void onFragmentInit(View view) {
		super.onFragmentInit(view);

		// Page index equals step index, and the getPage(0..4) calls below rely on this order of
		// layouts.
		ViewPagerAdapter adapter = new ViewPagerAdapter(requireContext(), new int[] { R.layout.on_boarding_step_0_view, R.layout.on_boarding_step_1_view, R.layout.on_boarding_step_2_view, R.layout.on_boarding_step_3_view, R.layout.on_boarding_step_4_view });

		viewPager = view.findViewById(R.id.vp_on_boarding);
		viewPager.setAdapter(adapter);
		// The start page is set before the listener is added, so this initial jump does not reach
		// onPageSelected.
		viewPager.setCurrentItem(viewModel.getInitialStep());
		viewPager.addOnPageChangeListener(this);

		nextButton = (TextView) new ViewHelper(view, R.id.tv_next).setOnClickListener(this).getView();

		bindCompanyFields(adapter.getPage(0));
		setupIndustryStep(adapter.getPage(1));
		setupEmployeeStep(adapter.getPage(2));
		setupOwnershipStep(adapter.getPage(3));
		setupConsentStep(adapter.getPage(4));
	}

	/**
	 * Does nothing until data is loaded. For example, with status 2 and step 1 the button is
	 * enabled, and at step 2 it is disabled. The label switches to finish once the view model
	 * reports it is ready.
	 */
	protected void refreshNavigation() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "onChanged()");
		}
		if (viewModel.getData() != null) {
			int status = viewModel.getData().getStatus();
			int step = viewModel.getStep();

			nextButton.setEnabled(status > step);
			nextButton.setText(viewModel.isReadyToFinish() ? R.string.on_boarding_finish : R.string.on_boarding_continue);
		}
	}

	@Override
	public void stopOverlay() {
		stepText = null;
		if (tabLayout != null) {
			// The tabs are detached from the pager before the reference is dropped. Clearing
			// stepText makes the next initNavigationViews bind again.
			tabLayout.setupWithViewPager(null);
			tabLayout = null;
		}
		super.stopOverlay();
	}

	@Override
	protected void loadData() {
		// The profile arrives later in onDataLoaded; the navigation views are bound now so the
		// indicator can follow the pager meanwhile.
		viewModel.loadAsync(getArguments());
		initNavigationViews();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		initNavigationViews();
		updateStepLabel(viewModel.getStep());
	}

	@Override
	public void onViewClick(int viewId, View view) {
		// The next button is matched by identity. Each choice button carries its value as a String
		// tag, which is passed to the matching save method, and any other view goes to the base
		// class.
		if (view == nextButton) {
			navigateNext();
		}
		else {
			boolean isTextView = view instanceof TextView;
			if (isTextView && industryViews.contains(view)) {
				saveIndustry((TextView) view);
			}
			else if (isTextView && employeeCountViews.contains(view)) {
				saveEmployeeCount((String) view.getTag());
			}
			else if (isTextView && ownershipViews.contains(view)) {
				saveOwnershipAnswer((String) view.getTag());
			}
			else if (isTextView && consentViews.contains(view)) {
				saveConsent((String) view.getTag());
			}
			else {
				super.onViewClick(viewId, view);
			}
		}
	}

	@Override
	protected void onFill(Action action, CompanyProfile data) {
		if (Action.save.equals(action)) {
			// After a save, the back stack is cleared before navigating, so back no longer returns
			// into the wizard.
			getNavigator().clearBackStack(requireActivity()).navigateTo(requireActivity(), viewModel.isShowDialog());
		}
		else {
			super.onFill(action, data);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "onPageSelected()");
		}
		// The view model's step is updated only here. navigateNext and navigateBack just move the
		// pager and rely on this callback to store the new position.
		viewModel.setStep(position);
		updateStepLabel(position);
		refreshNavigation();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onRequestStarted(Action action) {
	}

	@Override
	public int canNavigateBack() {
		// Back pages within the pager only after the initial step. At or before the initial step
		// this returns 0, so navigateBack leaves through navigateBackDirectly.
		return viewModel.getStep() > viewModel.getInitialStep() ? super.canNavigateBack() : 0;
	}

	@Override
	public boolean navigateBack() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "navigateBack()");
		}

		int canBack = canNavigateBack();
		if (canBack == 1) {
			// A result of 1 pages back one step inside the pager; any other result leaves through
			// navigateBackDirectly.
			viewPager.setCurrentItem(viewModel.getStep() - 1, true);
			refreshNavigation();
			return true;
		}
		return navigateBackDirectly();
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "onViewCreated()");
		}

		super.onViewCreated(view, savedInstanceState);
		// The start event is logged each time this fragment's view is created.
		FirebaseAnalyticsHelper.logEvent(AnalyticsEvent.onboarding_start);
	}

	private void navigateNext() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "navigateNext()");
		}
		// The wait overlay is shown before the asynchronous save; the result comes back through
		// onFill with Action.save.
		if (viewModel.isReadyToFinish()) {
			showWaitOverlay();
			viewModel.saveAsync();
		}
		else {
			viewPager.setCurrentItem(viewModel.getStep() + 1, true);
			refreshNavigation();
		}
	}

	@Override
	protected void onDataLoaded(Action action, CompanyProfile data) {
		super.onDataLoaded(action, data);

		initNavigationViews();
		// Restores the pager and label to the loaded step, then fills every page from the profile.
		viewPager.setCurrentItem(viewModel.getStep());
		updateStepLabel(viewModel.getStep());

		companyNameInput.setValue(data.getCompanyName());
		firstNameInput.setValue(data.getFirstName());
		lastNameInput.setValue(data.getLastName());
		phoneInput.setValue(data.getPhone());

		industryInput.setValues(viewModel.getIndustries());
		// Highlights the quick-pick button whose tag equals the industry key, and shows the same
		// industry in the search input.
		updateIndustrySelection(data.getIndustry());
		industryInput.setValue(data.getIndustry());

		updateEmployeeSelection(data.getCompanySize());
		updateOwnershipSelection(data.getCompanyType());
		updateConsentSelection(data.getReferenceCode());
	}

	private void initNavigationViews() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "initNavigationViews()");
		}
		// Binding is retried on each call (from loadData, onFragmentResume and onDataLoaded) until
		// the side fragment is an OnBoardingNavigationFragment.
		if (stepText == null) {
			Fragment navigationFragment = getNavigator().getSideFragment(requireActivity());
			if (navigationFragment instanceof OnBoardingNavigationFragment) {
				OnBoardingNavigationFragment fragment = (OnBoardingNavigationFragment) navigationFragment;
				stepText = fragment.getStepText();
				tabLayout = fragment.getStepIndicator();
				// Tabs are created from the adapter's pages; passing false turns off auto-refresh.
				tabLayout.setupWithViewPager(viewPager, false);

				// The tabs only show progress and must not react to touches.
				tabLayout.setFocusable(false);
				tabLayout.setClickable(false);
				tabLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				// Child 0 of the TabLayout is the strip that holds one view per tab, so each tab
				// is made non-clickable one by one.
				ViewGroup tabContainer = (ViewGroup) tabLayout.getChildAt(0);
				for (int i = 0; i < tabContainer.getChildCount(); i++) {
					View tab = tabContainer.getChildAt(i);
					tab.setClickable(false);
				}
			}
		}
	}

	@Override
	public void onValueChanged(View view, Object data) {
		// Each input copies its value into the profile. The industry is only copied when a value
		// is chosen. refreshNavigation always runs afterwards, and it does nothing before data is
		// loaded.
		if (view == companyNameInput && viewModel.getData() != null) {
			viewModel.getData().setCompanyName(companyNameInput.getValue());
		}
		else if (view == firstNameInput && viewModel.getData() != null) {
			viewModel.getData().setFirstName(firstNameInput.getValue());
		}
		else if (view == lastNameInput && viewModel.getData() != null) {
			viewModel.getData().setLastName(lastNameInput.getValue());
		}
		else if (view == phoneInput && viewModel.getData() != null) {
			viewModel.getData().setPhone(phoneInput.getValue());
		}
		else if (view == industryInput && industryInput != null && industryInput.getValue() != null && viewModel.getData() != null) {
			viewModel.getData().setIndustry(industryInput.getValue());
			updateIndustrySelection(industryInput.getValue());
		}

		refreshNavigation();
	}

	private void bindCompanyFields(View currentView) {
		companyNameInput = currentView.findViewById(R.id.et_company_name);
		companyNameInput.setOnValueChangedListener(this);
		firstNameInput = currentView.findViewById(R.id.et_first_name);
		firstNameInput.setOnValueChangedListener(this);
		lastNameInput = currentView.findViewById(R.id.et_last_name);
		lastNameInput.setOnValueChangedListener(this);
		phoneInput = currentView.findViewById(R.id.et_phone);
		phoneInput.setOnValueChangedListener(this);
	}

	private void setupIndustryStep(View view) {
		((TextView) view.findViewById(R.id.tv_desc)).setText(getString(R.string.on_boarding_step_1_desc, getString(R.string.app_name)));
		// The search input and the six quick-pick buttons both select an industry; saveIndustry
		// and onValueChanged keep them in step.
		industryInput = view.findViewById(R.id.sv_search);
		industryInput.setOnValueChangedListener(this);
		industryInput.setDialogTitle(getString(R.string.on_boarding_industries));

		industryViews = new ArrayList<>();
		// Each button's tag holds an industry key that saveIndustry matches against the view
		// model's list.
		int[] industryIds = new int[] { R.id.tv_it, R.id.tv_service, R.id.tv_ecommerce, R.id.tv_retail, R.id.tv_craft, R.id.tv_hotel };
		for (int industryId : industryIds) {
			TextView industryView = view.findViewById(industryId);
			industryView.setOnClickListener(this);
			industryViews.add(industryView);
		}
	}

	private void setupEmployeeStep(View view) {
		((TextView) view.findViewById(R.id.tv_desc)).setText(getString(R.string.on_boarding_step_2_desc, getString(R.string.app_name)));
		employeeCountViews = new ArrayList<>();
		int[] employeeIds = new int[] { R.id.tv_single, R.id.tv_multi, R.id.tv_more };
		for (int employeeId : employeeIds) {
			TextView employeeCountView = view.findViewById(employeeId);
			employeeCountView.setOnClickListener(this);
			employeeCountViews.add(employeeCountView);
		}
	}

	private void setupOwnershipStep(View view) {
		((TextView) view.findViewById(R.id.tv_desc)).setText(getString(R.string.on_boarding_step_3_desc, getString(R.string.app_name)));

		ownershipViews = new ArrayList<>();
		int[] ownershipIds = new int[] { R.id.tv_yes, R.id.tv_no };
		for (int ownershipId : ownershipIds) {
			TextView ownershipView = view.findViewById(ownershipId);
			ownershipView.setOnClickListener(this);
			ownershipViews.add(ownershipView);
		}
	}

	private void setupConsentStep(View view) {
		consentViews = new ArrayList<>();
		int[] consentIds = new int[] { R.id.tv_yes, R.id.tv_no };
		for (int consentId : consentIds) {
			TextView consentView = view.findViewById(consentId);
			consentView.setOnClickListener(this);
			consentViews.add(consentView);
		}
	}

	/**
	 * The selected value must not be null, because equals is called on it. A value that matches no
	 * tag clears every button.
	 */
	private void updateOwnershipSelection(String selected) {
		for (TextView tv : ownershipViews) {
			tv.setSelected(selected.equals(tv.getTag()));
		}
	}

	private void updateEmployeeSelection(String selected) {
		for (TextView tv : employeeCountViews) {
			tv.setSelected(selected.equals(tv.getTag()));
		}
	}

	private void updateIndustrySelection(Industry data) {
		// Compares by key, so an Industry instance made in saveIndustry still highlights the
		// matching button.
		String selected = data.getKey();
		for (TextView tv : industryViews) {
			tv.setSelected(selected.equals(tv.getTag()));
		}
	}

	private void updateStepLabel(int position) {
		if (stepText != null) {
			// The label is 1-based: position 0 shows step 1 of getFinalStep().
			stepText.setText(getString(R.string.on_boarding_step_current, position + 1, viewModel.getFinalStep()));
		}
	}

	private void saveIndustry(TextView view) {
		String key = (String) view.getTag();
		// Falls back to a new Industry built from the tag. It is replaced by the view model's
		// instance with the same key if one exists.
		Industry selected = new Industry(key);
		for (Industry data : viewModel.getIndustries()) {
			if (data.getKey().equals(key)) {
				selected = data;
				break;
			}
		}

		if (viewModel.getData() != null) {
			viewModel.getData().setIndustry(selected);
			updateIndustrySelection(selected);
			// Keeps the search input showing the quick-picked industry.
			industryInput.setValue(selected);
			refreshNavigation();
		}
	}

	private void saveEmployeeCount(String employeeCount) {
		// Each save method changes the profile only after load, then redraws its buttons and
		// re-evaluates the next button.
		if (viewModel.getData() != null) {
			viewModel.getData().setCompanySize(employeeCount);
			updateEmployeeSelection(employeeCount);
			refreshNavigation();
		}
	}

	private void saveOwnershipAnswer(String answer) {
		if (viewModel.getData() != null) {
			viewModel.getData().setCompanyType(answer);
			updateOwnershipSelection(answer);
			refreshNavigation();
		}
	}

	private void saveConsent(String consent) {
		if (viewModel.getData() != null) {
			viewModel.getData().setReferenceCode(consent);
			updateConsentSelection(consent);
			refreshNavigation();
		}
	}

	private void updateConsentSelection(String selected) {
		for (TextView tv : consentViews) {
			tv.setSelected(selected.equals(tv.getTag()));
		}
	}
}
