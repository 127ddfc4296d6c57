/*
 * A web view screen that starts at the URL from the url_terms_and_conditions string resource and
 * returns false from allowsAnyUrl to the base WebViewFragment.
 */
package com.renrarex.online.fragments;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.fragment.WebViewFragment;

public class TermsAndConditionsFragment extends WebViewFragment {

	@Override
	protected String getLogTag(){
		return "TermsAndConditionsFragment";
	}

	@Override
	protected boolean allowsAnyUrl(){
		return false;
	}

	@Override
	protected String getStartUrl(){
		return getString(R.string.url_terms_and_conditions);
	}
}
