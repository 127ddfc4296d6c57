/*
 * Turns a file or content uri into a FileInfo describing a local file: its path, base name,
 * extension, MIME type and size, or an error code. File uris are read in place, content uris are
 * resolved to a data path or copied into the external cache dir, and JPEG or PNG images may be
 * shrunk to a maximum edge length. startParse runs this on a new thread and hands the result and
 * progress steps to a listener on the main thread, while parseUriOrEmpty and parseFileOrEmpty
 * return the result directly. The size limits are read while parsing, so they are set before a
 * parse starts.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.BuhlData.MeinBuero2.R;

import app.log.AppLog;
import document.DocumentInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads files from uris into the cache and reads information about them
 */
public class FileHelper {

    /**
     * Result codes kept in FileInfo: zero means success and every failure is negative;
     * getErrorMessageRes gives only copy failure and oversize their own messages.
     */
    private static final int RES_ERROR_NONE = 0;
    private static final int RES_ERROR_LOADING = -1;
    private static final int RES_ERROR_UNKNOWN_URI_SCHEME = -2;
    private static final int RES_ERROR_FILE_NOT_FOUND = -3;
    private static final int RES_ERROR_CONTENT_NOT_FOUND = -4;
    private static final int RES_ERROR_COPY_FAILED = -5;
    private static final int RES_ERROR_DATA_NOT_FOUND = -6;
    private static final int RES_ERROR_EMPTY_FILE_NAME = -7;
    private static final int RES_ERROR_EMPTY_LINK = -8;
    private static final int RES_ERROR_SIZE_TOO_BIG = -9;
    private static final int RES_ERROR_RESIZE_FAILED = -10;

    /**
     * Steps passed to onProgress: copying begins, image loading for resize begins, and bitmap
     * scaling begins.
     */
    private static final int PROGRESS_START = 1;
    private static final int PROGRESS_RESIZE = 2;
    private static final int PROGRESS_COMPRESS = 3;

    /**
     * Bytes read per iteration when copyFile streams content into the cache.
     */
    private static final int COPY_BUF_SIZE = 8192;

    private static final String RES_SCHEME_FILE = "file";
    private static final String RES_SCHEME_CONTENT = "content";

    private static final String EXTENSION_JPG = ".jpg";
    private static final String EXTENSION_JPEG = ".jpeg";
    private static final String EXTENSION_PNG = ".png";
    private static final String EXTENSION_PDF = ".pdf";
    private static final String EXTENSION_DOC = ".doc";
    private static final String EXTENSION_DOCX = ".docx";
    private static final String EXTENSION_XLS = ".xls";
    private static final String EXTENSION_XLSX = ".xlsx";

    private static final String MIME_TYPE_JPEG = "image/jpeg";
    private static final String MIME_TYPE_PNG = "image/png";
    private static final String MIME_TYPE_PDF = "application/pdf";
    private static final String MIME_TYPE_DOC = "application/msword";
    private static final String MIME_TYPE_DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    private static final String MIME_TYPE_XLS = "application/vnd.ms-excel";
    private static final String MIME_TYPE_XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    /**
     * Information about some file
     */
    public static class FileInfo {

        /**
         * Set on failure; in that case path, MIME type, extension and base name stay null and size
         * stays 0.
         */
        private int errorCode;

        private String path;
        private String mimeType;
        private long size;
        private String extension;
        private String baseName;

        public FileInfo(int errorCode) {
            this.errorCode = errorCode;
        }

        /**
         * Fills the fields only if the file exists and passes the size check; a maxFileSize of
         * zero or less turns that check off.
         */
        public FileInfo(File file, long maxFileSize) {

            if (!file.exists()) {
                errorCode = RES_ERROR_FILE_NOT_FOUND;
            } else if ((maxFileSize > 0) && (file.length() > maxFileSize)) {
                errorCode = RES_ERROR_SIZE_TOO_BIG;
            } else {
                splitName(file.getName());
                path = file.getAbsolutePath();
                size = file.length();
                mimeType = detectMimeType(extension);
            }
        }

        /**
         * Keeps the text after the last slash, then splits at the last dot, e.g.
         * "report.final.pdf" gives base "report.final" and extension ".pdf", and ".profile" gives
         * an empty base with ".profile" as extension.
         */
        protected void splitName(String name) {
            int ixSlash = name.lastIndexOf("/");
            if (ixSlash >= 0 && name.length() > 1) name = name.substring(ixSlash + 1);

            int ixDot = name.lastIndexOf(".");
            if (ixDot == 0) {
                baseName = "";
                extension = name;
            } else if (ixDot > 0) {
                baseName = name.substring(0, ixDot);
                extension = name.substring(ixDot);
            } else {
                baseName = name;
                extension = "";
            }
        }

