/*
 * Shows one document's details and lets the user open, edit or delete it. onFragmentInit binds the
 * views and hides every optional section, and onDataLoaded then fills the info rows, tags, sync
 * switch, assignment list and preview card from the loaded Document4, showing only the sections
 * that have content. Tapping the preview runs openDocument, which either goes to the in-app
 * preview or hands a local file to another app. If no local file exists yet, it starts a
 * background download, and onFill(Action.download) calls openDocument again. The view fields are
 * valid only between onFragmentInit and clearViews.
 */
package com.renrarex.online.documents;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import app.contract2.Action;
import app.document.DocumentDetailViewModel;
import app.log.AppLog;
import app.model2.Document4;
import app.model2.Tag;
import app.model2.TypeLabels;
import app.navigation3.NavigationHelper;
import app.ui.ViewHelper;
import app.util.AppIntents;
import app.util.DateTimeUtils;
import app.util.HtmlText;
import app.util.MimeTypes;
import app.util.NumberUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.core.components.TagsInputLayout;
import com.renrarex.online.core.components.container.AssignmentsLayout;
import com.renrarex.online.core.components.container.InfoLayout;
import com.renrarex.online.core.components.container.PreviewLayout;
import com.renrarex.online.core.fragment.DetailFragment;
import com.renrarex.online.core.preview.PreviewData;

import java.io.File;
import java.util.ArrayList;

public class DocumentDetailFragment extends DetailFragment<DocumentDetailViewModel, Document4>  implements AssignmentsLayout.OnAssignmentClickListener{

	private InfoLayout infoLayout;
	private TagsInputLayout tagsLayout;
	private SwitchMaterial syncSwitch;
	private AssignmentsLayout assignmentsLayout;
	private PreviewLayout previewLayout;

	/**
	 * Picks one of three outcomes. Previewable MIME types go to the "preview" route. Other types
	 * go to an external app if one can open them, with a download first when there is no local
	 * file. Otherwise an info message is shown. A null document does nothing.
	 */
	private void openDocument(){
		if(AppLog.isLoggingEnabled()) AppLog.debug(getLogTag(), "documentOpen()");
		Document4 document = viewModel.getData();
		File file = viewModel.getDownloadedFile();
		if (document != null) {
			if (MimeTypes.isPreviewableMimeType(document.getMimeType())) {
				PreviewData previewData = new PreviewData().setTypeAndTitle(3, document.getUrl());
				getNavigator().navigate(requireActivity(), "preview", previewData.toBundle());
			} else {
				if (AppIntents.canOpenUri(requireContext(), document.getMimeType())) {
					// No local copy yet: the overlay stays up until onFill receives
					// Action.download, which hides it and calls this method again.
					if (file == null) {
						showWaitOverlay();
						viewModel.downloadInBackground(requireContext());
					} else {
						// A false return is reported with the same message as the case where no
						// app handles the type.
						if (!AppIntents.openUri(requireContext(), file, document.getMimeType())) {
							showInfoMessage(R.string.document_error_no_supporting_app_found);
						}
					}
				} else {
					showInfoMessage(R.string.document_error_no_supporting_app_found);
				}
			}
		}
	}

	@Override @CallSuper
	protected void dataEdit(){
		super.dataEdit();
		if (viewModel.getData() != null) {
			new NavigationHelper.NavigationBuilder("document/edit")
					.withReferer(viewModel.isShowDialog())
					.withBundle(viewModel.getData().toBundle())
					.start(requireActivity());
		}
	}

	@Override @CallSuper
	protected void clearViews(){
		// Listeners are cleared before the references are set to null, since the helpers need the
		// views themselves.
		super.clearViews();
		ViewHelper.clearSwitchListeners(syncSwitch);
		ViewHelper.clearAssignmentListeners(assignmentsLayout);
		ViewHelper.clearContainerListeners(previewLayout);
		infoLayout = null; tagsLayout = null; syncSwitch = null;  assignmentsLayout = null; previewLayout = null;
	}

	@Override @CallSuper
	protected void onFragmentInit(View view){
		super.onFragmentInit(view);
		infoLayout = view.findViewById(R.id.cl_info);
		tagsLayout = view.findViewById(R.id.tl_tags);
		syncSwitch = view.findViewById(R.id.sw_sync_to_mbk);
		assignmentsLayout = view.findViewById(R.id.cl_assignments);
		previewLayout = view.findViewById(R.id.cl_preview);
		// Each optional section starts hidden; onDataLoaded shows it only when the document has
		// content for it.
		infoLayout.setVisibility(7, View.GONE); // notes row
		tagsLayout.setVisibility(View.GONE);
		syncSwitch.setVisibility(View.GONE);
		assignmentsLayout.setVisibility(View.GONE);
		// Passing null when canSelect is false leaves assignment rows without a click handler, so
		// onAssignmentClick is reached only when selection is allowed.
		assignmentsLayout.setOnAssignmentClickListener(viewModel.canSelect() ? this : null);
		previewLayout.setOnClickListener(this);
	}

