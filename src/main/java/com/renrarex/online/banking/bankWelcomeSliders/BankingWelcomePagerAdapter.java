/*
 * Feeds a fixed list of slide fragments to a ViewPager through the host fragment's child fragment
 * manager, with only the visible page resumed; setSliders replaces the list, and each page
 * position maps straight to a list index.
 */
package com.renrarex.online.banking.bankWelcomeSliders;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class BankingWelcomePagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<WelcomeSliderFragment> sliders = new ArrayList<>();

    /**
     * Copies into the adapter's own list rather than keeping the caller's, then tells the pager to
     * rebuild; an empty list gives zero pages.
     */
    public void setSliders(ArrayList<WelcomeSliderFragment> sliders) {
        this.sliders.clear();
        this.sliders.addAll(sliders);
        notifyDataSetChanged();
    }

    public BankingWelcomePagerAdapter(Fragment bankingWelcomeSliderFragment) {
        super(bankingWelcomeSliderFragment.getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }
    @Override
    public int getCount() {
        return sliders.size();
    }

    @Override
    public Fragment getItem(int position) {
        return sliders.get(position);
    }
}