        /**
         * Lowercases first so ".JPG" matches; any unlisted extension yields an empty string rather
         * than null.
         */
        protected String detectMimeType(String extension) {

            String result = "";

            switch (extension.toLowerCase()) {
                case EXTENSION_JPG:
                case EXTENSION_JPEG:
                    result = MIME_TYPE_JPEG;
                    break;

                case EXTENSION_PNG:
                    result = MIME_TYPE_PNG;
                    break;

                case EXTENSION_PDF:
                    result = MIME_TYPE_PDF;
                    break;

                case EXTENSION_DOC:
                    result = MIME_TYPE_DOC;
                    break;

                case EXTENSION_DOCX:
                    result = MIME_TYPE_DOCX;
                    break;

                case EXTENSION_XLS:
                    result = MIME_TYPE_XLS;
                    break;

                case EXTENSION_XLSX:
                    result = MIME_TYPE_XLSX;
                    break;
            }

            return result;
        }

        public boolean isSuccess() {
            return (errorCode == RES_ERROR_NONE);
        }

        public boolean isPng() {
            return EXTENSION_PNG.equalsIgnoreCase(extension);
        }

        public boolean isJpeg() {
            return EXTENSION_JPG.equalsIgnoreCase(extension)
                    || EXTENSION_JPEG.equalsIgnoreCase(extension);
        }

        public boolean isPdf() {
            return EXTENSION_PDF.equalsIgnoreCase(extension);
        }

        public boolean isImage() {
            return isPng() || isJpeg();
        }

        public String getExtension() {
            return extension;
        }

        public long getSize() {
            return size;
        }

        public String getPath() {
            return path;
        }

        public String getMimeType() {
            return mimeType;
        }

        public boolean isPathEmpty() {
            return path.isEmpty();
        }

        public String getBaseName() {
            return baseName;
        }

        /**
         * Returns 0 on success so callers can tell there is nothing to show; all other codes fall
         * back to the generic load error string.
         */
        public int getErrorMessageRes() {
            switch (errorCode) {
                case RES_ERROR_COPY_FAILED: return R.string.document_error_copy_failed;
                case RES_ERROR_SIZE_TOO_BIG: return R.string.document_error_size_too_big;
                case RES_ERROR_NONE: return 0;
                default: return R.string.document_error_file_load;
            }
        }

        @Override
        public String toString() {
            // Shows the size in kilobytes, e.g. 2048 bytes as 2, and "-" when the size is 0, as it
            // is for error results.
            return String.format("FileInfo{path='%s', name='%s', extension='%s', mimeType='%s', "
                                    + "size=%skB, error=%s",
                                 path, baseName, extension, mimeType,
                                 size == 0 ? "-" : NumberUtils.format(size / 1024., -1, true),
                                 errorCode);
        }
    }

    /**
     * Callback interface to get information about the file loaded
     */
    public interface FileHelperListener {

        /**
         * Receives the final result, delivered on the main thread by parseAndNotify.
         */
        void onFileInfo(FileInfo info);

        /**
         * Receives one of the PROGRESS_ steps, delivered on the main thread.
         */
        void onProgress(int step);
    }

    /**
     * Set by startParse; while it is null, results and progress are computed but not reported.
     */
    private FileHelperListener listener;

    /**
     * Byte limit for loaded files; zero disables it.
     */
    private long maxFileSize;
    /**
     * Maximum width and height in pixels for images; zero disables resizing.
     */
    private int maxImageSize;

    public FileHelper() {
        super();
    }

    /**
     * Stores the listener before starting the worker thread, so the thread always sees it when it
     * reports.
     */
    public void startParse(FileHelperListener listener, Context context, Uri uri) {
        this.listener = listener;
        new Thread(() -> runParse(context, uri)).start();
    }

    private void runParse(Context context, Uri uri) {
        parseAndNotify(context, uri);
    }