	@Override
	protected void onDeleteConfirmed() {
		// The overlay is shown before the background delete starts; this class does not hide it
		// again.
		showWaitOverlay();
		viewModel.deleteInBackground();
	}

	@Override @CallSuper
	public void onViewClick(@IdRes int viewId, View view){
		// Compared by instance, since previewLayout is the view registered with this listener in
		// onFragmentInit.
		if(view == previewLayout){
			openDocument();
		}else{
			super.onViewClick(viewId, view);
		}
	}

	@Override @CallSuper
	protected void onFill(Action action, Document4 document){
		// A finished download is handled here instead of by the base class, so the document opens
		// once the file has been fetched.
		if(Action.download == action){
			hideWaitOverlay();
			openDocument();
		}else{
			super.onFill(action, document);
		}
	}

	@Override @CallSuper
	protected void onDataLoaded(Action action, Document4 document){
		super.onDataLoaded(action, document);
		// Only non-system tag labels are shown; an empty result hides the tags section below.
		ArrayList<String> labels = Tag.nonSystemLabels(document.getTags());
		infoLayout.setValue(0, document.getName());
		infoLayout.setValue(1, DateTimeUtils.formatDate(document.getCreatedAt()));
		// A document without a primary tag shows "-" rather than an empty value.
		infoLayout.setValue(2, document.findPrimaryTag() == null ? "-" : document.findPrimaryTag().getLabel());
		infoLayout.setValue(3, NumberUtils.formatBytes(document.getSize()));
		infoLayout.setValue(4, document.getExtension());
		infoLayout.setValue(7, HtmlText.htmlToText(document.getNotes()));
		// The notes row is visible only for non-null, non-empty notes; notes of "" leave it hidden
		// even though row 7 was set just above.
		infoLayout.setVisibility(7, document.getNotes() != null && !document.getNotes().isEmpty() ? View.VISIBLE : View.GONE);

		tagsLayout.setItems(labels);
		tagsLayout.setVisibility(!labels.isEmpty() ? View.VISIBLE : View.GONE);
		syncSwitch.setChecked(document.isSyncToMbk());
		// Visibility depends on the view model's hasLoadedValue, not on any flag of the document.
		syncSwitch.setVisibility(viewModel.hasLoadedValue() ? View.VISIBLE : View.GONE);
		ArrayList<AssignmentsLayout.Assignment> assignments = new ArrayList<>();
		// Each assignment becomes a layout row whose icon and number label are chosen by its type,
		// with its date formatted as date and time.
		for(Document4.Assignment assignment : document.getAssignments()){
			assignments.add(new AssignmentsLayout.Assignment(assignment.getId(), assignment.getType(), TypeLabels.getIconRes(assignment.getType()), DateTimeUtils.formatDateTime(assignment.getDate()), TypeLabels.getNumberLabel(requireContext(), assignment.getType(), assignment.getNumber())));
		}
		assignmentsLayout.setAssignments(assignments);
		assignmentsLayout.setVisibility(assignments.isEmpty() ? View.GONE : View.VISIBLE);
		previewLayout.setTitle(DateTimeUtils.formatDate(document.getCreatedAt()));
		previewLayout.setValue(document.getFileName());
		previewLayout.setIcon(MimeTypes.getMimeIconRes(document.getMimeType()));
		previewLayout.setThumbnailUrl(document.getThumbnailUrl());
	}

	@Override
	@LayoutRes
	protected int getLayoutResId() {
		return R.layout.document_detail_fragment;
	}
	

	@Override
	protected String getLogTag() {
		return "DocumentDetailFragment";
	}

	@Override
	protected Class<DocumentDetailViewModel> getViewModelClass() {
		return DocumentDetailViewModel.class;
	}

	@Override
	protected void loadData() {
		viewModel.loadInBackground();
	}

	@IdRes @Override
	protected int getActionClickId(){
		return R.id.tv_action;
	}

	@IdRes @Override
	protected int getContentViewId(){
		return R.id.sv_content;
	}

	@Override
	public void onAssignmentClick(View view, AssignmentsLayout.Assignment assignment, Object extra) {
		// The assignment's type key doubles as the navigation route, with the assignment's bundle
		// as arguments.
		getNavigator().navigate(requireActivity(), assignment.getTypeKey(), assignment.toBundle());
	}
}
