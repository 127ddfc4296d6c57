/*
 * Preview screen that renders the PDF file its view model fetched and offers print, send and share
 * menu actions. Loading starts from the fragment's arguments, the result is handed to the PDF
 * renderer, and the menu shows each action only while both data and file exist and the data
 * carries that action's flag.
 */
package com.renrarex.online.core.preview;

import android.view.MenuItem;
import android.view.View;

import androidx.core.app.ShareCompat;

import com.BuhlData.MeinBuero2.R;
import com.rajat.pdfviewer.PdfRendererView;
import com.rajat.pdfviewer.util.PdfQuality;
import com.renrarex.online.core.fragment.DataFragment;

import app.contract2.Action;
import app.log.AppLog;
import app.print.PrintUtils;
import app.ui.SnackbarHelper;
import app.util.FileUtils;

/**
 * Shows the PDF that the view model fetched and offers print (flag 1), send (flag 2, opens
 * "preview/send" with the send data) and share (flag 4).
 */
public abstract class BasePreviewFragment<V extends BasePreviewViewModel> extends DataFragment<V, PreviewData> {

    private PdfRendererView pdfView;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_preview;
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_preview;
    }

    @Override
    protected void onInit(View view) {
        super.onInit(view);
        pdfView = view.findViewById(R.id.pdf_preview);
    }

    @Override
    protected void loadData() {
        // The view model runs the load on its own worker thread with these arguments.
        viewModel.startLoad(getArguments());
    }

    @Override
    protected void onDataLoaded(Action action, PreviewData data) {
        // A null data or missing file leaves the renderer untouched.
        if (data != null && viewModel.getPreviewFile() != null) {
            pdfView.initWithFile(viewModel.getPreviewFile(), PdfQuality.NORMAL);
        }
    }

    @Override
    protected void onMenuRefresh() {
        super.onMenuRefresh();
        PreviewData data = viewModel.getData();
        // Send also needs send data, because the click handler builds its navigation bundle from
        // it.
        boolean loaded = data != null && viewModel.getPreviewFile() != null;
        setMenuItemVisible(R.id.action_preview_print, loaded && data.hasFlag(1));
        setMenuItemVisible(R.id.action_preview_send, loaded && data.hasFlag(2) && data.getSendData() != null);
        setMenuItemVisible(R.id.action_preview_share, loaded && data.hasFlag(4));
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        PreviewData data = viewModel.getData();
        // Clicks before the file exists go to the base handling, so no action runs against a
        // missing file.
        if (data == null || viewModel.getPreviewFile() == null) {
            return super.onMenuItemClick(item);
        }
        if (item.getItemId() == R.id.action_preview_print) {
            // Print and share failures are caught, logged when logging is on and shown as a
            // snackbar, and the click still counts as handled.
            try {
                PrintUtils.printFile(requireContext(), viewModel.getPreviewFile().getName(), viewModel.getPreviewFile());
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable(getLogTag(), "print()", e);
                SnackbarHelper.showMessage(requireActivity(), getString(R.string.preview_print_failed));
            }
            return true;
        } else if (item.getItemId() == R.id.action_preview_send) {
            // The send data becomes the arguments of the mail screen.
            getNavigator().navigate(requireActivity(), "preview/send", data.getSendData().toBundle());
            return true;
        } else if (item.getItemId() == R.id.action_preview_share) {
            try {
                // Shares the cached file as a PDF stream through the system chooser.
                new ShareCompat.IntentBuilder(requireActivity())
                        .setStream(FileUtils.getUriForFile(requireContext(), viewModel.getPreviewFile()))
                        .setType("application/pdf")
                        .startChooser();
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable(getLogTag(), "share()", e);
                SnackbarHelper.showMessage(requireActivity(), getString(R.string.preview_share_failed));
            }
            return true;
        }
        return super.onMenuItemClick(item);
    }
}