    /**
     * Parses on the calling thread, then calls the listener directly if that is the main thread,
     * or posts the call there otherwise.
     */
    protected void parseAndNotify(Context context, Uri uri) {

        FileInfo info = parseUriOrEmpty(context, uri);

        if (listener != null) {
            if (AppLog.isLoggingEnabled()) AppLog.debug("FileHelper", String.format("onFileInfo(%s)", info));

            if (AppIntents.isMainThread()) {
                listener.onFileInfo(info);
            } else AppIntents.runOnMainThread(() -> reportFileInfo(info));
        }

    }

    private void reportFileInfo(FileInfo info) {
        listener.onFileInfo(info);
    }

    /**
     * Uses the same main-thread hand-off as parseAndNotify, so progress reaches the listener on
     * the main thread.
     */
    protected void notifyProgress(int step) {
        if (listener != null) {
            if (AppIntents.isMainThread()) {
                listener.onProgress(step);
            } else AppIntents.runOnMainThread(() -> reportProgress(step));
        }
    }

    private void reportProgress(int step) {
        listener.onProgress(step);
    }

    /**
     * Synchronous entry point; a null uri gives RES_ERROR_EMPTY_LINK instead of an exception.
     */
    public FileInfo parseUriOrEmpty(Context context, Uri uri) {

        if (uri != null) return dispatchUri(context, uri);

        if (AppLog.isLoggingEnabled()) AppLog.warn("FileHelper", "parse() => empty uri");

        return new FileInfo(RES_ERROR_EMPTY_LINK);
    }

    /**
     * Synchronous entry point for a local file; a null file gives RES_ERROR_EMPTY_LINK.
     */
    public FileInfo parseFileOrEmpty(Context context, File file) {

        if (AppLog.isLoggingEnabled()) AppLog.debug("FileHelper", "parse()");

        if (file != null) return parseFile(context, file);

        if (AppLog.isLoggingEnabled()) AppLog.warn("FileHelper", "parse() => empty file");

        return new FileInfo(RES_ERROR_EMPTY_LINK);
    }

    /**
     * Picks the parser by scheme: file uris are read in place, document uris are copied, and other
     * content uris are resolved through the DATA column.
     */
    protected FileInfo dispatchUri(Context context, Uri uri) {

        if (AppLog.isLoggingEnabled()) AppLog.debug("FileHelper", String.format("parseUri(%s)", uri));

        FileInfo result = null;

        String scheme = uri.getScheme();
        if (RES_SCHEME_FILE.equals(scheme)) {
            result = parseFile(context, new File(uri.getPath()));
        } else if (RES_SCHEME_CONTENT.equals(scheme)) {
            result = (DocumentsContract.isDocumentUri(context, uri))
                        ? parseDocument(context, uri)
                        : parseContent(context, uri);
        } else {
            if (AppLog.isLoggingEnabled()) AppLog.warn("FileHelper", "parseUri() => unknown scheme");
            result = new FileInfo(RES_ERROR_UNKNOWN_URI_SCHEME);
        }

        return result;
    }

    protected FileInfo parseContent(Context context, Uri uri) {

        if (AppLog.isLoggingEnabled()) AppLog.debug("FileHelper", "parseContent()");

        FileInfo result;
        // try-with-resources closes the cursor on every path, including the exception path.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The DATA column holds a file system path; a missing column or null value means
                // the content has no readable path.
                int ixData = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                if (ixData >= 0 && !cursor.isNull(ixData)) {
                    String path = cursor.getString(ixData);
                    result = parseFile(context, new File(path));
                } else {
                    if (AppLog.isLoggingEnabled()) AppLog.warn("FileHelper", "parseContent() => no path data found");
                    result = new FileInfo(RES_ERROR_DATA_NOT_FOUND);
                }
            } else {
                if (AppLog.isLoggingEnabled()) AppLog.warn("FileHelper", "parseContent() => not found");
                result = new FileInfo(RES_ERROR_CONTENT_NOT_FOUND);
            }
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("FileHelper", "parseContent()", ex);

