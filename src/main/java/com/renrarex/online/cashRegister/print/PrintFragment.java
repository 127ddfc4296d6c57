/*
 * Previews a generated document and lets the user print or share it. readArguments hands the
 * PrintData from the "previewData" argument to PrintViewModel for background printing. onDataFill
 * then shows the output file as a PDF or an image, updates the title and shows the queued
 * messages. The print and share menu actions both work on the view model's output file, while the
 * on-screen print button asks the view model for a preview instead. Back navigation jumps to a
 * fixed point in the register navigator rather than going one step back.
 */
package com.renrarex.online.cashRegister.print;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ShareCompat;

import app.ui.SnackbarHelper;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.base.BaseDataFragment;
import com.rajat.pdfviewer.PdfRendererView;

import print.PrintData;
import print.PrintViewModel;

import app.log.AppLog;
import app.util.FileHelper;
import app.util.FileUtils;
import app.util.GuiUtils;
import app.print.PrintUtils;
import app.cashregister4.CashRegisterViewModel;

import java.net.URLConnection;

import com.rajat.pdfviewer.util.PdfQuality;

import ui.helpers.ViewModelHelper;

public class PrintFragment extends BaseDataFragment<PrintViewModel, PrintData> {

    private CashRegisterViewModel parentViewModel;
    private TextView printView;
    private ImageView imageView;
    private PdfRendererView pdfView;

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);

        // Without a "previewData" entry no print job starts and only an error is shown.
        if (args == null || !args.containsKey("previewData")) {
            showError(getString(R.string.error_no_data));
        } else {
            parentViewModel.setSearchQuery(getString(
                    R.string.cash_register_print_title, getString(R.string.document)));

            // The title set here is generic; onDataFill replaces it with the view model's own
            // title once the output is ready.
            viewModel.printInBackground((PrintData) args.getParcelable("previewData"));
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        pdfView = view.findViewById(R.id.pdf_preview);
        imageView = view.findViewById(R.id.iv_preview);
        printView = (TextView) GuiUtils.setOnClickById(view, R.id.tv_print_receipt, this);

        parentViewModel.setSearchQuery(getString(R.string.cash_register_print_title, getString(R.string.document)));
    }

    protected void print() {
        try {
            // The file type is read from the output file: a PDF goes to printFile, an image to
            // printWithHelper, and any other type is skipped without a message.
            FileHelper.FileInfo fileInfo = new FileHelper().parseFileOrEmpty(requireContext(), viewModel.getOutputFile());

            if (fileInfo.isPdf()) {
                PrintUtils.printFile(requireContext(),
                        viewModel.getValue().getReference(),
                        viewModel.getOutputFile());
            } else if (fileInfo.isImage()) {
                PrintUtils.printWithHelper(requireContext(),
                        viewModel.getValue().getReference(),
                        viewModel.getOutputFile());
            }
        } catch (Exception e) {
            // Any failure is logged and reported in a snackbar instead of propagating.
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("BasePrintFragment", "print()", e);

            SnackbarHelper.showMessage(requireActivity(), getString(R.string.preview_print_failed));
        }
    }

    protected void share() {
        try {
            new ShareCompat.IntentBuilder(requireActivity())
                    .setStream(FileUtils.getUriForFile(requireContext(), viewModel.getOutputFile()))
                    .setType(URLConnection.guessContentTypeFromName(viewModel.getOutputFile().getName()))
                    .startChooser();
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("BasePrintFragment",
                        "share()", e);

            SnackbarHelper.showMessage(requireActivity(), getString(R.string.preview_share_failed));
        }
    }

    @Override
    protected void onDataFill(String reference, PrintData value) {
        FileHelper.FileInfo fileInfo = new FileHelper().parseFileOrEmpty(requireContext(), viewModel.getOutputFile());

        if (fileInfo.isPdf()) {
            pdfView.initWithFile(viewModel.getOutputFile(), PdfQuality.NORMAL);
            pdfView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else if (fileInfo.isImage()) {
            pdfView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            // decodeFile returns null when the file cannot be decoded, which leaves the image view
            // empty.
            Bitmap bitmap = BitmapFactory.decodeFile(fileInfo.getPath());

            imageView.setImageBitmap(bitmap);
        } else {
            // Unsupported types leave both preview views as they were and only show a message.
            SnackbarHelper.showMessage(requireActivity(), getString(R.string.preview_file_not_supported));
        }

        parentViewModel.setSearchQuery(getString(R.string.cash_register_print_title, viewModel.getTitle()));
        // The print button is visible only when the print data has flag 8.
        printView.setVisibility(viewModel.getValue().hasFlag(8) ?
                View.VISIBLE :
                View.GONE);

        // Both lists hold string resource ids: page messages are shown with showMessage and option
        // messages with showInfo. Each list is cleared after display so that a later fill does not
        // show them again.
        for (int message : viewModel.getSelectedPages()) {
            SnackbarHelper.showMessage(requireActivity(), getString(message));
        }

        viewModel.getSelectedPages().clear();

        for (int message : viewModel.getSelectedOptions()) {
            SnackbarHelper.showInfo(requireActivity(), getString(message));
        }

        viewModel.getSelectedOptions().clear();

        super.refreshState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cash_register_print;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_cash_register_print;
    }

    @Override
    protected PrintViewModel createViewModel() {

        // parentViewModel is set here; readArguments, initViews, onDataFill and navigateBack
        // dereference it without a null check, so they depend on this running first.
        parentViewModel = ViewModelHelper
                .getCustomerViewModel(requireParentFragment());

        return super.createViewModel();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view == printView) {
            // The button calls showPreview on the view model with the parent register rather than
            // calling print().
            selectDocument();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // While the progress indicator is showing, share and print selections are not consumed
        // here and fall through to the base handler.
        if (menuItem.getItemId() == R.id.action_share && !progressHelper.isShowing()) {
            share();
        } else if (menuItem.getItemId() == R.id.action_print && !progressHelper.isShowing()) {
            print();
        } else {
            return super.onOptionsItemSelected(menuItem);
        }

        return true;// true if consumed
    }

    private void selectDocument() {
        viewModel.showPreview(requireContext(), parentViewModel);
    }

    @Override
    protected Class<PrintViewModel> getViewModelClass() {
        return PrintViewModel.class;
    }

    @Override
    public void navigateBack() {
        // This returns to a fixed point in the navigator's tree instead of trying backOnce as the
        // payment screens do.
        parentViewModel.getNavigator().backToTree(1000);
    }
}
