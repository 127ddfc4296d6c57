/*
 * A preview screen whose behaviour comes entirely from BasePreviewFragment; it supplies only
 * DunningViewModel and its own log tag.
 */
package com.renrarex.online.dunning;

import com.renrarex.online.core.preview.BasePreviewFragment;

import dunning.DunningViewModel;

public class DunningFragment extends BasePreviewFragment<DunningViewModel> {

	@Override
	protected String getLogTag() {
		return "DunningFragment";
	}

	@Override
	protected Class<DunningViewModel> getViewModelClass() {
		return DunningViewModel.class;
	}
}
