/*
 * Lists documents with sorting and opens them by route: show goes to "document" and edit goes to
 * "document/edit", each with the fingerprint flag and the document's bundle. Creating a document
 * first shows a bottom sheet of sources, and the tag of the chosen item is used as the route for a
 * new, empty item. The toolbar create item is gated by edit rights and a storage-space limit check
 * before the same sheet opens.
 */
package com.renrarex.online.documents;

import android.view.MenuItem;

import androidx.annotation.CallSuper;

import app.dialog.ActionBottomSheet;
import app.document.DocumentMenuProvider;
import app.document.DocumentsViewModel;
import app.document.ItemAdapter;
import app.log.AppLog;
import app.model2.Document4;
import app.navigation3.PermissionHelper;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.EmptyStateLayout;
import com.renrarex.online.core.fragment.DataFragment;
import com.renrarex.online.core.fragment.SortableListFragment;

public class DocumentsFragment extends SortableListFragment<DocumentsViewModel, ItemAdapter, Document4> {

	@Override
	protected void onItemEdit(Document4 document){
		super.onItemEdit(document);
		openItemWithBundle("document/edit", document.getId(), viewModel.isFingerprintEnrolled(), document.toBundle());
	}

	@Override
	protected void onItemShow(Document4 document){
		super.onItemShow(document);
		openItemWithBundle("document", document.getId(), viewModel.isFingerprintEnrolled(), document.toBundle());
	}

	/**
	 * The sheet reports back through onDialogResult with DIALOG_REQUEST_CODE, which this class
	 * intercepts.
	 */
	protected void showAddDocumentDialog(){
		new ActionBottomSheet.Builder().setTitleRes(R.string.document_new).setMessageRes(R.string.document_choose_source)
				.setItems(DocumentMenuProvider.getMenuItems(requireContext())).setShowIcons(true).setResultListener(this).show(requireContext(), DataFragment.DIALOG_REQUEST_CODE);
	}

	@Override
	protected void onItemCreate(){
		super.onItemCreate();
		showAddDocumentDialog();
	}

	/**
	 * Only a result from the source sheet with result code 2 and an ActionItem payload starts an
	 * upload; everything else goes to the base class.
	 */
	@Override @CallSuper
	public void onDialogResult(int code, int resultCode, Object resultData, Object actionResult){
		if(AppLog.isLoggingEnabled()) AppLog.debug(getLogTag(), "onDialogResult()");
		if(code == DataFragment.DIALOG_REQUEST_CODE && resultCode == 2 && resultData instanceof ActionBottomSheet.ActionItem){
			try{
				// A tag that is not a String throws a ClassCastException here, which is logged
				// instead of propagating.
				uploadDocument((String)((ActionBottomSheet.ActionItem)resultData).getTag());
			}catch(Exception ex){
				if(AppLog.isLoggingEnabled()) AppLog.errorWithThrowable(getLogTag(), "onDialogResult()", ex);
			}
		}else{
			super.onDialogResult(code, resultCode, resultData, actionResult);
		}
	}

	@Override @CallSuper
	protected boolean onMenuItemClick(MenuItem item){
		// The create item is always consumed. Without edit rights an info message appears, and
		// when checkLimit fails nothing more happens here.
		if(item.getItemId() == getCreateMenuId()) {
			if (viewModel.canEdit()) {
				if(PermissionHelper.checkLimit(requireActivity(), 0, "storageSpace")){
					showAddDocumentDialog();
				}
			}else{
				showInfoMessage(R.string.error_403_message);
			}
			return true;
		}else{
			return super.onMenuItemClick(item);
		}
	}

	protected void uploadDocument(String action){
		super.onItemCreate(); // base handling only, without reopening the source dialog
		// New items get an empty id and no bundle.
		openItemWithBundle(action, "", viewModel.isFingerprintEnrolled(), null);
	}

	@Override
	protected String getLogTag() {
		return "DocumentsFragment";
	}

	@Override
	protected Class<DocumentsViewModel> getViewModelClass() {
		return DocumentsViewModel.class;
	}

	@Override
	protected boolean isSwitchEnabled(){
		return true;
	}

	@Override
	protected void addEmptyAction(EmptyStateLayout emptyLayout){
		emptyLayout.setAction(R.string.documents_empty_action);
	}

	@Override
	protected void setEmptyText(EmptyStateLayout emptyLayout){
		emptyLayout.setDescription(R.string.documents_empty_description);
	}

	@Override
	protected void setEmptyIcon(EmptyStateLayout emptyLayout){
		emptyLayout.setIcon(R.drawable.ic_menu_document);
	}

	@Override
	protected void setEmptyTitle(EmptyStateLayout emptyLayout){
		emptyLayout.setTitle(R.string.documents_empty);
	}

	@Override
	protected ItemAdapter createAdapter() {
		return new ItemAdapter(this, this, this);
	}

	@Override
	protected boolean matchesFilter(Document4 item) {
		// Example: with delete rights, a document that is editable, unassigned and not from the
		// system matches, while any assigned document does not.
		return viewModel.canDelete() && item.isEditable() && !item.isAssigned() && !item.isFromSystem();
	}
}
