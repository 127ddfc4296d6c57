/*
 * Turns a ScanFlow scan result into a File: either the PDF already in the result, or, with OCR
 * enabled, a new PDF whose pages carry a text layer built from each enhanced page image. Callers
 * configure it through the chained setters and then either call start, which runs execute on a new
 * thread, or call execute directly to block. The listener is held weakly; progress, result and
 * error callbacks are posted to the main thread. On first OCR use the German trained data is
 * copied from assets into external storage.
 */
package app.ocr;

import android.content.Context;

import com.geniusscansdk.core.LicenseException;
import com.geniusscansdk.core.ProcessingException;
import com.geniusscansdk.ocr.OCREngineProgressListener;
import com.geniusscansdk.ocr.OcrConfiguration;
import com.geniusscansdk.ocr.OcrException;
import com.geniusscansdk.ocr.OcrProcessor;
import com.geniusscansdk.ocr.OcrResult;
import com.geniusscansdk.pdf.PDFDocument;
import com.geniusscansdk.pdf.PDFGenerator;
import com.geniusscansdk.pdf.PDFGeneratorConfiguration;
import com.geniusscansdk.pdf.PDFGeneratorError;
import com.geniusscansdk.pdf.PDFPage;
import com.geniusscansdk.pdf.PDFSize;
import com.geniusscansdk.scanflow.ScanResult;
import com.renrarex.online.core.App;

