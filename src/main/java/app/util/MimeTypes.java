/*
 * Maps file paths to MIME types by extension, and MIME types to categories and menu icon
 * resources, covering JPEG, PNG, PDF, Word and Excel. getMimeType returns only types that the
 * is-checks and getMimeIconRes recognise, or "" for anything else. "application/x-cfb" is accepted
 * as a document but never produced from a path.
 */
package app.util;

import com.BuhlData.MeinBuero2.R;

@SuppressWarnings("SpellCheckingInspection")
public class MimeTypes {
    public static String getMimeType(String path) {
        int index = path == null ? -1 : path.lastIndexOf("/");
        // Drops the directory part: "docs/Report.PDF" becomes "Report.PDF". A one-character path
        // such as "/" is left as it is.
        if (index >= 0 && path.length() > 1)
            path = path.substring(index + 1);

        // keep only the extension including the dot; a leading dot keeps the whole name
        index = path == null ? -1 : path.lastIndexOf(".");
        // "Report.PDF" becomes ".PDF". A name without a dot, or a null path, becomes "" and so
        // maps to no type.
        if (index != 0)
            if (index > 0)
                path = path.substring(index);
            else
                path = "";

        String mimeType = "";
        // Matching is case-insensitive, so ".PDF" gives "application/pdf"; unknown extensions keep
        // "".
        switch (path.toLowerCase()) {
            case ".jpg":
            case ".jpeg":
                mimeType = "image/jpeg";
                break;
            case ".png":
                mimeType = "image/png";
                break;
            case ".doc":
                mimeType = "application/msword";
                break;
            case ".docx":
                mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                break;
            case ".pdf":
                mimeType = "application/pdf";
                break;
            case ".xls":
                mimeType = "application/vnd.ms-excel";
                break;
            case ".xlsx":
                mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                break;
        }
        return mimeType;
    }

    public static boolean isDocumentMimeType(String mimeType) {
        // All comparisons ignore case, and a null type gives false.
        return "application/pdf".equalsIgnoreCase(mimeType) ||
                "application/msword".equalsIgnoreCase(mimeType) ||
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document".equalsIgnoreCase(mimeType) ||
                "application/vnd.ms-excel".equalsIgnoreCase(mimeType) ||
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equalsIgnoreCase(mimeType) ||
                "application/x-cfb".equalsIgnoreCase(mimeType);
    }

    public static boolean isImageMimeType(String mimeType) {
        return "image/jpeg".equalsIgnoreCase(mimeType) || "image/png".equalsIgnoreCase(mimeType);
    }

    public static int getMimeIconRes(String mimeType) {
        int res = R.drawable.ic_menu_file;
        // Unknown types, x-cfb included, keep the generic file icon; a null type throws
        // NullPointerException here.
        switch (mimeType.toLowerCase()) {
            case "image/jpeg":
                res = R.drawable.ic_menu_jpg;
                break;
            case "image/png":
                res = R.drawable.ic_menu_png;
                break;
            case "application/msword":
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                res = R.drawable.ic_menu_doc;
                break;
            case "application/vnd.ms-excel":
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                res = R.drawable.ic_menu_xls;
                break;
            case "application/pdf":
                res = R.drawable.ic_menu_pdf;
                break;
        }
        return res;
    }

    public static String[] getImageMimeTypes() {
        return new String[]{"image/jpeg", "image/png"};
    }

    /**
     * Unlike isDocumentMimeType, this list also includes the two image types, and each call
     * returns a new array.
     */
    public static String[] getDocumentMimeTypes() {
        return new String[]{
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "image/jpeg",
                "application/pdf",
                "image/png",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "application/x-cfb"
        };
    }

    public static boolean isPdfMimeType(String mimeType) {
        return "application/pdf".equalsIgnoreCase(mimeType);
    }

    /**
     * True for PDF, JPEG or PNG, compared ignoring case.
     */
    public static boolean isPreviewableMimeType(String mimeType) {
        return isPdfMimeType(mimeType) || isImageMimeType(mimeType);
    }
}
