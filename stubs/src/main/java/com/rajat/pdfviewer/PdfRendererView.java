// Stand-in for the PDF viewer widget (io.github.afreakyelf:Pdf-Viewer 1.x), whose 1.x API no registry here serves (2.1.1 is served but has no PdfQuality and needs Compose and Material 1.11): a view that shows each page of a PDF file.
package com.rajat.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.rajat.pdfviewer.util.PdfQuality;

import java.io.File;
import java.io.IOException;

public class PdfRendererView extends ScrollView {

    private final LinearLayout pages;

    public PdfRendererView(Context context) {
        this(context, null);
    }

    public PdfRendererView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows every page of the file, one under the other.
     */
    public void initWithFile(File pdf, PdfQuality quality) {
        pages.removeAllViews();
        int width = Math.max(getWidth(), 360) * quality.getRatio();
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            int pageCount = renderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    int height = Math.max(1, page.getHeight() * width / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(getContext());
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    pages.addView(image);
                }
            }
        } catch (IOException | RuntimeException | LinkageError ex) {
            // a file the platform can't render, or a host without the platform's renderer (a
            // JVM's own FileDescriptor under Robolectric), shows no pages; the view reports no
            // error to its host
            pages.removeAllViews();
        }
    }
}