import app.contract2.ApiError;
import app.contract2.Result;
import app.log.AppLog;
import app.util.AppIntents;
import app.util.DateTimeUtils;
import app.util.MutableValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class OcrHelper
{
	/*
	 * implements a background task to process scan we got from ScanFlow
	 * supports OCR (optical character recognition) to produce searchable PDF
	 * if OCR feature is disabled, just return imported file
	 */

	private static final String[] languageCodes =
			{
					"deu"
			};

	/**
	 * Asset names copied into the tessdata directory by getTessdataDir; the OCR configuration
	 * receives languageCodes separately.
	 */
	private static final String[] trainedDataFiles =
			{
					"deu.traineddata"
			};

	/**
	 * Weak so this helper does not keep the listener alive; each callback site re-reads it and
	 * skips delivery once it is cleared. start and runInBackground dereference this reference, so
	 * setListener must be called before start.
	 */
	private WeakReference<OcrListener> listener;

	private ScanResult scanResult;
	private boolean ocrEnabled;
	/**
	 * Volatile because start sets it on the caller thread while runInBackground clears it on the
	 * worker thread.
	 */
	private volatile boolean running;

	public OcrHelper setListener(OcrListener value)
	{
		listener = new WeakReference<>(value);
		return this;
	}

	public OcrHelper setScanResult(ScanResult value)
	{
		scanResult = value;
		return this;
	}

	public OcrHelper setOcrEnabled(boolean value)
	{
		ocrEnabled = value;
		return this;
	}

	// trained data files
	// we need to copy in this storage
	// so OCR processor can access them
	private File getTessdataDir(Context context) throws IOException
	{
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("OcrHelper", "getTessdataDir()");
		}
		File storageDir = context.getExternalFilesDir(null);
		String relTessDir = "tessdata";
		File tessDir = new File(storageDir, relTessDir);
		// Files are copied only when the dir is absent, into a temp dir that is renamed once all
		// files are copied, so an existing dir is complete.
		if (!tessDir.exists()) {
			File tmpDir = new File(storageDir, relTessDir + ".tmp");
			boolean success;
			// A false result is only logged; if a tmp dir was left by an interrupted earlier copy,
			// mkdir returns false and the files below are overwritten inside it.
			success = tmpDir.mkdir();
			if (!success) {
				if (AppLog.isLoggingEnabled()) {
					AppLog.warn("OcrHelper", "getTessdataDir() => mkdir() returned false");
				}
			}
			for (String fileName: trainedDataFiles) {
				String filePath = tmpDir + "/" + fileName;
				File outputFile = new File(filePath);
				try (InputStream inputStream = context.getAssets().open(fileName);
					 OutputStream outputStream = new FileOutputStream(outputFile)) {
					// Copies in 1024-byte chunks until read returns -1 at end of the asset.
					byte[] buffer = new byte[1024];
					int length = inputStream.read(buffer);
					while (length != -1) {
						outputStream.write(buffer, 0, length);
						length = inputStream.read(buffer);
					}
				}
			}
			// A failed rename throws, which processOcr reports with code -2.
			if (!tmpDir.renameTo(tessDir)) {
				throw new IOException("renameTo() returned false");
			}
		}
		return tessDir;
	}

	/**
	 * Every callback carries the requestId given to start, so a receiver can tell runs apart;
	 * onOcrProgress receives the overall percentage computed in processOcr.
	 */
	public interface OcrListener
	{
		void onOcrStart(int requestId, boolean ocrEnabled);
		void onOcrError(int requestId, ApiError error);
		void onOcrReady(int requestId, Result<File> result);
		void onOcrProgress(int requestId, int value);
	}

	public void start(int requestId)
	{
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("OcrHelper", "enqueue()");
		}
		// A second start while a run is in progress only logs a warning, and its requestId gets no
		// callbacks.
		if (!running) {
			running = true;
			OcrListener listener = this.listener.get();
			if (listener != null) {
				// onOcrStart fires on the calling thread, before the background thread starts.
				listener.onOcrStart(requestId, ocrEnabled);
			}
			new Thread(() -> runInBackground(requestId)).start();
		}
		else {
			if (AppLog.isLoggingEnabled()) {
				AppLog.warn("OcrHelper", "enqueue() => already running");
			}
		}
	}

	/**
	 * Runs on the calling thread; any Exception from either path becomes a failed Result with code
	 * -1 and the exception message instead of being thrown.
	 */
	public Result<File> execute(int requestId)
	{
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("OcrHelper", "execute()");
		}
		Result<File> result = null;
		try {
			result = ocrEnabled? processOcr(requestId, scanResult) : processScan(scanResult);
		}
		catch (Exception ex) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("OcrHelper", "execute()", ex);
			}
			result = new Result<>(-1, ex.getMessage());
		}
		return result;
	}

	private void runInBackground(int requestId)
	{
		Result<File> result = execute(requestId);
		// Cleared before the callbacks are posted, so a listener may call start again from
		// onOcrReady or onOcrError.
		running = false;
		OcrListener listener = this.listener.get();
		if (listener != null) {
			// isNotFailed picks between onOcrReady, which gets the whole Result, and onOcrError,
			// which gets only its ApiError.
			if (result.isNotFailed()) {
				AppIntents.runOnMainThread(() -> deliverResult(listener, requestId, result));
			} else {
				AppIntents.runOnMainThread(() -> deliverError(listener, requestId, result));
			}
		}
	}

	private static void deliverResult(OcrListener listener, int requestId, Result<File> result)
	{
		listener.onOcrReady(requestId, result);
	}

	private static void deliverError(OcrListener listener, int requestId, Result<File> result)
	{
		listener.onOcrError(requestId, result.getError());
	}

	/**
	 * Without OCR the scan's own pdfFile is returned unchanged; a null file gives error code -12.
	 */
	private Result<File> processScan(ScanResult scanResult)
	{
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("OcrHelper", "processScan()");
		}
		Result<File> result = new Result<File>();
		File file = scanResult.pdfFile;
		if (file != null) {
			result.withData(file);
		}
		else
		{
			result.withErrorCode(-12); // no PDF file
		}
		return result;
	}

	/**
	 * Process scans to PDF
	 * enrich PDF with full-text information (OCR)
	 * the PDF is written as a temporary file to the external cache dir
	 **/
	private Result<File> processOcr(int requestId, ScanResult scanResult) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("OcrHelper", String.format("processOcr() => file: %s, scans: %s", scanResult.pdfFile, scanResult.scans.size()));
		}
		Result<File> result = new Result<>();
		try {
			// Copies trained data on first use; IO failures here land in the IOException handler.
			File jandexPath = getTessdataDir(App.getAppContext());
			PDFSize pageSize = new PDFSize(8.27f, 0.0); // A4
			// A MutableValue because the anonymous listener can only capture effectively final
			// locals, yet must see the page index the loop advances.
			final MutableValue<Integer> currentPage = new MutableValue<>(0);
			final int totalPage = scanResult.scans.size();
			OcrConfiguration config = new OcrConfiguration(Arrays.asList(languageCodes), jandexPath);
			OCREngineProgressListener progressListener = new OCREngineProgressListener() {
				@Override
				public void updateProgress(int progress) {
					OcrListener listener = OcrHelper.this.listener.get();
					if (listener != null) {
						AppIntents.runOnMainThread(() -> reportProgress(listener, requestId, currentPage, progress, totalPage));
					}
				}
				private static void reportProgress(OcrListener listener, int requestId, MutableValue<Integer> currentPage, int progress, int totalPage) {
					// Converts per-page progress into an overall percentage by integer division:
					// with 4 pages, page index 2 and progress 50, (2 * 100 + 50) / 4 = 62.
					int scaled = (currentPage.getValue() * 100 + progress) / totalPage;
					listener.onOcrProgress(requestId, scaled);
				}
			};
			OcrProcessor processor = new OcrProcessor(App.getAppContext(), config, progressListener);
			ArrayList<PDFPage> pages = new ArrayList<>();
			for(ScanResult.Scan scan : scanResult.scans) {
				currentPage.setValue(scanResult.scans.indexOf(scan));
				if (AppLog.isLoggingEnabled()) {
					AppLog.debug("OcrHelper", String.format("processOcr() => process page %s of %s", currentPage.getValue(), totalPage));
				}
				OcrResult ocrResult = processor.processImage(scan.enhancedImageFile);
				// Each page is built from the enhanced image path plus the text layout OCR found
				// on that image.
				pages.add(new PDFPage(scan.enhancedImageFile.getAbsolutePath(), pageSize, ocrResult.textLayout));
			}
			String timestamp = DateTimeUtils.currentFileTimestamp();
			// Named after the current timestamp in the external cache dir, and the same timestamp
			// is the document title.
			File outputFile = new File(App.getAppContext().getExternalCacheDir(), timestamp + ".pdf");
			String title = timestamp;
			Date modifiedDate = new Date();
			Date creationDate = new Date();
			PDFDocument document = new PDFDocument(title, null, null, modifiedDate, creationDate, pages);
			OcrLogger logger = new OcrLogger();
			PDFGeneratorConfiguration pdfConfig = new PDFGeneratorConfiguration(null, false);
			PDFGenerator generator = PDFGenerator.createWithDocument(document, pdfConfig, null, logger);
			PDFGeneratorError error = generator.generatePDF(outputFile.getAbsolutePath());
			// Each generator error is mapped to its own negative code, from -6 for INTERNAL to -11
			// for CODEINVALIDINPUT.
			switch (error) {
				case SUCCESS:
					result.withData(outputFile);
					break;
				case INTERNAL:
					result.withErrorCode(-6);
					break;
				case FILENOTFOUND:
					result.withErrorCode(-7);
					break;
				case PROCESSORERROR:
					result.withErrorCode(-8);
					break;
				case INVALIDPAGESIZE:
					result.withErrorCode(-9);
					break;
				case INVALIDPASSWORD:
					result.withErrorCode(-10);
					break;
				case CODEINVALIDINPUT:
					result.withErrorCode(-11);
					break;
			}
			// On any non-success result the partly written output file is removed.
			if (error != PDFGeneratorError.SUCCESS)
				outputFile.delete();
		}
		catch(IOException ex) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("OcrHelper", "processOcr()", ex);
			}
			// Each caught exception replaces the result with its own code: -2 IO (including
			// tessdata copy and rename), -3 OCR, -5 license, -4 processing; other exceptions
			// propagate to execute, which reports -1.
			result = new Result<>(-2, ex.getLocalizedMessage());
		}
		catch (OcrException ex) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("OcrHelper", "processOcr()", ex);
			}
			result = new Result<>(-3, ex.getLocalizedMessage());
		}
		catch (LicenseException ex) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("OcrHelper", "processOcr()", ex);
			}
			result = new Result<>(-5, ex.getLocalizedMessage());
		}
		catch (ProcessingException ex) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("OcrHelper", "processOcr()", ex);
			}
			result = new Result<>(-4, ex.getLocalizedMessage());
		}
		return result;
	}

}
