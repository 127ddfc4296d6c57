/*
 * Turns a PrintData into a PDF, optionally uploads it to the backend, and reports progress through
 * the wrapped view model under the "load" and "update" keys. printInBackground starts a thread
 * that runs dispatchPrintData, which picks a source by data type. An asset is filled in and
 * rendered on the main thread, and HtmlPdfPrinter reports back through onPrintToPdfSucceed or
 * onPrintToPdfFailed, each of which moves to a new thread. A file is uploaded directly. outputFile
 * is the shared state: once it is set, later loads skip rendering. Printer results arrive through
 * onSuccess and onFailure, and showPreview hands outputFile to ReceiptPrinter.
 */
package print;

import android.content.Context;

import com.renrarex.online.core.App;

import app.cashregister4.CashRegisterViewModel;
import app.contract2.ApiError;
import app.contract2.Result;
import app.log.AppLog;
import pdf.HtmlPdfPrinter;
import app.print.PrintListener;
import app.print.PrintUtils;
import app.util.AppIntents;
import app.util.DateTimeUtils;
import app.viewmodel.DataViewModel;
import app.viewmodel.ValueViewModel;
import app.network.BackendRequest;
import settings.CashRegisterSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintViewModel extends DataViewModel<PrintData> implements PrintListener, ReceiptPrinter.Callback {
    /**
     * Set true by onSuccess and false by onFailure.
     */
    private boolean printerSelected;
    protected File outputFile;
    /**
     * Replaced by the list that onFailure receives, and emptied in place by onSuccess.
     */
    private ArrayList<Integer> selectedPages = new ArrayList<>();
    private ArrayList<Integer> selectedOptions = new ArrayList<>();

    @Override
    protected void onAction(String name) {
    }


    private void startPrint(String content, PrintData data){
        // Rendering is asynchronous. The PDF is named after the data address, and the result comes
        // back to this object's onPrintToPdfSucceed or onPrintToPdfFailed.
        new HtmlPdfPrinter()
            .setHtml(content)
            .setFileName(data.getAddress())
            .setListener(this)
            .print(App.getAppContext())
        ;
    }

    /**
     * Uploads against the data currently held by the view model. A NullPointerException during the
     * upload is logged and reported as error code -2.
     */
    private void uploadPdf(File pdf) {
        try {
            uploadData(getValue(), pdf);
        } catch (NullPointerException e) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("PrintViewModel", "onPrintToPdfSucceed()", e);
            viewModel.setErrorCode(-2);
        }
    }

    private void dispatchPrintData(PrintData data) {
        // Taken before the pending state replaces it: a set outputFile after a failed load means
        // the upload failed.
        boolean uploadFailed = isFailed() && outputFile != null;
        viewModel.setPending("load", false);
        // A non-null outputFile means a PDF was already produced, so a later load only reports
        // ready, or uploads it again after a failed upload, and does not render again.
        if (uploadFailed) {
            uploadPdf(outputFile);
        } else if (outputFile == null) {
            ((ValueViewModel) viewModel).setValue(data);
            // Type 1 renders an HTML asset, type 2 uploads an existing file, and type 3 runs
            // createFromUrl. Any other type fails with code -100.
            switch (data.getType()) {
                case 2:
                    createFromFile(data);
                    break;
                case 1:
                    createFromAsset(data);
                    break;
                case 3:
                    createFromUrl(data);
                    break;
                default:
                    viewModel.setError(new ApiError(-100, "invalid print data type"));
                    break;
            }

        } else {
            viewModel.setReady("load");
        }
    }

    /**
     * The backend request runs on the calling thread, so every caller reaches this method from a
     * background thread.
     */
    private void uploadData(PrintData data, File pdfFile) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("PrintViewModel", "uploadData()");
        // Set before the upload, so a failed upload still leaves the file for print and share.
        outputFile = pdfFile;
        // When the data is not enabled, the PDF is kept locally and the load is marked ready
        // without contacting the backend.
        if (data.isEnabled()) {
            try {
                JSONObject parameters = new JSONObject()
                    .put("recordDate", DateTimeUtils.nowIso())
                    .put("file", data.getAddress().isEmpty() ? pdfFile.getName() : data.getAddress());
                // Tags are sent only when there are attachments.
                if (data.getAttachments().size() > 0) parameters.put("tags", new JSONArray(data.getAttachments()));
                Result response = new BackendRequest()
                    .setUrl("file/upload")
                    .setMultiPartFileBody(parameters, "file", pdfFile)
                    .post()
                    .execute();
                if (response.isNotFailed()) {
                    viewModel.setReady("load");
                } else {
                    viewModel.setError(response.getError());
                }
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("PrintViewModel", "uploadData()", e);
                viewModel.setErrorCode(-8);
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("PrintViewModel", "uploadData()", e);
                viewModel.setErrorCode(-2);
            }
        } else {
            // do not upload PDF, but inform render ready
            viewModel.setReady("load");
        }
    }

    private void createFromAsset(PrintData data) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("PrintViewModel", "createFromAsset()");
        // The asset named by the title is loaded, and its two Fira Sans font URLs are pointed at
        // the app's bundled font resources.
        String content = PrintUtils.loadAsset(App.getAppContext(), data.getTitle())
            .replace("url('FiraSans-Regular.ttf')", "url('file:///android_res/font/fira_sans_regular.otf')")
            .replace("url('FiraSans-Medium.ttf')", "url('file:///android_res/font/fira_sans_semi_bold.otf')")
            ;
        // Every occurrence of each extras key is replaced by its value, in map iteration order.
        // For example, an entry "{total}" → "12.50" turns "{total}" into "12.50".
        for (Map.Entry<String, String> item : data.getExtras().entrySet()) {
            content = content.replace(item.getKey(), item.getValue());
        }
        // A final copy is needed because content is reassigned in the loop, and the lambda can
        // only capture an effectively final variable.
        final String contentCopy = content;
        // This method runs on a background thread, while rendering is started on the main thread.
        AppIntents.runOnMainThread(() -> {
            startPrint(contentCopy, data);
        });
    }

    private void createFromFile(PrintData data) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("PrintViewModel", "createFromFile()");
        // The title is treated as the path of an existing PDF, which is uploaded without
        // rendering.
        uploadData(data, new File(data.getTitle()));
    }

    private void createFromUrl(PrintData data) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("PrintViewModel", "createFromUrl()");
    }


    /**
     * Run print in background
     * @param data {@link PrintData}
     */
    public void printInBackground(PrintData data) {
        // A load starts only from the loaded or failed state, so a call made while a load is
        // pending is dropped.
        if (isLoaded() || isFailed()) {
            new Thread(() -> runLoad(data)).start();
        }
    }

    @Override
    public void onFailure(int errcode, int printerHash, ArrayList<Integer> selectedPages, ArrayList<Integer> selectedOptions) {
        
        // The printer's page and option selections are kept so that the next print can reuse them.
        this.selectedPages = selectedPages;
        this.selectedOptions = selectedOptions;
        this.printerSelected = false;
        
        viewModel.setReady("update");
    }

    @Override
    public void onPrintToPdfFailed(int errcode, String errmsg) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("PrintViewModel", "onPrintToPdfFailed()");
        new Thread(() -> reportError(errcode, errmsg)).start();
    }

    @Override
     public void onPrintToPdfSucceed(File pdfFile) {
         if (AppLog.isLoggingEnabled()) AppLog.debug("PrintViewModel", "onPrintToPdfSucceed()");
         // Moves to a new thread because uploadData performs a blocking network request.
         new Thread(() -> uploadPdf(pdfFile)).start();
    }

    @Override
    public void onSuccess(int pageCount, Object optionSet, ArrayList<Integer> selectedOptions) {
        // The list is cleared in place, so any reference previously obtained from getSelectedPages
        // also becomes empty.
        this.selectedPages.clear();
        this.selectedOptions = selectedOptions;
        this.printerSelected = true;
        
        viewModel.setReady("update");
    }

    private void reportError(int errcode, String errmsg) {
        viewModel.setError(new ApiError(errcode, errmsg));
    }

    private void runLoad(PrintData data) {
        dispatchPrintData(data);
    }
    
    
    public ArrayList<Integer> getSelectedPages() {
        return selectedPages;
    }
    
    public File getOutputFile() {
        return outputFile;
    }
    
    public String getTitle(){
        return getValue().getReference();
    }
    
    public ArrayList<Integer> getSelectedOptions(){
        return selectedOptions;
    }
    
    public void showPreview(Context ctx, CashRegisterViewModel reg){
        // The current receipt settings provide the printer, and outputFile stays null until
        // uploadData has run at least once.
        CashRegisterSettings settings = reg.getReceiptState().getValue();
        new ReceiptPrinter(this).printPdfAsync(ctx, settings.getReceiptPrinter(), getValue().getColor(), outputFile);
    }
}
