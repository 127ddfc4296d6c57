package pdf;

import android.content.Context;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import app.log.AppLog;
import app.print.PrintListener;

/**
 * Renders an HTML page into a PDF file: the HTML is loaded into an off-screen WebView and its
 * print document adapter writes the pages (A4) into a file in the cache folder. The listener
 * receives the file, or an error code and message. Must be started on the main thread.
 */
public class HtmlPdfPrinter {
    private String html = "";
    private String fileName = "";
    private PrintListener listener;
    // Keeps the WebView alive until the document is written
    private WebView webView;

    public HtmlPdfPrinter setHtml(String html) {
        this.html = html;
        return this;
    }

    public HtmlPdfPrinter setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public HtmlPdfPrinter setListener(PrintListener listener) {
        this.listener = listener;
        return this;
    }

    public void print(Context context) {
        try {
            String name = (fileName == null || fileName.isEmpty()) ? "print_" + System.currentTimeMillis() + ".pdf" : fileName;
            File file = new File(context.getCacheDir(), name.endsWith(".pdf") ? name : name + ".pdf");
            webView = new WebView(context);
            webView.getSettings().setAllowFileAccess(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    writePdf(view, file);
                }
            });
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        } catch (Exception ex) {
            fail(-1, ex.getMessage());
        }
    }

    private void writePdf(WebView view, File file) {
        try {
            PrintDocumentAdapter adapter = view.createPrintDocumentAdapter(file.getName());
            PrintAttributes attributes = new PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .build();
            adapter.onStart();
            adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
                @Override
                public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                    try {
                        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file,
                                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
                        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                close(descriptor);
                                adapter.onFinish();
                                if (webView != null) webView.destroy();
                                webView = null;
                                if (listener != null) listener.onPrintToPdfSucceed(file);
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                close(descriptor);
                                adapter.onFinish();
                                fail(-3, String.valueOf(error));
                            }

                            @Override
                            public void onWriteCancelled() {
                                close(descriptor);
                                adapter.onFinish();
                                fail(-4, "cancelled");
                            }
                        });
                    } catch (Exception ex) {
                        fail(-2, ex.getMessage());
                    }
                }

                @Override
                public void onLayoutFailed(CharSequence error) {
                    fail(-3, String.valueOf(error));
                }

                @Override
                public void onLayoutCancelled() {
                    fail(-4, "cancelled");
                }
            }, null);
        } catch (Exception ex) {
            fail(-2, ex.getMessage());
        }
    }

    private void close(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (Exception ignore) {
        }
    }

    private void fail(int code, String message) {
        if (AppLog.isLoggingEnabled()) AppLog.warn("HtmlPdfPrinter", "print() => " + code + " " + message);
        if (webView != null) webView.destroy();
        webView = null;
        if (listener != null) listener.onPrintToPdfFailed(code, message);
    }
}