            // Any failure during the query or the follow-up parse is reported as a generic loading
            // error.
            result = new FileInfo(RES_ERROR_LOADING);
        }

        return result;
    }

    /**
     * Names the target from DocumentInfo or from the uri, rejects oversized documents before
     * copying, then copies into the external cache dir and parses the copy.
     */
    protected FileInfo parseDocument(Context context, Uri uri) {

        if (AppLog.isLoggingEnabled()) AppLog.debug("FileHelper", "parseDocument()");

        FileInfo result;

        DocumentInfo documentInfo = DocumentInfo.fromUri(context, uri);
        String baseName;
        if (documentInfo != null) {
            baseName = documentInfo.getName();
        } else {
            // Without DocumentInfo the name comes from the last path segment cut after its last
            // colon, e.g. "primary:Download/scan.pdf" gives "Download/scan.pdf".
            baseName = uri.getLastPathSegment();
            if (baseName.contains(":")) baseName = baseName.substring(baseName.lastIndexOf(":") + 1);
        }

        // The early size check runs only when DocumentInfo exists and MimeTypes.isDocumentMimeType
        // accepts its MIME type; images are checked after resizing instead.
        if ((documentInfo != null)
                && MimeTypes.isDocumentMimeType(documentInfo.getMimeType())
                && (maxFileSize > 0)
                && (documentInfo.getSize() > maxFileSize)) {
            result = new FileInfo(RES_ERROR_SIZE_TOO_BIG);
        } else if (baseName == null) {
            result = new FileInfo(RES_ERROR_EMPTY_FILE_NAME);
        } else {
            File cacheDir = context.getExternalCacheDir();
            // getName drops any directory parts, so "Download/scan.pdf" becomes "scan.pdf"
            // directly inside the cache dir.
            File file = new File(cacheDir, new File(baseName).getName());
            // A name such as ".." could still resolve outside the cache dir, so the canonical
            // location is checked before any write.
            if (!isInsideDir(cacheDir, file)) {
                if (AppLog.isLoggingEnabled()) AppLog.warn("FileHelper", "parseDocument() => invalid file name");
                result = new FileInfo(RES_ERROR_EMPTY_FILE_NAME);
            } else {
                result = (copyFile(context, uri, file))
                        ? parseFile(context, file)
                        : new FileInfo(RES_ERROR_COPY_FAILED);
            }
        }

        return result;
    }

    /**
     * Compares canonical paths and adds a trailing separator to the base, so "/cache2/x" does not
     * count as inside "/cache"; a null dir is replaced by the working directory and IO failure
     * counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = (dir != null ? dir : new File("")).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Streams the uri content into outFile and returns false when any exception occurs; both
     * streams are closed in finally even when one close fails.
     */
    protected boolean copyFile(Context context, Uri inUri, File outFile) {

        if (AppLog.isLoggingEnabled()) AppLog.debug("FileHelper", String.format("copyFile(%s, %s)", inUri, outFile));

        boolean succeeded;

        notifyProgress(PROGRESS_START);

        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(inUri);
            // The existing file is removed first because createNewFile returns false for a file
            // that already exists.
            if (outFile.exists() && !outFile.delete() && AppLog.isLoggingEnabled()) {
                AppLog.warn("FileHelper", "copyFile() => delete of existing file failed");
            }
            if (outFile.createNewFile()) {
                byte[] buffer = new byte[COPY_BUF_SIZE];
                out = new FileOutputStream(outFile);
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            }
            succeeded = true;
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("FileHelper", "copyFile()", ex);

            succeeded = false;
        } finally {
            if (in != null) try {
                in.close();
            } catch (Exception ignored) {
            }
            if (out != null) try {
                out.close();
            } catch (Exception ignored) {
            }
        }

        return succeeded;
    }

    /**
     * Decodes bounds first, samples the bitmap down by a power of two, scales it to fit
     * maxImageSize while keeping the aspect ratio, and writes the result. Any failure returns
     * RES_ERROR_RESIZE_FAILED.
     */
    protected FileInfo resizeImage(Context context, FileInfo sourceInfo, File sourceFile) {

        if (AppLog.isLoggingEnabled()) AppLog.debug("FileHelper", String.format("resizeImage(%s)", sourceFile.getName()));

        notifyProgress(PROGRESS_RESIZE);

        File tempFile = new File(context.getExternalCacheDir(), "resize" + sourceInfo.getExtension());
        FileOutputStream out = null;
        Bitmap image = null;

        FileInfo result;

        try {

            // load only the image size
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // With inJustDecodeBounds only outWidth and outHeight are filled, so the size is known
            // without allocating pixels.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), opt);

            int imageWidth = opt.outWidth;
            int imageHeight = opt.outHeight;

            if (AppLog.isLoggingEnabled()) AppLog.debug("FileHelper", String.format("resizeImage() => image size: %s x %s", imageWidth, imageHeight));

            File outputFile;
            if (imageWidth > maxImageSize || imageHeight > maxImageSize) {

                // Finds the smallest shift that fits both edges, e.g. 4000x3000 with a limit of
                // 1000 stops at ix 2 (1000x750), and the sample scale is 1 << (ix - 1) = 2, giving
                // about 2000x1500.
                int ix = 1;
                int scale;
                while (true) {
                    if ((imageWidth >> ix <= maxImageSize) && (imageHeight >> ix <= maxImageSize)) {
                        break;
                    } else ix += 1;
                }
                // sample one step above the limit, the exact size is reached by scaling afterwards
                scale = 1 << ix - 1;

                if (AppLog.isLoggingEnabled()) AppLog.debug("FileHelper", String.format("resizeImage() => load size: %s x %s", imageWidth >> (ix - 1), imageHeight >> (ix - 1)));

                // load the image file into the memory
                opt.inSampleSize = scale;
                opt.inJustDecodeBounds = false;
                image = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), opt);

                // Sampling keeps one step above the limit, so this scaling normally runs; in the
                // example the ratio is min(1000/2000, 1000/1500) = 0.5, giving 1000x750.
                if (image.getWidth() > maxImageSize || image.getHeight() > maxImageSize) {

                    notifyProgress(PROGRESS_COMPRESS);

                    // resize
                    float ratio = Math.min((float)maxImageSize / image.getWidth()
                                            , (float)maxImageSize / image.getHeight());
                    // Casting truncates, so neither edge can round above maxImageSize.
                    int finalWidth = (int)(image.getWidth() * ratio);
                    int finalHeight = (int)(image.getHeight() * ratio);

                    if (AppLog.isLoggingEnabled()) AppLog.debug("FileHelper", String.format("resizeImage() => new size: %s x %s", finalWidth, finalHeight));

                    Bitmap resizedImage = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
                    // The sampled bitmap is released right away; only the scaled one is kept for
                    // compression.
                    image.recycle();
                    image = resizedImage;
                }

                // declare the output file
                if (!sourceFile.getPath().startsWith(context.getExternalCacheDir().getAbsolutePath())) {
                    // A source outside the cache dir is left untouched and the result goes into
                    // the cache dir under the same name.
                    outputFile = new File(context.getExternalCacheDir(), sourceFile.getName());
                } else {
                    // A source already inside the cache dir is replaced in place.
                    if (sourceFile.exists()) sourceFile.delete();
                    outputFile = sourceFile;
                }

                // and save it
                out = new FileOutputStream(outputFile);
                // PNG input stays PNG and everything else is written as JPEG at quality 90; PNG
                // encoding is lossless and ignores the quality value.
                image.compress((sourceInfo.isPng() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG), 90, out);
                out.flush();
                out.close();
            } else {
                // An image already within the limit is used as it is, with no copy.
                outputFile = sourceFile;
            }

            // The byte limit is applied to the resized output, so a large image can pass once it
            // has shrunk.
            result = new FileInfo(outputFile, maxFileSize);

        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) AppLog.errorWithThrowable("FileHelper", "resizeImage()", ex);

            result = new FileInfo(RES_ERROR_RESIZE_FAILED);
        } finally {
            // Runs on success and failure, so the bitmap is released even when compression throws.
            if (image != null) image.recycle();

            if (out != null) try {
                out.close();
            } catch (Exception ignored) {
            }
        }

        // delete temporary file
        if (tempFile.exists()) try {
            // Failure to delete is ignored because the result no longer depends on this file.
            tempFile.delete();
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * Checks only that the file exists first, then sends images to resizeImage when a pixel limit
     * is set; other files, and images when maxImageSize is zero, are checked again with
     * maxFileSize.
     */
    protected FileInfo parseFile(Context context, File file) {

        if (AppLog.isLoggingEnabled()) AppLog.debug("FileHelper", "parseFile()");

        FileInfo result = new FileInfo(file, 0);

        if (result.isSuccess()) {
            if (result.isImage() && (maxImageSize > 0)) {

                result = resizeImage(context, result, file);

            } else if (maxFileSize > 0) result = new FileInfo(file, maxFileSize);
        }

        return result;
    }

    /**
     * Returns this so limits can be chained on construction.
     */
    public FileHelper setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
        return this;
    }

    /**
     * Returns this for chaining; only JPEG and PNG files are affected.
     */
    public FileHelper setMaxImageSize(int maxImageSize) {
        this.maxImageSize = maxImageSize;
        return this;
    }
}
