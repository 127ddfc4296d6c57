/*
 * List of export jobs built on SortableListFragment with an AccountantExportAdapter. Filter and
 * sort menus are turned off with menu id 0, and the empty state shows the accountant-export icon,
 * title, description and action. Tapping a row, creating a job and the "send" row action each open
 * a "documentExport" route with the job's id and, where present, its bundle. Other row actions go
 * to the base class.
 */
package com.renrarex.online.accountant.export;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.EmptyStateLayout;
import com.renrarex.online.core.fragment.SortableListFragment;

import app.accountant.AccountantExportAdapter;
import app.accountant.AccountantExportListModel;
import app.export.ExportJob;

public class AccountantExportsFragment extends SortableListFragment<AccountantExportListModel, AccountantExportAdapter, ExportJob>
{
    @Override
    protected String getLogTag() { return "AccountantExportsFragment"; }

    @Override
    protected boolean matchesFilter(ExportJob exportJob) { return false; }

    @Override
    protected Class<AccountantExportListModel> getViewModelClass() { return AccountantExportListModel.class; }

    @Override
    protected int getFilterMenuId() { return 0; }

    @Override
    protected int getSortMenuId() { return 0; }

    @Override
    protected void setEmptyIcon(EmptyStateLayout emptyStateLayout) { emptyStateLayout.setIcon(R.drawable.ic_menu_accountant_export); }

    @Override
    protected void setEmptyText(EmptyStateLayout emptyStateLayout) { emptyStateLayout.setDescription(R.string.accountant_export_empty_description); }

    @Override
    protected void setEmptyTitle(EmptyStateLayout emptyStateLayout) { emptyStateLayout.setTitle(R.string.accountant_export_empty); }

    @Override
    protected void addEmptyAction(EmptyStateLayout emptyStateLayout) { emptyStateLayout.setAction(R.string.accountant_export_empty_action); }

    @Override
    protected void onItemShow(ExportJob exportJob)
    {
        super.onItemShow(exportJob);

        // Opens the job by its id, passing the job's own bundle and true as the third argument.
        openItemWithBundle("documentExport", exportJob.getId(), true, exportJob.toBundle());
    }

    /**
     * This fragment is passed for all three adapter constructor parameters.
     */
    @Override
    protected AccountantExportAdapter createAdapter() { return new AccountantExportAdapter(this, this, this ); }

    @Override
    protected void onItemCreate()
    {
        super.onItemCreate();

        // Opens the new-export route with an empty id; the third argument comes from
        // viewModel.isFingerprintEnrolled().
        openItem("documentExport/new", "", viewModel.isFingerprintEnrolled());
    }

    @Override
    protected void onItemAction(String key, ExportJob exportJob)
    {
        // Only "send" is handled here: it opens the send route for the job with false as the third
        // argument. Any other key goes to the base class.
        if ("send".equals(key))
        {
            openItemWithBundle("documentExport/send", exportJob.getId(), false, exportJob.toBundle());
        }
        else
        {
            super.onItemAction(key, exportJob);
        }
    }
}
