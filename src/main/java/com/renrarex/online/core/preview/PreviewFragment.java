package com.renrarex.online.core.preview;

import app.print.PrintPreviewViewModel;

/**
 * Route "preview": the PDF of a document, printed through Android printing.
 */
public class PreviewFragment extends BasePreviewFragment<PrintPreviewViewModel> {

    @Override
    protected String getLogTag() {
        return "PreviewFragment";
    }

    @Override
    protected Class<PrintPreviewViewModel> getViewModelClass() {
        return PrintPreviewViewModel.class;
    }
}
