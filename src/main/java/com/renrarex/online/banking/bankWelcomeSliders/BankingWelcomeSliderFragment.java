/*
 * Shows three welcome slides in a bottom-sheet dialog with a tab indicator, and advances them
 * automatically. showSheet looks up the single sheet by a fixed tag in the parent's child fragment
 * manager, or creates it, and shows it. onActivityCreated expands the sheet and then calls
 * initViews, which binds the pager, adapter, tabs and click listeners. The pageSwitcher runnable
 * is posted on the pager 3 seconds after onResume and removed in onPause. It is also rescheduled
 * on every pager scroll state change, so a manual swipe restarts the countdown. The set-up button
 * calls handleDialogClose(true) on a BankAccountsListFragment parent, then dismisses the sheet.
 */
package com.renrarex.online.banking.bankWelcomeSliders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.renrarex.online.banking.bankAccount.BankAccountsListFragment;

import java.util.ArrayList;

import app.log.AppLog;

public class BankingWelcomeSliderFragment extends BottomSheetDialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    protected ViewPager viewPager;
    protected BankingWelcomePagerAdapter pagerAdapter;

    private NestedScrollView rootScrollView;
    private TextView setUpButton;


    /**
     * Slide numbers start at 1 to match the switch in WelcomeSliderFragment, while the pager shows
     * them at indices 0 to 2; pageSwitcher's wrap check depends on there being exactly three.
     */
    private ArrayList<WelcomeSliderFragment> createSliders() {
        ArrayList<WelcomeSliderFragment> sliders = new ArrayList<>();

        sliders.add(new WelcomeSliderFragment(1));
        sliders.add(new WelcomeSliderFragment(2));
        sliders.add(new WelcomeSliderFragment(3));
        return sliders;
    }


    /**
     * Reuses a sheet already registered under the tag instead of creating a second instance, and
     * calls show only when that instance is not visible. Any exception thrown while looking up or
     * showing is logged, if logging is on, and otherwise swallowed.
     */
    public static void showSheet(Fragment parentFragment)
    {
        if(AppLog.isLoggingEnabled())
            AppLog.debug("BankingWelcomeSliderFragment", "show()");
        try {
            final FragmentManager parentManager = parentFragment.getChildFragmentManager();
            BankingWelcomeSliderFragment fragment = (BankingWelcomeSliderFragment) parentManager.findFragmentByTag("BankingWelcomeSliderFragment");
            if (fragment == null) {
                fragment = new BankingWelcomeSliderFragment();
            }
            if (!fragment.isVisible())
                fragment.show(parentManager, "BankingWelcomeSliderFragment");

        } catch (Exception e) {
            if(AppLog.isLoggingEnabled()) {
                AppLog.debugWithThrowable("BankingWelcomeSliderFragment", "show()", e);
            }
        }
    }

    protected void initViews(View view) {
        view.findViewById(R.id.ib_cancel).setOnClickListener(this);
        TabLayout tabLayout = view.findViewById(R.id.tl_welcome_slider_indicator);

        viewPager = view.findViewById(R.id.vp_welcome_sliders);
        // Passing this sheet makes the adapter use the sheet's child fragment manager, so the
        // slide fragments are nested under the sheet.
        pagerAdapter = new BankingWelcomePagerAdapter(this);
        ArrayList<WelcomeSliderFragment> sliders = createSliders();
        pagerAdapter.setSliders(sliders);
        // The adapter is set before setupWithViewPager so the tab layout builds one tab per page,
        // three here.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        tabLayout.setupWithViewPager(viewPager);
        // A click on the tab strip restarts the countdown, while a click on the scroll root only
        // cancels it. After that, slides stay put until the next scroll state change or resume.
        tabLayout.setOnClickListener(this);

        rootScrollView = view.findViewById(R.id.root);
        rootScrollView.setOnClickListener(this);

        setUpButton = view.findViewById(R.id.tv_set_up_now);
        setUpButton.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if(AppLog.isLoggingEnabled()) {
            AppLog.debug("BankingWelcomeSliderFragment", "onActivityCreated()");
        }
        super.onActivityCreated(savedInstanceState);

        // Opens the sheet fully expanded instead of peeking; hideable lets it be dragged down and
        // hidden.
        if (getDialog() != null) {
            View bottomSheet = getDialog().findViewById(sdk.pendo.io.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior bottomSheetBehaviour = BottomSheetBehavior.from(bottomSheet);
                bottomSheetBehaviour.setHideable(true);
                bottomSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
        // A failure during view setup is logged and leaves the remaining bindings undone.
        try {
            initViews(requireView());
        } catch (Exception e) {
            if(AppLog.isLoggingEnabled()) {
                AppLog.debugWithThrowable("BankingWelcomeSliderFragment", "onActivityCreated()", e);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(AppLog.isLoggingEnabled()) {
            AppLog.debug("BankingWelcomeSliderFragment", "onClick()");
        }
        if(view.getId() == R.id.ib_cancel) {
            dismiss();
        } else if(view.getId() == R.id.tl_welcome_slider_indicator) {
            // Removing before posting keeps at most one pending switch, so the 3-second delay
            // counts from this click.
            viewPager.removeCallbacks(pageSwitcher);

            viewPager.postDelayed(pageSwitcher, 3000);
        }
        else if (view == rootScrollView) {
            viewPager.removeCallbacks(pageSwitcher);
        }else if (view == setUpButton) {
            // Only a BankAccountsListFragment parent is told about the choice; under any other
            // parent the sheet simply closes.
            if(getParentFragment() instanceof BankAccountsListFragment) {
                ((BankAccountsListFragment)getParentFragment()).handleDialogClose(true);
            }
            dismiss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(AppLog.isLoggingEnabled()) {
            AppLog.debug("BankingWelcomeSliderFragment", "onCreateView()");
        }
        return inflater.inflate(R.layout.fragment_banking_welcome_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // After the references are cleared, a pageSwitcher run that is still queued finds
        // viewPager null and does nothing.
        viewPager.setAdapter(null);
        viewPager = null;
        rootScrollView = null;
        setUpButton = null;
        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Fires for every state change, whether from a user drag or from pageSwitcher's own
        // setCurrentItem, and each one pushes the next automatic switch 3 seconds out.
        viewPager.removeCallbacks(pageSwitcher);

        viewPager.postDelayed(pageSwitcher, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-advance while the sheet is paused; onResume schedules it again.
        viewPager.removeCallbacks(pageSwitcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        viewPager.postDelayed(pageSwitcher, 3000);
    }

    // Advances to the next slide every 3 seconds, wrapping back to the first after the last one.
    private final Runnable pageSwitcher = new Runnable() {
        @Override
        public void run() {
            if(AppLog.isLoggingEnabled()) {
                AppLog.debug("BankingWelcomeSliderFragment", "mPageSwitcher run()");
            }
            if (viewPager != null) {

                // Index 2 is the last of the three slides, so index 1 moves to 2, and index 2
                // wraps back to 0.
                if (viewPager.getCurrentItem() == 2) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }

                // Reschedules itself so the cycle continues; removing first drops any run posted
                // in the meantime by onPageScrollStateChanged.
                viewPager.removeCallbacks(pageSwitcher);
                viewPager.postDelayed(pageSwitcher, 3000);
            }
        }
    };

}
